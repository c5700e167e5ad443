/*
 * Robolectric tests that drive the app's settings, alert e-mail, alert sound and whitelist screens
 * against the stub AdvisoryServer. They check three outcomes: the device record the server keeps,
 * the values written to the "sharedPref" preferences, and the dialogs, toasts and list rows the
 * user sees. openSettings is the common start: it launches the app, waits for the two startup
 * requests and the settings fetch, and returns only once the notification switch matches the
 * stored alert flag. toggleAndWait and rebind let tests count server calls around one action. The
 * @Before hook collects every media player the sound screen creates into players.
 */
package com.dalrafen.app;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrafen.app.Activity.HomeActivity;
import com.dalrafen.app.Fragment.Fragment_alert_setting;
import com.dalrafen.app.Fragment.Fragment_settings;
import com.dalrafen.app.Fragment.Fragment_whiteList;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.AdvisoryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, alert e-mails, alert sounds and the whitelist, from the start. */
public class SettingsTest extends AppTestBase {

    /**
     * Filled by the create listener in creation order, so the last element is the newest player;
     * JUnit makes a new test instance per test, so each test starts with an empty list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void knowTheSounds() {
        // The host's part: Robolectric's media player is told that the raw sounds can be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The listener is static in ShadowMediaPlayer, so it is set again before each test to
        // point at that test's own list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private HomeActivity openSettings() {
        HomeActivity home = startApp();
        // Waiting for the two startup requests first keeps the settings fetch as the third call,
        // which settingsLoadStoredPreferences checks by exact order.
        waitForCalls(2);
        home.findViewById(R.id.settings).performClick();
        waitFor(() -> server.calls.contains("setting-preference-api"));
        // True when the switch is off and the stored alert is "no", or when it is on and the alert
        // is anything else; waiting for this makes sure the reply has been applied to the views,
        // not just requested.
        waitFor(() -> !((SwitchButton) home.findViewById(R.id.notification_switch)).isChecked()
                == "no".equals(server.device(DEVICE).alert));
        return home;
    }

    /**
     * Returns "" when the newest dialog has no submit button, which lets tests tell a status
     * dialog apart from other dialogs.
     */
    private static String dialogButton() {
        Button button = ShadowDialog.getLatestDialog().findViewById(R.id.submitBT);
        return button == null ? "" : button.getText().toString();
    }

    private void toggleAndWait(HomeActivity home, int id) {
        // The count is taken before the toggle, so the wait ends on the one request the toggle
        // causes; after openSettings there are three calls, so this waits for the fourth.
        int calls = server.calls.size();
        ((SwitchButton) home.findViewById(id)).toggle();
        waitForCalls(calls + 1);
    }

    /** The switches and the e-mail list take the server's stored preferences. */
    @Test
    public void settingsLoadStoredPreferences() {
        // Stored values are seeded before the screen opens so the first settings fetch returns
        // them.
        AdvisoryServer.Device device = server.device(DEVICE);
        device.alert = "no";
        // The arrays in switchesReachServerAndOpenDialogs map green, yellow and red to low, medium
        // and high, so these two entries turn off the yellow chance and red damage switches;
        // levels left unset show as on.
        device.levels.put("chance_medium", "no");
        device.levels.put("damage_high", "no");
        device.emails.put("ops@example.org", "yes");
        device.emails.put("night@example.org", "no");
        HomeActivity home = openSettings();
        RecyclerView emails = home.findViewById(R.id.settingRV);
        waitFor(() -> emails.getChildCount() == 2);
        assertFalse(((SwitchButton) home.findViewById(R.id.notification_switch)).isChecked());
        assertTrue(((SwitchButton) home.findViewById(R.id.chanceGreen_switch_button)).isChecked());
        assertFalse(((SwitchButton) home.findViewById(R.id.chanceYellow_switch_button)).isChecked());
        assertTrue(((SwitchButton) home.findViewById(R.id.chanceRed_switch_button)).isChecked());
        assertTrue(((SwitchButton) home.findViewById(R.id.damageYellow_switch_button)).isChecked());
        assertFalse(((SwitchButton) home.findViewById(R.id.damageRed_switch_button)).isChecked());
        // Row 0 is expected to hold the first address seeded, its "yes" shown as a checked switch
        // and the "no" of row 1 as an unchecked one.
        assertEquals("ops@example.org", ((TextView) emails.getChildAt(0).findViewById(R.id.emailTV)).getText().toString());
        assertTrue(((SwitchButton) emails.getChildAt(0).findViewById(R.id.switch_button)).isChecked());
        assertFalse(((SwitchButton) emails.getChildAt(1).findViewById(R.id.switch_button)).isChecked());
        // The exact list proves that loading the settings sends one request after the two startup
        // ones, and that setting the switches from the reply sends none.
        assertEquals("[view-advisory-api, insert-api, setting-preference-api]", server.calls.toString());
    }

