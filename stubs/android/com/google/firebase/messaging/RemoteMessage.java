/*
 * Stand-in for the push service's message, read from the extras it is delivered in: "from" is the
 * sender, keys starting "gcm.notification." make the notification block (title, body, sound,
 * click_action), and every other string extra is a data field.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Map<String, String> notification = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!(value instanceof String) || key.equals("from")) {
                continue;
            }
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                notification.put(key.substring(NOTIFICATION_PREFIX.length()), (String) value);
            } else {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification.isEmpty() ? null : new Notification();
    }

    public class Notification {

        public String getTitle() {
            return notification.get("title");
        }

        public String getBody() {
            return notification.get("body");
        }

        public String getSound() {
            return notification.get("sound");
        }

        public String getClickAction() {
            return notification.get("click_action");
        }
    }
}
