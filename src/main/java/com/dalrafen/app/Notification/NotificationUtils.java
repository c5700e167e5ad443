/*
 * Builds and posts one notification from a title, body, sound name and click-action string. On API
 * 26 and up, the builder is bound to a per-sound channel, which is created with the chosen sound
 * just before posting. On older versions, sound, priority, vibration and lights are set on the
 * notification itself. In both branches the sound name selects one of eight raw resources or the
 * default tone, and the click action selects NotificationActivity or HomeActivity.
 * getNotificationIcon supplies the small icon for both.
 */
package com.dalrafen.app.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalrafen.app.Activity.HomeActivity;
import com.dalrafen.app.Activity.NotificationActivity;
import com.dalrafen.app.R;

public class NotificationUtils {

    /**
     * Both branches of the choice return R.mipmap.ic_launcher, so the icon is the same on every
     * API level.
     */
    public static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher : R.mipmap.ic_launcher;
    }

    /**
     * PendingIntent request codes come from (int) (Math.random() * 100), which gives 0 to 99.
     * Notification ids are drawn from the whole int range, so a new alert does not replace an
     * earlier one.
     */
    public static void showNotification(Context ctx, int requestCode,String title,String body,String sound,String activity_str)
    {
        // Missing sound or click action falls back to the defaults below
        if (sound == null) sound = "";
        if (activity_str == null) activity_str = "";
        // On API 26 and up the builder is bound to channel notify_001 followed by the sound name,
        // which is created before notify is called.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            String packageName = ctx.getPackageName();
            PendingIntent pIntent;
            final NotificationCompat.BigTextStyle bigTextStyle;
            NotificationManager mNotificationManager;
            // soundUri starts as the system's default notification tone and stays so unless a
            // known sound name replaces it.
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // With sound "Alert" the channel id is notify_001Alert, and with null or empty sound
            // it is plain notify_001. Every unrecognised name also gets a channel of its own, so
            // "Foo" gives notify_001Foo with the default tone.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx.getApplicationContext(),"notify_001" + sound);
            // Only the exact string someactivity routes to NotificationActivity. CLEAR_TOP
            // finishes activities above an existing instance of the target, and NEW_TASK lets the
            // activity start from a context outside any activity task.
            if(activity_str.equals("someactivity")){
                Intent inboxIntent = new Intent(ctx.getApplicationContext(),NotificationActivity.class);
                inboxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // With FLAG_UPDATE_CURRENT, a later PendingIntent whose request code and intent
                // match an existing one reuses it and replaces its extras. With only 100 codes,
                // two notifications can end up sharing one.
                pIntent = PendingIntent.getActivity(ctx, (int) (Math.random() * 100), inboxIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pIntent);
            }else {
                Intent inboxIntent = new Intent(ctx.getApplicationContext(),HomeActivity.class);
                inboxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                pIntent = PendingIntent.getActivity(ctx, (int) (Math.random() * 100), inboxIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pIntent);
            }
            bigTextStyle = new NotificationCompat.BigTextStyle();
            builder.setSmallIcon(NotificationUtils.getNotificationIcon());
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setStyle(bigTextStyle);
            // Names match case-sensitively; any other value, empty included, keeps the default
            // notification tone. soundUri ends as the chosen sound, for the channel below.
            if(sound.equals("Alert")){
                builder.setSound(soundUri = Uri.parse("android.resource://"+packageName+"/"+R.raw.alert));
            }else if(sound.equals("Alert1")){
                builder.setSound(soundUri = Uri.parse("android.resource://"+packageName+"/"+R.raw.alert1));
            }else if(sound.equals("Alert2")){
                builder.setSound(soundUri = Uri.parse("android.resource://"+packageName+"/"+R.raw.alert2));
            }else if(sound.equals("Alert3")){
                builder.setSound(soundUri = Uri.parse("android.resource://"+packageName+"/"+R.raw.alert3));
            }else if(sound.equals("HighAlert")){
                builder.setSound(soundUri = Uri.parse("android.resource://"+packageName+"/"+R.raw.highalert));
            }else if(sound.equals("HighAlert1")){
                builder.setSound(soundUri = Uri.parse("android.resource://"+packageName+"/"+R.raw.highalert1));
            }else if(sound.equals("HighAlert2")){
                builder.setSound(soundUri = Uri.parse("android.resource://"+packageName+"/"+R.raw.highalert2));
            }else if(sound.equals("HighAlert3")){
                builder.setSound(soundUri = Uri.parse("android.resource://"+packageName+"/"+R.raw.highalert3));
            }else {
                builder.setSound(soundUri);
            }
            // Tapping the notification dismisses it.
            builder.setAutoCancel(true);
            mNotificationManager =(NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

            // On API 26 and up the channel settings, not setSound or setPriority, decide how the
            // notification sounds, and re-creating an existing channel id does not change its
            // sound. So each sound has its own channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // All channels share this display name and IMPORTANCE_DEFAULT, so users see one
                // identically named entry per sound in the system settings.
                NotificationChannel channel = new NotificationChannel("notify_001" + sound,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
            }
            // Math.random() is below 1, so the cast gives 0 up to Integer.MAX_VALUE - 1; for
            // example, 0.5 yields 1073741823. Two posts rarely share an id, and a shared id would
            // replace the earlier notification.
            mNotificationManager.notify((int) (Math.random() * Integer.MAX_VALUE), builder.build());
        }
         else{
            String packageName = ctx.getPackageName();
            PendingIntent pIntent;
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // Before API 26 there are no channels, so the builder is made from the context alone,
            // and its own priority and sound settings decide the alert.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
            builder.setSmallIcon(NotificationUtils.getNotificationIcon())
                .setContentTitle(title)
                .setContentText(body);
            builder.setStyle(bigTextStyle);
            builder.setPriority(Notification.PRIORITY_MAX);
            // Same case-sensitive sound-name table as the API 26 branch, but only the builder is
            // given the sound.
            if(sound.equals("Alert")){
                builder.setSound(Uri.parse("android.resource://"+packageName+"/"+R.raw.alert));
            }else if(sound.equals("Alert1")){
                builder.setSound(Uri.parse("android.resource://"+packageName+"/"+R.raw.alert1));
            }else if(sound.equals("Alert2")){
                builder.setSound(Uri.parse("android.resource://"+packageName+"/"+R.raw.alert2));
            }else if(sound.equals("Alert3")){
                builder.setSound(Uri.parse("android.resource://"+packageName+"/"+R.raw.alert3));
            }else if(sound.equals("HighAlert")){
                builder.setSound(Uri.parse("android.resource://"+packageName+"/"+R.raw.highalert));
            }else if(sound.equals("HighAlert1")){
                builder.setSound(Uri.parse("android.resource://"+packageName+"/"+R.raw.highalert1));
            }else if(sound.equals("HighAlert2")){
                builder.setSound(Uri.parse("android.resource://"+packageName+"/"+R.raw.highalert2));
            }else if(sound.equals("HighAlert3")){
                builder.setSound(Uri.parse("android.resource://"+packageName+"/"+R.raw.highalert3));
            }else {
                builder.setSound(soundUri);
            }
            builder.setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A vibration pattern alternates wait and vibrate times in milliseconds, starting
                // with a wait; this array holds 1000 zeros.
                long[] pattern = new long[1000];
                builder.setVibrate(pattern);
            } else {
                // Wait 1 s, vibrate 1 s, wait 1 s, vibrate 1 s, wait 1 s.
                builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            }
            // Red light, 3000 ms on then 3000 ms off, on devices that have one.
            builder.setLights(Color.RED, 3000, 3000);
            if(activity_str.equals("someactivity")){
                Intent inboxIntent = new Intent(ctx.getApplicationContext(),NotificationActivity.class);
                inboxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                pIntent = PendingIntent.getActivity(ctx, (int) (Math.random() * 100), inboxIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pIntent);
            }else {
                Intent inboxIntent = new Intent(ctx.getApplicationContext(),HomeActivity.class);
                inboxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                pIntent = PendingIntent.getActivity(ctx, (int) (Math.random() * 100), inboxIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pIntent);
            }
            Notification n = builder.build();
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            // With DEFAULT_LIGHTS and DEFAULT_VIBRATE in defaults, the system uses its default
            // light and vibration in place of the setLights and setVibrate values above.
            n.defaults |= Notification.DEFAULT_LIGHTS;
            n.defaults |= Notification.DEFAULT_VIBRATE;
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Same random id scheme as the API 26 branch.
            notificationManager.notify((int) (Math.random() * Integer.MAX_VALUE), n);
        }
    }
}