    /** Each switch reaches the server with its own fields, is stored and opens its dialog. */
    @Test
    public void switchesReachServerAndOpenDialogs() {
        HomeActivity home = openSettings();
        // One toggle turns the alert flag to "no" on the server and writes false under "checked".
        toggleAndWait(home, R.id.notification_switch);
        assertEquals("no", server.device(DEVICE).alert);
        // The default of true passed to getBoolean means this holds only if false was actually
        // written.
        assertFalse(app.getSharedPreferences("sharedPref", 0).getBoolean("checked", true));

        // The three arrays run in parallel: index i gives a switch, the level it changes on the
        // server and the preference key it writes.
        int[] ids = {R.id.chanceGreen_switch_button, R.id.chanceYellow_switch_button, R.id.chanceRed_switch_button,
                R.id.damageGreen_switch_button, R.id.damageYellow_switch_button, R.id.damageRed_switch_button};
        String[] levels = {"chance_low", "chance_medium", "chance_high", "damage_low", "damage_medium", "damage_high"};
        String[] keys = {"switch_button_green", "switch_button_yellow", "switch_button_red",
                "damage_button_green", "damage_button_yellow", "damage_button_red"};
        for (int i = 0; i < ids.length; i++) {
            toggleAndWait(home, ids[i]);
            Map<String, String> form = server.lastForm("alert-preference-api");
            // The first three switches send the type "Chance" and the last three "damage", with
            // the case exactly as asserted.
            assertEquals(i < 3 ? "Chance" : "damage", form.get("type"));
            // Each single toggle turns its level to "no", so every level must have started on.
            assertEquals("no", server.device(DEVICE).levels.get(levels[i]));
            assertFalse(app.getSharedPreferences("sharedPref", 0).getBoolean(keys[i], true));
            // Each change opens a status dialog whose button text names the new state, here "off".
            waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogButton().contains("off"));
        }
        // Toggling the last switch again turns damage_high back to "yes" and the dialog text to
        // "on".
        toggleAndWait(home, R.id.damageRed_switch_button);
        assertEquals("yes", server.device(DEVICE).levels.get("damage_high"));
        waitFor(() -> dialogButton().contains("on"));
    }

    @Test
    public void errorRepliesChangeNothing() throws Exception {
        // The next reply is a 500 with an empty body, so the settings fetch fails and the chance
        // red switch is left unchecked.
        serverReplies(500, "");
        HomeActivity home = startApp();
        home.findViewById(R.id.settings).performClick();
        waitForReply();
        assertFalse(((SwitchButton) view(home, R.id.chanceRed_switch_button)).isChecked());
        // With a bare "{}" reply to the toggle, the switch still turns on and the preference is
        // written, but no dialog with a submit button follows.
        serverReplies(200, "{}");
        ((SwitchButton) home.findViewById(R.id.chanceRed_switch_button)).toggle();
        waitForReply();
        // With a default of false, true here means the toggle itself stored the new state.
        assertTrue(app.getSharedPreferences("sharedPref", 0).getBoolean("switch_button_red", false));
        assertEquals("", dialogButton());
    }

    /** A valid address is added and listed; rows switch and delete it on the server. */
    @Test
    public void alertEmailsAreAddedSwitchedAndDeleted() {
        // The seeded address shows in the stored list (settingRV); the address added below goes
        // into a separate list (emailRV).
        server.device(DEVICE).emails.put("ops@example.org", "yes");
        HomeActivity home = openSettings();
        // The plus icon opens a dialog; a valid address typed there is sent, stored as "yes" and
        // shown as a checked row.
        home.findViewById(R.id.plusIV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.emailET)).setText("soc@example.org");
        dialog.findViewById(R.id.submitBT).performClick();
        RecyclerView added = home.findViewById(R.id.emailRV);
        waitFor(() -> added.getChildCount() == 1);
        assertEquals("yes", server.device(DEVICE).emails.get("soc@example.org"));
        assertEquals("soc@example.org", ((TextView) added.getChildAt(0).findViewById(R.id.emailTV)).getText().toString());
        assertTrue(((SwitchButton) added.getChildAt(0).findViewById(R.id.switch_button)).isChecked());

        ((SwitchButton) added.getChildAt(0).findViewById(R.id.switch_button)).toggle();
        // Toggling the new row sends "no" for that address.
        waitFor(() -> "no".equals(server.device(DEVICE).emails.get("soc@example.org")));
        // The status dialog must be a new one, not the add dialog, and its button must read
        // "Status saved. OK".
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && dialogButton().equals("Status saved. OK"));
        added.getChildAt(0).findViewById(R.id.deleteIV).performClick();
        // Delete removes the address on the server and then from the adapter, so the row count
        // drops to zero.
        waitFor(() -> !server.device(DEVICE).emails.containsKey("soc@example.org"));
        assertEquals(0, added.getAdapter().getItemCount());

        // The same switch and delete actions work on rows of the stored list; once both addresses
        // are gone the server map is empty.
        RecyclerView listed = home.findViewById(R.id.settingRV);
        ((SwitchButton) listed.getChildAt(0).findViewById(R.id.switch_button)).toggle();
        waitFor(() -> "no".equals(server.device(DEVICE).emails.get("ops@example.org")));
        listed.getChildAt(0).findViewById(R.id.deleteIV).performClick();
        waitFor(() -> server.device(DEVICE).emails.isEmpty());
        assertEquals(0, listed.getAdapter().getItemCount());
    }

    @Test
    public void invalidEmailIsRefused() {
        HomeActivity home = openSettings();
        // Both an empty entry and text with no address form are refused by the same check; each
        // pass opens a fresh dialog.
        for (String typed : new String[]{"", "not-an-address"}) {
            home.findViewById(R.id.plusIV).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.emailET)).setText(typed);
            dialog.findViewById(R.id.submitBT).performClick();
            // The refusal shows a toast, keeps the dialog open and sends no add-email-api request.
            assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        assertFalse(server.calls.contains("add-email-api"));
    }

    /** Each choice plays its sound and is kept; Done sends the choices; reopening restores them. */
    @Test
    public void alertSoundsArePlayedSavedAndSent() {
        HomeActivity home = openSettings();
        // The alert flag is turned off first so the sound request below carries "no" as its
        // notification value.
        toggleAndWait(home, R.id.notification_switch);
        home.findViewById(R.id.alertIV).performClick();
        assertTrue(screen(home) instanceof Fragment_alert_setting);
        Spinner alert = home.findViewById(R.id.alertSPN);
        Spinner alarm = home.findViewById(R.id.alarmSPN);
        // The main looper is idled after both selections so their selection listeners run before
        // the players are inspected.
        alert.setSelection(2);
        alarm.setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The alarm choice was made last, so the newest player plays its sound, highalert3, while
        // the alert choice created a player for alert2.
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(R.raw.highalert3, last.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        assertTrue(players.stream().anyMatch(p -> p.getSourceResId() == R.raw.alert2));
        // Every player but the newest has ended, so after these choices only one sound is playing.
        assertTrue(players.subList(0, players.size() - 1).stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END));
        // Only the alert spinner's position is read back here, from "spinnerSelection".
        assertEquals(2, app.getSharedPreferences("sharedPref", 0).getInt("spinnerSelection", -1));

        // Done sends the names of the chosen sounds: position 2 on the alert list maps to "Alert2"
        // and position 3 on the alarm list to "HighAlert3".
        home.findViewById(R.id.doneBT).performClick();
        waitFor(() -> server.calls.contains("sound-alert-setting-api"));
        Map<String, String> sounds = server.device(DEVICE).sounds;
        assertEquals("Alert2", sounds.get("normal_alert"));
        assertEquals("HighAlert3", sounds.get("high_alert"));
        assertEquals("no", sounds.get("adivisory_notification"));

        // Going back through the toolbar arrow returns to the settings screen and ends the player
        // left playing.
        toolbarArrow(home.findViewById(R.id.toolbar_alert_setting)).performClick();
        assertTrue(screen(home) instanceof Fragment_settings);
        assertEquals(ShadowMediaPlayer.State.END, last.getState());
        // Reopening the sound screen selects both saved positions again.
        home.findViewById(R.id.alertIV).performClick();
        assertEquals(2, ((Spinner) view(home, R.id.alertSPN)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) home.findViewById(R.id.alarmSPN)).getSelectedItemPosition());
    }

    /** Names are added and listed, switched and deleted on the server; an empty name is refused. */
    @Test
    public void whitelistAddsSwitchesAndDeletes() {
        HomeActivity home = openSettings();
        home.findViewById(R.id.whitelistIV).performClick();
        assertTrue(screen(home) instanceof Fragment_whiteList);
        waitFor(() -> server.calls.contains("show-whitelist-api"));

        home.findViewById(R.id.plusIV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with no name shows a toast and leaves the same dialog open, so the name is
        // typed into it and sent again.
        dialog.findViewById(R.id.submitBT).performClick();
        assertEquals("Please enter whitelist name", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.emailET)).setText("Build server");
        dialog.findViewById(R.id.submitBT).performClick();

        RecyclerView list = home.findViewById(R.id.whitelistRV);
        RecyclerView added = home.findViewById(R.id.emailRV);
        // An added name shows both in the stored list and in the list of names added on this
        // screen, and starts switched on.
        waitFor(() -> list.getChildCount() == 1 && added.getChildCount() == 1);
        assertEquals("Build server", ((TextView) list.getChildAt(0).findViewById(R.id.emailTV)).getText().toString());
        assertEquals("Build server", ((TextView) added.getChildAt(0).findViewById(R.id.emailTV)).getText().toString());
        assertTrue(((SwitchButton) list.getChildAt(0).findViewById(R.id.switch_button)).isChecked());

        ((SwitchButton) list.getChildAt(0).findViewById(R.id.switch_button)).toggle();
        // Toggling the stored row sets the entry's status to "no" on the server and then shows the
        // status dialog.
        waitFor(() -> "no".equals(server.device(DEVICE).whitelist.get(0).status));
        waitFor(() -> dialogButton().equals("Status saved. OK"));
        // Deleting the stored row removes the entry on the server and from that adapter.
        list.getChildAt(0).findViewById(R.id.deleteIV).performClick();
        waitFor(() -> server.device(DEVICE).whitelist.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());

        // The same delete view is clicked twice: the first click removes the row, and the second,
        // on a row no longer in the adapter, must neither fail nor change the count.
        View delete = added.getChildAt(0).findViewById(R.id.deleteIV);
        delete.performClick();
        delete.performClick();
        assertEquals(0, added.getAdapter().getItemCount());
    }

    @Test
    public void failedWhitelistAddIsReported() throws Exception {
        HomeActivity home = openSettings();
        home.findViewById(R.id.whitelistIV).performClick();
        waitFor(() -> server.calls.contains("show-whitelist-api"));
        // A 500 reply and a 200 reply whose body is a bare "{}" must both give the failure toast.
        for (int status : new int[]{500, 200}) {
            serverReplies(status, "{}");
            view(home, R.id.plusIV).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.emailET)).setText("Build server");
            dialog.findViewById(R.id.submitBT).performClick();
            waitFor(() -> "The request failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
            // Clearing the toasts keeps the second pass from passing on the toast of the first.
            ShadowToast.reset();
        }
    }

    /** A row bound again shows its entry's state, a toggled one included, and sends nothing itself. */
    @Test
    public void reboundRowsShowTheirEntryAndSendNothing() {
        // The seeded entries give the rebind checks known states: position 1 is off in both lists.
        AdvisoryServer.Device device = server.device(DEVICE);
        device.emails.put("ops@example.org", "yes");
        device.emails.put("night@example.org", "no");
        device.whitelist.add(new AdvisoryServer.WhitelistEntry("1", "1", "Build server"));
        device.whitelist.add(new AdvisoryServer.WhitelistEntry("2", "2", "Mail relay"));
        device.whitelist.add(new AdvisoryServer.WhitelistEntry("3", "3", "Backup host"));
        device.whitelist.get(1).status = "no";
        HomeActivity home = openSettings();
        RecyclerView emails = home.findViewById(R.id.settingRV);
        waitFor(() -> emails.getChildCount() == 2);
        int calls = server.calls.size();
        // Rebinding row 0 to position 1 must show that address's "no" status and must not send the
        // switch change to the server.
        assertFalse(rebind(emails, 0, 1));
        assertEquals(calls, server.calls.size());

        home.findViewById(R.id.whitelistIV).performClick();
        RecyclerView list = view(home, R.id.whitelistRV);
        waitFor(() -> list.getChildCount() == 3);
        ((SwitchButton) list.getChildAt(0).findViewById(R.id.switch_button)).toggle();
        // The toggle turns the first entry off; the checks below show that its row keeps this
        // state when bound again.
        waitFor(() -> "no".equals(device.whitelist.get(0).status));
        waitFor(() -> dialogButton().equals("Status saved. OK"));
        calls = server.calls.size();
        // Row 0 bound to its own position shows the toggled entry as off, and row 1, which showed
        // the off entry at position 1, turns on for position 2, still without any request.
        assertFalse(rebind(list, 0, 0));
        assertTrue(rebind(list, 1, 2));
        assertEquals(calls, server.calls.size());
        // The stored status stays "no", so binding did not send a change back.
        assertEquals("no", device.whitelist.get(0).status);
    }

    /** Binds the row's holder to another position, as a recycled row is, and returns its switch state. */
    private static boolean rebind(RecyclerView list, int row, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder, position);
        // The main looper is run one second ahead so any request or dialog the bind triggers
        // happens before the caller compares call counts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return ((SwitchButton) holder.itemView.findViewById(R.id.switch_button)).isChecked();
    }

    @Test
    public void offlineSettingsSendNothing() {
        HomeActivity home = openSettings();
        goOffline();
        // The count is taken after going offline; the toggle below must give the connection toast
        // instead of a request.
        int calls = server.calls.size();
        ((SwitchButton) home.findViewById(R.id.chanceRed_switch_button)).toggle();
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        // With a default of true, this passes only if false is stored under switch_button_red.
        assertFalse(app.getSharedPreferences("sharedPref", 0).getBoolean("switch_button_red", true));
        // Opening the whitelist while offline must not fetch it either, so the count is unchanged
        // at the end.
        home.findViewById(R.id.whitelistIV).performClick();
        screen(home);
        assertEquals(calls, server.calls.size());
    }
}
