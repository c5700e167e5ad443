/*
 * Exercises the push paths under Robolectric. A message is delivered by starting the messaging
 * service with an Intent, and the notifications posted before and after are compared to find the
 * new one. Tests check each message kind's channel, sound, title and the activity a tap opens; the
 * notification screen's two buttons; a refreshed token reaching the server on the next advisory
 * load; and ApiCall's loading dialog and listener on success and on a server error.
 */
package com.dalrafen.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalrafen.app.Activity.HomeActivity;
import com.dalrafen.app.Activity.NotificationActivity;
import com.dalrafen.app.Api.ApiCall;
import com.dalrafen.app.Api.ApiDelegates;
import com.dalrafen.app.Fragment.Fragment_my_alert_two;
import com.dalrafen.app.Notification.MyFirebaseInstanceIdService;
import com.dalrafen.app.Notification.MyFirebaseMessagingService;
import com.dalrafen.app.utils.Common_Strings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, the notification screen, the push token and ApiCall. */
public class PushTest extends AppTestBase {

    /**
     * Shadow of the system NotificationManager, listing what has been posted in this test.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Delivers a message the way the push service does: extras of the service's start Intent. */
    private Notification push(String... keysAndValues) {
        // Every message gets the from extra; the rest come as key-value pairs.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender-1");
        // Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A snapshot taken before delivery, so that only this message's notifications remain after
        // removeAll.
        List<Notification> before = notifications().getAllNotifications();
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        List<Notification> posted = new ArrayList<>(notifications().getAllNotifications());
        posted.removeAll(before);
        // null when the message posted nothing; otherwise only the first new notification is
        // returned.
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static Intent opens(Notification notification) {
        // The PendingIntent's saved Intent shows which activity a tap opens.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A data message lands in Common_Strings and posts its notification. */
    @Test
    public void dataMessagePostsNotification() {
        // clicked=someactivity sends the tap to NotificationActivity; the sound value picks the
        // channel and its raw sound.
        Notification n = push("title", "New high alert", "message", "MailGate", "sound", "HighAlert2",
                "clicked", "someactivity", "whitelist", "Build server", "chance", "high", "damage", "medium",
                "advisory_id", "101");
        // The channel id is notify_001 followed by the sound name, so each sound gets its own
        // channel.
        assertEquals("notify_001HighAlert2", n.getChannelId());
        assertEquals("New high alert", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("MailGate", n.extras.getString(Notification.EXTRA_TEXT));
        // The sound uri is android.resource, the package name and the raw resource id.
        assertEquals("android.resource://com.dalrafen.app/" + R.raw.highalert2, ((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId()).getSound().toString());
        assertEquals(NotificationActivity.class.getName(), opens(n).getComponent().getClassName());
        // The data fields are also copied into static Common_Strings fields, which later screens
        // read.
        assertEquals("Build server", Common_Strings.whitelist_name);
        assertEquals("high", Common_Strings.chance_type);
        assertEquals("medium", Common_Strings.damage_type);
        assertEquals("101", Common_Strings.advisory_id);
    }

    @Test
    public void otherClickOpensHome() {
        // Any clicked value other than someactivity, or none at all, opens HomeActivity.
        for (String clicked : new String[]{"other", null}) {
            Notification n = clicked == null ? push("title", "t", "sound", "Alert") : push("title", "t", "clicked", clicked);
            assertEquals(HomeActivity.class.getName(), opens(n).getComponent().getClassName());
        }
    }

    @Test
    public void notificationBlockPostsOnceAndEmptyMessagePostsNone() {
        // A message with only gcm.notification fields still posts, on plain notify_001, and its
        // click_action decides the target.
        Notification shown = push("gcm.notification.title", "Shown title", "gcm.notification.body", "Shown body",
                "gcm.notification.click_action", "someactivity");
        assertEquals("Shown body", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationActivity.class.getName(), opens(shown).getComponent().getClassName());
        assertEquals("notify_001", shown.getChannelId());

        // With data and notification fields together, exactly one notification is posted and it
        // uses the data title.
        int before = notifications().size();
        Notification both = push("title", "Data title", "gcm.notification.title", "Shown title");
        assertEquals(before + 1, notifications().size());
        assertEquals("Data title", both.extras.getString(Notification.EXTRA_TITLE));

        // With no extras beyond from, nothing is posted, so push returns null.
        assertNull(push());
    }

    /** The notification screen shows the push and opens the alert's detail, read. */
    @Test
    public void notificationScreenOpensPushedAlert() {
        Notification n = push("title", "Alert", "clicked", "someactivity", "whitelist", "Build server",
                "chance", "high", "damage", "low", "advisory_id", "104");
        // The screen is built from the notification's own Intent, as a tap would open it.
        Activity screen = Robolectric.buildActivity(NotificationActivity.class, opens(n)).setup().get();
        assertEquals("Build server", ((TextView) screen.findViewById(R.id.whitelistNameTV)).getText().toString());
        // chanceTV joins chance and damage with a slash, followed by the message title.
        assertEquals("high/low Alert", ((TextView) screen.findViewById(R.id.chanceTV)).getText().toString());

        // Exit goes home without a fragmentNumber extra, so home opens on its default screen.
        screen.findViewById(R.id.exitBT).performClick();
        Intent exit = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), exit.getComponent().getClassName());
        assertFalse(exit.hasExtra("fragmentNumber"));

        // The advisory button's Intent opens home directly on the alert detail.
        screen.findViewById(R.id.advisoryBT).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        assertTrue(screen(home) instanceof Fragment_my_alert_two);
        TextView code = view(home, R.id.advisory_textTV);
        waitFor(() -> code.getText().toString().equals("ADV-2026-0104"));
        // An alert opened from a push is sent as read and recorded as seen.
        assertEquals("yes", server.lastForm("view-single-advisory-api").get("seen"));
        assertTrue(server.device(DEVICE).seen.contains(104));
        // Back here finishes the activity while the detail stays as the current fragment.
        home.onBackPressed();
        assertTrue(screen(home) instanceof Fragment_my_alert_two);
        assertTrue(home.isFinishing());

        // The back key on the notification screen finishes it; a null event is enough for this
        // check.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(screen.isFinishing());
    }

    /** A refreshed token is stored and the next advisory load registers it. */
    @Test
    public void refreshedTokenReachesServer() {
        // The token travels as an Intent extra, and the service stores it under fcm_token.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "fresh-token");
        Robolectric.buildService(MyFirebaseInstanceIdService.class, refresh).create().startCommand(0, 1);
        assertEquals("fresh-token", app.getSharedPreferences("sharedPref", 0).getString("fcm_token", null));
        // Registration happens on the advisory load, not at the token refresh.
        startApp();
        waitFor(() -> server.device(DEVICE).token != null);
        assertEquals("fresh-token", server.device(DEVICE).token);
    }

    /** ApiCall shows its loading dialog and hands a 200 body to its listener. */
    @Test
    public void apiCallHandsSuccessBodyToListener() throws Exception {
        List<String> results = new ArrayList<>();
        callInsertApi(results);
        // The dialog is already showing before any reply arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !results.isEmpty());
        assertFalse(loading.isShowing());
        assertTrue(results.get(0).contains("\"status\":\"success\""));
        // The stub server parsed the form body and stored the token under api-device.
        assertEquals("push-token", server.device("api-device").token);

        // On a 500 the dialog still closes, but the listener is never called.
        serverReplies(500, "{}");
        results.clear();
        callInsertApi(results);
        Dialog failing = ShadowDialog.getLatestDialog();
        waitFor(() -> !failing.isShowing());
        assertTrue(results.isEmpty());
    }

    private void callInsertApi(List<String> results) {
        // ApiCall needs an activity for its dialog; a NotificationActivity with no push extras
        // serves.
        Activity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The scalars converter hands the body over as a raw String, matching OnApiResult<String>.
        ApiDelegates api = new Retrofit.Builder().baseUrl(Common_Strings.client_url)
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(ApiDelegates.class);
        // The cast fixes the lambda's listener type; the listener receives content and error, and
        // only content is kept.
        new ApiCall((ApiCall.OnApiResult<String>) (content, error) -> results.add(content))
                .apiHit(api.insert_api("device_unique_id=api-device&device_token=push-token"), activity, true);
    }
}
