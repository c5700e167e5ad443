/*
 * Drives the home activity under Robolectric against a local stub server and checks what the user
 * sees and what the server receives. Each test starts the activity with startApp, then polls the
 * main looper with waitFor until Retrofit's replies have been delivered. It inspects views, toasts
 * and the server's recorded calls, forms and per-device state. To force an empty, failing,
 * malformed or late answer, a test calls serverReplies, which points client_url at a fixed-reply
 * server for all later calls.
 */
package com.dalrafen.app;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalrafen.app.Activity.HomeActivity;
import com.dalrafen.app.Fragment.Fragment_advisory;
import com.dalrafen.app.Fragment.Fragment_advisory_two;
import com.dalrafen.app.Fragment.Fragment_my_alert;
import com.dalrafen.app.Fragment.Fragment_my_alert_two;
import com.dalrafen.app.Fragment.Fragment_settings;
import com.dalrafen.app.Fragment.Fragment_statistics;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Advisories, my alerts and navigation, from the start against the stubs/ server. */
public class AdvisoryTest extends AppTestBase {

    /**
     * Waits until an adapter is set and at least one row is laid out, so callers' getChildAt(0) is
     * not null; it fails after waitFor's 10 s limit if the list stays empty.
     */
    private RecyclerView loadedList(HomeActivity home, int id) {
        RecyclerView list = view(home, id);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /**
     * row is the index of a laid-out child, not an adapter position, so only attached rows can be
     * read.
     */
    private static String title(RecyclerView list, int row, int titleId) {
        return ((TextView) list.getChildAt(row).findViewById(titleId)).getText().toString();
    }

    /**
     * Android filters on a worker thread, which the host here does not: the worker's step alone
     * must leave the rows the list shows as they are, then the search view filters.
     */
    private static void searchFor(HomeActivity home, RecyclerView list, String query) throws Exception {
        // Count taken before filtering, to compare against after the worker step.
        int shown = list.getAdapter().getItemCount();
        // performFiltering is protected in Filter, hence reflection and setAccessible; calling it
        // directly runs only the worker half, without publishResults.
        Method performFiltering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        performFiltering.setAccessible(true);
        performFiltering.invoke(((Filterable) list.getAdapter()).getFilter(), query);
        // If the worker step itself changed the adapter's backing data, the count would already
        // differ here; only the published result may change what the list shows.
        assertEquals(shown, list.getAdapter().getItemCount());
        ((SearchView) home.findViewById(R.id.searchView)).setQuery(query, false);
    }

    /**
     * Returns the drawable resource a row's image was inflated from, through Robolectric's
     * drawable shadow, so the colour dot can be compared with R.drawable ids rather than pixels.
     */
    private static int dot(RecyclerView list, int row, int id) {
        return shadowOf(((android.widget.ImageView) list.getChildAt(row).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The launcher shows the server's advisories, newest first, then registers the device. */
    @Test
    public void advisoryListShowsServerAdvisories() {
        // A token stored before start is what the later registration call must send; the test
        // expects token-1 on the server.
        app.getSharedPreferences("sharedPref", 0).edit().putString("fcm_token", "token-1").commit();
        RecyclerView list = loadedList(startApp(), R.id.advisoryRV);
        List<String> first = texts(list.getChildAt(0));
        assertEquals("Remote code execution in MailGate web console", first.get(0));
        // texts() skips hidden and empty TextViews and follows layout order, so only membership is
        // checked here, not position.
        assertTrue(first.containsAll(List.of("ADV-2026-0101", "2 hours ago",
                "Mogelijke oplossingen : Install MailGate 8.4.2 or block the console port.")));
        // Ages are relative: hours for the newest row, days for the third.
        assertTrue(texts(list.getChildAt(2)).contains("1 days ago"));
        // Colours are compared by the resource id each dot was inflated from.
        assertEquals(R.drawable.round_red_icon, dot(list, 0, R.id.chanceIV));
        assertEquals(R.drawable.round_yellow_icon, dot(list, 1, R.id.chanceIV));
        assertEquals(R.drawable.round_green_icon, dot(list, 1, R.id.damageIV));
        // The default seed holds seven advisories; the search test expects the same count after
        // clearing its query.
        assertEquals(7, list.getAdapter().getItemCount());
        // Registration runs after the list has loaded, so the test waits for the server to record
        // a token rather than asserting at once.
        waitFor(() -> server.device(DEVICE).token != null);
        assertEquals("token-1", server.device(DEVICE).token);
        assertEquals("Android", server.device(DEVICE).os);
    }

    @Test
    public void emptyAdvisoryListShowsDataNotFound() throws Exception {
        // Valid JSON with an empty list must end in the "No data found." toast.
        serverReplies(200, "{\"advisory\":[]}");
        startApp();
        waitFor(() -> "No data found.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void replyAfterTheScreenIsGoneIsDropped() throws Exception {
        // With held at 1, the fixed-reply server blocks every answer until the count-down, so the
        // reply can only arrive after the activity is gone.
        held = new CountDownLatch(1);
        serverReplies(200, "{\"advisory\":[]}");
        // setup then pause, stop and destroy: the whole lifecycle runs before any reply is sent.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        held.countDown();
        // Idles the main looper for one second, so that a late callback, if one were delivered,
        // would run and toast; no toast may appear.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void offlineAdvisoryListSendsNothing() {
        // With no active network the screen must toast, never set an adapter and never call the
        // server.
        goOffline();
        RecyclerView list = startApp().findViewById(R.id.advisoryRV);
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
        // server.calls lists the requests the stub server received; an empty list shows nothing
        // left the app.
        assertTrue(server.calls.isEmpty());
    }

    /** The search filters on title or solutions, case-insensitive; empty text shows all. */
    @Test
    public void searchFiltersAdvisories() throws Exception {
        HomeActivity home = startApp();
        RecyclerView list = loadedList(home, R.id.advisoryRV);
        SearchView search = home.findViewById(R.id.searchView);
        // An uppercase query against a mixed-case title checks that matching ignores case.
        searchFor(home, list, "PRINTHUB");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Information leak in PrintHub driver", title(list, 0, R.id.titleTV));
        // Later queries go straight to setQuery; only the first goes through searchFor's
        // worker-step check.
        search.setQuery("firmware", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && title(list, 0, R.id.titleTV).contains("RouterOS"));
        // Empty text restores all seven rows.
        search.setQuery("", false);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
    }

    /** A card opens its detail; the arrows walk the list and hide at its ends; back returns. */
    @Test
    public void detailShowsAdvisoryAndWalksNeighbours() {
        HomeActivity home = startApp();
        // Clicking row 0's card replaces the list with the detail screen.
        loadedList(home, R.id.advisoryRV).getChildAt(0).findViewById(R.id.cardView).performClick();
        TextView code = view(home, R.id.advisory_textTV);
        waitFor(() -> code.getText().toString().equals("ADV-2026-0101"));
        // Opening from the advisory list sends seen=no, while opening from my alerts sends yes.
        assertEquals("no", server.lastForm("view-single-advisory-api").get("seen"));
        assertTrue(texts(screen(home).getView()).containsAll(List.of("Remote code execution in MailGate web console",
                "1.00", "CVE-2026-41001", "hoog", "MailGate", "Linux, Windows", "GnuPG v2", "UTF-8",
                "Beschrijving :A crafted request to the web console runs code as the service user.")));
        // The first advisory has no neighbour on the newer side, so the back arrow is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.arrow_back).getVisibility());
        home.findViewById(R.id.arrow_next).performClick();
        waitFor(() -> code.getText().toString().equals("ADV-2026-0102"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.arrow_back).getVisibility());
        home.findViewById(R.id.arrow_back).performClick();
        waitFor(() -> code.getText().toString().equals("ADV-2026-0101"));
        // Six more next clicks walk from the first to the seventh advisory; each waits for the
        // code to change, so no click overlaps a pending reply.
        for (int i = 0; i < 6; i++) {
            String before = code.getText().toString();
            home.findViewById(R.id.arrow_next).performClick();
            waitFor(() -> !code.getText().toString().equals(before));
        }
        assertEquals("ADV-2025-0107", code.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.arrow_next).getVisibility());
        // The toolbar's navigation arrow returns to the list fragment.
        toolbarArrow(view(home, R.id.toolbar_advisory_two)).performClick();
        assertTrue(screen(home) instanceof Fragment_advisory);
    }

    @Test
    public void detailKeepsContentOnErrorOrEmptyReply() throws Exception {
        HomeActivity home = startApp();
        loadedList(home, R.id.advisoryRV).getChildAt(0).findViewById(R.id.cardView).performClick();
        TextView code = view(home, R.id.advisory_textTV);
        waitFor(() -> code.getText().toString().equals("ADV-2026-0101"));
        // A 500 with an empty body and a 200 with an empty body must both leave the shown advisory
        // and the next arrow as they were.
        for (int status : new int[]{500, 200}) {
            // Each pass starts a fresh fixed-reply server, so the next click reaches it and not
            // the stub server.
            serverReplies(status, "");
            home.findViewById(R.id.arrow_next).performClick();
            // The closing of the progress dialog is the only sign that the failed reply was
            // handled.
            waitForReply();
            assertEquals("ADV-2026-0101", code.getText().toString());
            assertEquals(View.VISIBLE, home.findViewById(R.id.arrow_next).getVisibility());
        }
        // A reply with pre_advisory_id "0" hides the next arrow.
        serverReplies(200, "{\"pre_advisory_id\":\"0\"}");
        home.findViewById(R.id.arrow_next).performClick();
        waitForReply();
        assertEquals(View.GONE, home.findViewById(R.id.arrow_next).getVisibility());
    }

    /** The six switches reach the server as JSON and decide the list; read alerts are light. */
    @Test
    public void myAlertsFollowTheSwitches() throws Exception {
        // Marks advisory 102 read on the stub server before start, so row 1 is drawn with its
        // light layout.
        server.device(DEVICE).seen.add(102);
        HomeActivity home = startApp();
        home.findViewById(R.id.alert).performClick();
        RecyclerView list = loadedList(home, R.id.alertRV);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.boldRL).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.lightRL).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.boldRL).getVisibility());
        assertEquals("Information leak in PrintHub driver", title(list, 1, R.id.titleTV));

        // After these five toggles only the red chance switch stays on, as the JSON sent below
        // shows.
        for (int id : new int[]{R.id.chanceGreen_switch_button, R.id.chanceYellow_switch_button,
                R.id.damageGreen_switch_button, R.id.damageYellow_switch_button, R.id.damageRed_switch_button}) {
            int calls = server.calls.size();
            ((SwitchButton) home.findViewById(id)).toggle();
            // Waiting after each toggle keeps the calls in order, so lastForm holds the state
            // after the fifth toggle.
            waitForCalls(calls + 1);
        }
        // With those settings the server returns three alerts.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // chance and damage each travel as a JSON object in a form field.
        assertEquals("{\"low\":\"no\",\"medium\":\"no\",\"high\":\"yes\"}", server.lastForm("my-alerts-api").get("chance"));
        assertEquals("{\"low\":\"no\",\"medium\":\"no\",\"high\":\"no\"}", server.lastForm("my-alerts-api").get("damage"));
        // An empty search goes out as a single space.
        assertEquals(" ", server.lastForm("my-alerts-api").get("search"));

        // The local filter then narrows the three alerts to one, ignoring case.
        searchFor(home, list, "routeros");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Privilege escalation in RouterOS Lite", title(list, 0, R.id.titleTV_bold));
    }

