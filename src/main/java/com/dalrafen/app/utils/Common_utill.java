/*
 * Offers a connectivity check that reports false when no network is active, and a short toast for
 * showing a message.
 */
package com.dalrafen.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Helpers shared by every screen.
 */
public class Common_utill {

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which gives false
        // here rather than a NullPointerException; the tests' goOffline sets exactly that null.
        return info != null && info.isConnected();
    }

    /**
     * Toast.LENGTH_SHORT, shown at once on the given context.
     */
    public static void showInfoMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
