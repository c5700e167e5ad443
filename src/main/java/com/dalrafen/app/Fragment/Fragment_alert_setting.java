/*
 * Lets the user pick a normal alert sound and a high alert sound from two spinners, plays each
 * pick through a single MediaPlayer, and sends both choices to the server when the done button is
 * pressed. Picking an item stores its label in Common_Strings, saves its position in the
 * "sharedPref" preferences and sets the done button's listener through requestAlert. A click on
 * done builds a form and hands it to spinnerData, which posts it with Retrofit and shows the
 * server's message. onCreateView reads the saved positions back to restore the spinners, and
 * onDestroyView releases the player.
 */
package com.dalrafen.app.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalrafen.app.Api.ApiCalls;
import com.dalrafen.app.Model.AddEmailResponse;
import com.dalrafen.app.R;
import com.dalrafen.app.utils.Common_Strings;
import com.dalrafen.app.utils.Common_utill;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class Fragment_alert_setting extends Fragment implements AdapterView.OnItemSelectedListener {
    SharedPreferences mSharedPref;
    /**
     * The one preview player; onItemSelected releases it before creating the next, and
     * onDestroyView releases and clears it.
     */
    MediaPlayer mPlayer;
    /**
     * Opened once in onCreateView and reused for every saved spinner position.
     */
    SharedPreferences.Editor editor;
    private Context mContext;
    private Toolbar mToolbar;
    private Spinner alertSPN, alarmSPN;
    private Button doneBT, cancelBT;
    /**
     * Index i of each array lines up with the raw sound chosen for position i in onItemSelected,
     * and the label itself is what gets sent to the server.
     */
    String[] sound = {"Alert", "Alert1", "Alert2", "Alert3"};
    String[] highsound = {"HighAlert", "HighAlert1", "HighAlert2", "HighAlert3"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_setting, container, false);
        mContext = getActivity();
        // The "sharedPref" file holds the saved spinner positions and the "checked" flag that is
        // read when done is pressed.
        mSharedPref = getActivity().getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
        editor = mSharedPref.edit();
        mToolbar = view.findViewById(R.id.toolbar_alert_setting);
        alertSPN = view.findViewById(R.id.alertSPN);
        alarmSPN = view.findViewById(R.id.alarmSPN);
        cancelBT = view.findViewById(R.id.cancelBT);
        doneBT = view.findViewById(R.id.doneBT);
        alertSPN.setOnItemSelectedListener(this);
        alarmSPN.setOnItemSelectedListener(this);
        // Adapters must be set before the saved positions below are applied, or setSelection would
        // have no items to select.
        backfunctionality();
        adapterCalling();
        // Restore the previously chosen sounds, if any
        int spinnerSelection=mSharedPref.getInt("spinnerSelection",-1);
        int spinnerSelectionAlarm=mSharedPref.getInt("spinnerSelectionAlarm",-1);
        if (spinnerSelection != -1) {
            alertSPN.setSelection(spinnerSelection);
        }
        if(spinnerSelectionAlarm != -1){
            alarmSPN.setSelection(spinnerSelectionAlarm);
        }
        return view;
    }

    /**
     * Binds the label arrays to the spinners with the platform's simple spinner layouts, so a
     * spinner position equals the index in sound or highsound.
     */
    private void adapterCalling() {
        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sound);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alertSPN.setAdapter(aa);

        ArrayAdapter<String> aa1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, highsound);
        aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alarmSPN.setAdapter(aa1);
    }

    /**
     * Wires the toolbar's navigation icon to the activity's back handling; below API 21 no
     * listener is set, so the icon does nothing here.
     */
    private void backfunctionality() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Shared by both spinners, which are told apart by parent id. Each position from 0 to 3 maps
     * to one raw sound: for example, alarm spinner position 2 plays R.raw.highalert2, sets
     * Common_Strings.alarm to "HighAlert2" and saves 2 under "spinnerSelectionAlarm".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the latest preview is kept; the one before it is released first.
        if (mPlayer != null) {
            mPlayer.release();
        }
        switch (parent.getId()) {
            case R.id.alertSPN:
                if (position == 0) {
                    mPlayer = MediaPlayer.create(getContext(), R.raw.alert);
                    System.out.print("Song:" + mPlayer.toString());
                    Log.e("Song:", mPlayer.toString());
                    mPlayer.start();
                    // The label, not the position, is what the done request later sends as
                    // normal_alert.
                    Common_Strings.alert = alertSPN.getSelectedItem().toString();
                    // The done button's listener is set only here, so it is set after an item has
                    // been selected.
                    requestAlert();
                    editor.putInt("spinnerSelection",alertSPN.getSelectedItemPosition());
                    // commit writes synchronously, so the position is stored before this call
                    // returns.
                    editor.commit();
                }
                if (position == 1) {
                    mPlayer = MediaPlayer.create(getContext(), R.raw.alert1);
                    mPlayer.start();
                    Common_Strings.alert = alertSPN.getSelectedItem().toString();
                    requestAlert();
                    editor.putInt("spinnerSelection",alertSPN.getSelectedItemPosition());
                    editor.commit();
                }
                if (position == 2) {
                    mPlayer = MediaPlayer.create(getContext(), R.raw.alert2);
                    mPlayer.start();
                    Common_Strings.alert = alertSPN.getSelectedItem().toString();
                    requestAlert();
                    editor.putInt("spinnerSelection",alertSPN.getSelectedItemPosition());
                    editor.commit();
                }
                if (position == 3) {
                    mPlayer = MediaPlayer.create(getContext(), R.raw.alert3);
                    mPlayer.start();
                    Common_Strings.alert = alertSPN.getSelectedItem().toString();
                    requestAlert();
                    editor.putInt("spinnerSelection",alertSPN.getSelectedItemPosition());
                    editor.commit();
                }
                break;
            case R.id.alarmSPN:
                if (position == 0) {
                    mPlayer = MediaPlayer.create(getContext(), R.raw.highalert);
                    mPlayer.start();
                    // Kept apart from alert so that the done request carries both choices at once.
                    Common_Strings.alarm = alarmSPN.getSelectedItem().toString();
                    requestAlert();
                    editor.putInt("spinnerSelectionAlarm",alarmSPN.getSelectedItemPosition());
                    editor.commit();
                }
                if (position == 1) {
                    mPlayer = MediaPlayer.create(getContext(), R.raw.highalert1);
                    mPlayer.start();
                    Common_Strings.alarm = alarmSPN.getSelectedItem().toString();
                    requestAlert();
                    editor.putInt("spinnerSelectionAlarm",alarmSPN.getSelectedItemPosition());
                    editor.commit();
                }
                if (position == 2) {
                    mPlayer = MediaPlayer.create(getContext(), R.raw.highalert2);
                    mPlayer.start();
                    Common_Strings.alarm = alarmSPN.getSelectedItem().toString();
                    requestAlert();
                    editor.putInt("spinnerSelectionAlarm",alarmSPN.getSelectedItemPosition());
                    editor.commit();
                }
                if (position == 3) {
                    mPlayer = MediaPlayer.create(getContext(), R.raw.highalert3);
                    mPlayer.start();
                    Common_Strings.alarm = alarmSPN.getSelectedItem().toString();
                    requestAlert();
                    editor.putInt("spinnerSelectionAlarm",alarmSPN.getSelectedItemPosition());
                    editor.commit();
                }
                break;
        }
    }

    /**
     * Replaces the done button's click listener on each call. The listener reads
     * Common_Strings.alert and alarm when it is clicked, not when it is set, so it sends whatever
     * pair is current at that moment.
     */
    private void requestAlert() {
        doneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RequestBody requestBody;
                if (Common_utill.isNetworkAvailable(mContext)) {
                    // The device's ANDROID_ID is what the server receives as device_unique_id.
                    String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    try {
                        // A missing "checked" value counts as true, so adivisory_notification is
                        // "yes" unless false was stored.
                        if(mSharedPref.getBoolean("checked", true)) {
                            requestBody = new FormBody.Builder()
                                    .add("device_unique_id", androidId)
                                    .add("normal_alert", Common_Strings.alert)
                                    .add("high_alert", Common_Strings.alarm)
                                    .add("adivisory_notification", "yes")
                                    .build();
                            spinnerData(requestBody, "sound-alert-setting-api");
                        }else {
                            requestBody = new FormBody.Builder()
                                    .add("device_unique_id", androidId)
                                    .add("normal_alert", Common_Strings.alert)
                                    .add("high_alert", Common_Strings.alarm)
                                    .add("adivisory_notification", "no")
                                    .build();
                            spinnerData(requestBody, "sound-alert-setting-api");
                            Log.e("request", String.valueOf(requestBody));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no network nothing is sent, and the user is told to check the
                    // connection.
                    Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
                }
            }
        });
    }

    /**
     * Posts the form to the given path under Common_Strings.client_url. A new OkHttpClient and
     * Retrofit are built for each call; with no converter added, the reply comes back as a raw
     * ResponseBody that is parsed by hand with Gson.
     */
    private void spinnerData(RequestBody requestBody, String url) {
        // Every request asks for the versioned JSON response
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        final Request.Builder builder = chain.request().newBuilder();
                        builder.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(builder.build());
                    }
                }).build();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(client)
                .build();
        final ApiCalls service = retrofit.create(ApiCalls.class);
        final Call<ResponseBody> call = service.post(url, requestBody);
        // The dialog closes on back but not on a touch outside it; its look comes from
        // progress_dialog on a transparent window background.
        final ProgressDialog progressDoalog = new ProgressDialog(this.getContext());
        progressDoalog.show();
        if (progressDoalog.getWindow() != null) {
            progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDoalog.setCancelable(true);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setContentView(R.layout.progress_dialog);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                // A detached fragment's context and views must not be used, so a late reply is
                // dropped here.
                if (!isAdded()) {
                    return;
                }

                progressDoalog.dismiss();
                String responseCallBack;
                try {
                    // body() is null for non-2xx responses, so those end in the catch, which says
                    // the request failed. string() consumes the body; it can be read only once.
                    responseCallBack = response.body().string();
                    Log.d("Responce_data", responseCallBack);
                    Gson gson = new Gson();
                    // Only the parsed message is used, and it is shown to the user as is.
                    AddEmailResponse addEmailResponse = gson.fromJson(responseCallBack, AddEmailResponse.class);
                    Common_utill.showInfoMsg(mContext, addEmailResponse.getMessage());
                    Log.e("result", "" + addEmailResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                // Transport failures show the throwable's own message instead of the
                // request_failed string.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }


}