    @Test
    public void alertReplyWithoutListHidesIt() throws Exception {
        // The app starts on the stub server; the swap to "{}" comes after, so only the alert call
        // gets that reply.
        HomeActivity home = startApp();
        serverReplies(200, "{}");
        home.findViewById(R.id.alert).performClick();
        RecyclerView list = view(home, R.id.alertRV);
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals("No data found.", ShadowToast.getTextOfLatestToast());
    }

    /** Opening an alert marks it read, stores the unread count and shows it on the badge. */
    @Test
    public void openingAlertMarksItReadAndSetsBadge() {
        HomeActivity home = startApp();
        home.findViewById(R.id.alert).performClick();
        RecyclerView list = loadedList(home, R.id.alertRV);
        // Row 2 is ADV-2026-0103, still unread at this point.
        list.getChildAt(2).findViewById(R.id.cardView).performClick();
        TextView code = view(home, R.id.advisory_textTV);
        waitFor(() -> code.getText().toString().equals("ADV-2026-0103"));
        assertTrue(screen(home) instanceof Fragment_my_alert_two);
        // Opening from my alerts sends seen=yes, and the server records 103 as read.
        assertEquals("yes", server.lastForm("view-single-advisory-api").get("seen"));
        assertTrue(server.device(DEVICE).seen.contains(103));
        // Seven alerts with one now read leave 6 unread, which is stored as a string in sharedPref
        // and shown on the badge.
        assertEquals("6", app.getSharedPreferences("sharedPref", 0).getString("badge_count", ""));
        assertEquals("6", ((TextView) home.findViewById(R.id.notifications_badge)).getText().toString());

        // Back from the detail returns to the list, which reloads and now draws row 2 light.
        home.onBackPressed();
        assertTrue(screen(home) instanceof Fragment_my_alert);
        RecyclerView reloaded = view(home, R.id.alertRV);
        waitFor(() -> reloaded.getChildCount() > 2
                && reloaded.getChildAt(2).findViewById(R.id.lightRL).getVisibility() == View.VISIBLE);
        // A new activity reads the stored count, so the badge keeps its value across a restart.
        HomeActivity next = startApp();
        assertEquals("6", ((TextView) next.findViewById(R.id.notifications_badge)).getText().toString());
    }

