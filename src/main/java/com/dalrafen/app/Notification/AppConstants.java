/*
 * Notification constants: a fixed id passed into showNotification, and an intent extra key.
 */
package com.dalrafen.app.Notification;

public final class AppConstants {
    public static final int NOTIFICATION_ID = 854689;
    public static final String EXTRA_FROM_NOTIFICATION =
            "com.dalrafen.Notification:from_notification";
}
