package com.dalrafen.app.Notification;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    SharedPreferences mSharedPref;
    @Override
    public void onTokenRefresh() {
        //Store Firebase InstanceId token in SharedPreferences
        mSharedPref = getSharedPreferences("sharedPref", MODE_PRIVATE);
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("ContentValues", "Refreshed token: " + token);
        System.out.print("Refreshed token:"+token);

        // Must run after mSharedPref is assigned above, since the write goes through it.
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString("fcm_token", token);
        // apply() writes to disk in the background; the new value can be read at once.
        editor.apply();
    }

}