    /** The tabs switch screens, reselecting keeps the screen, back asks before leaving. */
    @Test
    public void tabsAndBack() {
        HomeActivity home = startApp();
        Object first = screen(home);
        // Reselecting the current tab keeps the same fragment instance.
        home.findViewById(R.id.advisory).performClick();
        assertEquals(first, screen(home));
        home.findViewById(R.id.statistics).performClick();
        assertTrue(screen(home) instanceof Fragment_statistics);
        home.findViewById(R.id.settings).performClick();
        assertTrue(screen(home) instanceof Fragment_settings);
        home.findViewById(R.id.alert).performClick();
        assertTrue(screen(home) instanceof Fragment_my_alert);

        // The first back press only toasts.
        home.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Advancing the main looper by 3 s lets the exit window lapse, so the next press toasts
        // again instead of leaving.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // The second press within 3 s leaves: it ends the process, which the test stops short of.
        SecurityManager previous = System.getSecurityManager();
        // Lets every permission check pass but turns System.exit into a SecurityException that
        // carries the status, so the test JVM survives the app's exit call.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // A second press within the window calls System.exit(0), which the check above turns
            // into the expected exception.
            home.onBackPressed();
            // Reaching this line means no exit was attempted.
            throw new AssertionError("the app did not leave");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restores the previous manager even when an assertion fails, so later tests are
            // unaffected.
            System.setSecurityManager(previous);
        }
        // Before exiting, the activity finishes and starts the home launcher Intent.
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(android.content.Intent.CATEGORY_HOME));
    }
}
