/*
 * Receives push messages and turns each one into a posted notification. For a message with a data
 * map, the title, message, sound and clicked values go to NotificationUtils.showNotification, and
 * the whitelist, chance, damage and advisory_id values are stored in static Common_Strings fields.
 * A message with only a notification block passes that block's title, body, sound and click action
 * instead. A message with neither posts nothing.
 */
package com.dalrafen.app.Notification;

import android.util.Log;

import com.dalrafen.app.utils.Common_Strings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Displaying data in log
        Log.e("ContentValues", "onMessageReceived: " + remoteMessage.getFrom()+ remoteMessage.getData().get("title")+ remoteMessage.getData().get("message"));
        Log.e("ContentValues", "onMessageReceived: " + remoteMessage.getFrom()+ remoteMessage.getData().get("title")+ remoteMessage.getData().get("message"));
        Log.e("ContentValues", "onMessageReceived: " + remoteMessage.toString());
        Log.e("ContentValues", "onMessageReceived: " + remoteMessage.toString());
        if (remoteMessage.getData().size() > 0) {
            // Map.get gives null for any absent key, so each value may be null. showNotification
            // replaces a null sound or clicked value with an empty string, but title and message
            // pass through as they are.
            Map<String,String> mHashMap = remoteMessage.getData();
            String title = mHashMap.get("title");
            String mess = mHashMap.get("message");
            String snd = mHashMap.get("sound");
            String clk = mHashMap.get("clicked");
            String whitelist = mHashMap.get("whitelist");
            String chance_str = mHashMap.get("chance");
            String damage_str = mHashMap.get("damage");
            String advisory_str = mHashMap.get("advisory_id");
            // These static fields are shared app-wide and overwritten by every data message, with
            // null for any missing key, so they hold only the latest message's values.
            Common_Strings.whitelist_name = whitelist;
            Common_Strings.chance_type=chance_str;
            Common_Strings.damage_type=damage_str;
            Common_Strings.advisory_id=advisory_str;
            System.out.print("notif_data"+ mHashMap.toString());
            Log.e("JSON_OBJECT", mHashMap.toString());
            // clk decides what opening the notification starts: exactly "someactivity" opens
            // NotificationActivity, and anything else opens HomeActivity.
            NotificationUtils.showNotification(this.getApplicationContext(),AppConstants.NOTIFICATION_ID,title, mess,snd,clk);
        }
        // A message carrying both a data and a notification block posts only the data one.
        else if (remoteMessage.getNotification() != null) {
            Log.d("ContentValues", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            NotificationUtils.showNotification(this.getApplicationContext(),AppConstants.NOTIFICATION_ID,remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getSound(),remoteMessage.getNotification().getClickAction());
        }
    }
}
