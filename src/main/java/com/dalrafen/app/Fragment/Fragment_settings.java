/*
 * Shows and edits this device's alert settings: a notification switch, three chance switches,
 * three damage switches and two lists of alert email addresses. On creation it posts the device's
 * ANDROID_ID to setting-preference-api, and the reply sets every switch and fills settingRV. Each
 * switch listener saves its checked state in the "sharedPref" preferences and posts that state to
 * alert-status-api or alert-preference-api, then shows a message or dialog built from the reply.
 * The plus icon opens a dialog whose validated address is posted to add-email-api and, on success,
 * appended to the list shown in emailRV. Every post builds its own OkHttp client and Retrofit
 * instance that add an Accept header, and shows a progress dialog until its callback runs.
 */
package com.dalrafen.app.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrafen.app.Activity.HomeActivity;
import com.dalrafen.app.Adapter.EmailAdapter;
import com.dalrafen.app.Adapter.SettingAdapter;
import com.dalrafen.app.Api.ApiCalls;
import com.dalrafen.app.Model.AddEmailResponse;
import com.dalrafen.app.Model.AlertNotification;
import com.dalrafen.app.Model.Alert_Pref_Response;
import com.dalrafen.app.Model.ExRow;
import com.dalrafen.app.Model.SettingResponse;
import com.dalrafen.app.R;
import com.dalrafen.app.utils.Common_Strings;
import com.dalrafen.app.utils.Common_utill;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Implements View.OnClickListener so the alert, whitelist and plus icons share the single onClick
 * below, which dispatches on the view id.
 */
public class Fragment_settings extends Fragment implements View.OnClickListener {

    /**
     * Holds the host activity, assigned in onCreateView before anything else runs. onClick casts
     * it to HomeActivity to navigate, so this fragment must be hosted by that activity.
     */
    private Context mContext;
    private ImageView alertIV, whitelistIV, greenIV, redIV, yellowIV, plusIV;
    /**
     * Each of the six level switches stands for one type and status pair sent to the server:
     * chance or damage, with green sent as low, yellow as medium and red as high.
     */
    private SwitchButton chanceGreen_switch_button, chanceYellow_switch_button, chanceRed_switch_button, damageGreen_switch_button, damageYellow_switch_button, damageRed_switch_button, notification_switch;
    private RecyclerView emailRV, settingRV;
    /**
     * Addresses confirmed by add-email-api while this fragment instance lives. The list is only
     * appended to in this class, and each success rebinds emailRV over the whole list.
     */
    List<ExRow> addedRows = new ArrayList<>();
    EmailAdapter mAdapter;
    SettingAdapter adapter;
    Dialog dialog_add_email;
    EditText emailET;
    /**
     * Reassigned each time a reply opens a dialog, so these fields only ever refer to the most
     * recently built dialog.
     */
    Dialog request_switch_off, request_switch_on;
    private String notifData = " ";
    SharedPreferences mSharedPref;
    private int red, yellow;
    private LinearLayout layout_chance_damage_high;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mContext = getActivity();
        // Every preference write in this class goes to this private "sharedPref" file. The keys
        // used are checked, switch_button_green/yellow/red, damage_button_green/yellow/red and
        // notify_data.
        mSharedPref = getActivity().getSharedPreferences("sharedPref", Context.MODE_PRIVATE);

        // request() runs before initView(), but its response is only handled once the queued call
        // returns on the main thread, and by then initView() has assigned the switches and lists.
        // request() does need mContext and mSharedPref, so both must be assigned above it.
        request();
        initView(view);
        return view;
    }

    private void initView(View view) {
        alertIV = view.findViewById(R.id.alertIV);
        whitelistIV = view.findViewById(R.id.whitelistIV);
        greenIV = view.findViewById(R.id.greenIV);
        redIV = view.findViewById(R.id.redIV);
        yellowIV = view.findViewById(R.id.yellowIV);
        whitelistIV = view.findViewById(R.id.whitelistIV);
        plusIV = view.findViewById(R.id.plusIV);
        //layout
        layout_chance_damage_high = view.findViewById(R.id.chanceSwitch);

        //switchbutton initialization
        chanceGreen_switch_button = view.findViewById(R.id.chanceGreen_switch_button);
        chanceYellow_switch_button = view.findViewById(R.id.chanceYellow_switch_button);
        chanceRed_switch_button = view.findViewById(R.id.chanceRed_switch_button);
        damageGreen_switch_button = view.findViewById(R.id.damageGreen_switch_button);
        damageYellow_switch_button = view.findViewById(R.id.damageYellow_switch_button);
        damageRed_switch_button = view.findViewById(R.id.damageRed_switch_button);
        notification_switch = view.findViewById(R.id.notification_switch);

        // Recycler view initialization
        emailRV = view.findViewById(R.id.emailRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        emailRV.setLayoutManager(mLayoutManager);
        emailRV.setItemAnimator(new DefaultItemAnimator());

        //settingRV initialization
        settingRV = view.findViewById(R.id.settingRV);
        // settingRV is declared not to change its own size when its items change. It is rebound
        // from recycleEmail with a new adapter on each settings load.
        settingRV.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        settingRV.setLayoutManager(linearLayoutManager);

        // setviewclicklistener.
        alertIV.setOnClickListener(this);
        whitelistIV.setOnClickListener(this);
        plusIV.setOnClickListener(this);

        // Flipping twice returns each switch to its inflated checked state. The listeners are
        // attached only after these calls, further down and in toggleCheckData, so none of these
        // flips sends a request or writes a preference.
        notification_switch.toggle();
        notification_switch.toggle(false);
        notification_switch.setEnabled(true);
        notification_switch.setEnableEffect(false);

        chanceGreen_switch_button.toggle();
        chanceGreen_switch_button.toggle(false);
        chanceGreen_switch_button.setEnabled(true);
        chanceGreen_switch_button.setEnableEffect(false);

        chanceYellow_switch_button.toggle();
        chanceYellow_switch_button.toggle(false);
        chanceYellow_switch_button.setEnabled(true);
        chanceYellow_switch_button.setEnableEffect(false);

        chanceRed_switch_button.toggle();
        chanceRed_switch_button.toggle(false);
        chanceRed_switch_button.setEnabled(true);
        chanceRed_switch_button.setEnableEffect(false);

        damageGreen_switch_button.toggle();
        damageGreen_switch_button.toggle(false);
        damageGreen_switch_button.setEnabled(true);
        damageGreen_switch_button.setEnableEffect(false);

        damageYellow_switch_button.toggle();
        damageYellow_switch_button.toggle(false);
        damageYellow_switch_button.setEnabled(true);
        damageYellow_switch_button.setEnableEffect(false);

        damageRed_switch_button.toggle();
        damageRed_switch_button.toggle(false);
        damageRed_switch_button.setEnabled(true);
        damageRed_switch_button.setEnableEffect(false);

        // In both branches switchnotif reads the switch's current state to choose status yes or
        // no. The branch itself only decides the stored preference value and whether notif_checked
        // is set.
        notification_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    switchnotif();
                    // Only the checked branch assigns this shared static flag. Turning the switch
                    // off leaves whatever value it already had.
                    Common_Strings.notif_checked = "yes";
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("checked", true);
                    notification_switch.setChecked(true);
                    // commit writes synchronously on the main thread and returns whether the write
                    // succeeded, unlike apply. The preference is saved even when switchnotif found
                    // no network and sent nothing.
                    editor.commit();
                } else {
                    switchnotif();
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("checked", false);
                    notification_switch.setChecked(false);
                    editor.commit();
                }
            }
        });

        // Called last in initView, after the initial toggles, so the six level listeners never see
        // those setup flips.
        toggleCheckData();

    }

    /**
     * Attaches one listener to each level switch. Each listener stores the new state under its own
     * key and calls its matching request method. That method reads isChecked() again to choose
     * value yes or no, so whether a branch saves first or requests first does not change what is
     * sent. The preference is written even when the request is skipped for lack of a network.
     */
    private void toggleCheckData() {

        chanceGreen_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    chance_green_request();
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    // Chance switches store under switch_button_green/yellow/red, damage switches
                    // under damage_button_green/yellow/red.
                    editor.putBoolean("switch_button_green", true);
                    editor.commit();
                    chanceGreen_switch_button.setChecked(true);
                } else {
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("switch_button_green", false);
                    editor.commit();
                    chanceGreen_switch_button.setChecked(false);
                    chance_green_request();
                }
            }
        });

        chanceYellow_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    chance_yellow_request();
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("switch_button_yellow", true);
                    editor.commit();
                    chanceYellow_switch_button.setChecked(true);
                } else {
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("switch_button_yellow", false);
                    editor.commit();
                    chanceYellow_switch_button.setChecked(false);
                    chance_yellow_request();
                }
            }
        });

        chanceRed_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    // In this branch and in the damage listeners the request goes out before the
                    // preference write. The body still reflects the switch's state, because the
                    // request method reads the switch and not the stored preference.
                    chance_red_request();
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("switch_button_red", true);
                    editor.commit();
                    chanceRed_switch_button.setChecked(true);
                } else {
                    chance_red_request();
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("switch_button_red", false);
                    editor.commit();
                    chanceRed_switch_button.setChecked(false);

                }
            }
        });

        damageGreen_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    damage_green_request();
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("damage_button_green", true);
                    editor.commit();
                    damageGreen_switch_button.setChecked(true);
                } else {
                    damage_green_request();
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("damage_button_green", false);
                    editor.commit();
                   damageGreen_switch_button.setChecked(false);
                }
            }
        });

        damageYellow_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    damage_yellow_request();
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("damage_button_yellow", true);
                    editor.commit();
                    damageYellow_switch_button.setChecked(true);
                } else {
                    damage_yellow_request();
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("damage_button_yellow", false);
                    editor.commit();
                   damageYellow_switch_button.setChecked(false);
                }
            }
        });

        damageRed_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    damage_red_request();
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("damage_button_red", true);
                    editor.commit();
                    damageRed_switch_button.setChecked(true);
                } else {
                    damage_red_request();
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putBoolean("damage_button_red", false);
                    editor.commit();
                   damageRed_switch_button.setChecked(false);

                }
            }
        });
    }

    /**
     * Posts the device id and the notification switch's current state, yes or no, to
     * alert-status-api. When the network check fails it shows the check_internet message and sends
     * nothing.
     */
    private void switchnotif() {

        if (Common_utill.isNetworkAvailable(mContext)) {
            // ANDROID_ID goes out as device_unique_id in every request this class builds. The
            // server keys all settings by it.
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            RequestBody body;
            try {
                if (notification_switch.isChecked()) {

                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("status", "yes")
                            .build();
                    notifAlert(body, "alert-status-api");

                } else {

                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("status", "no")
                            .build();

                    notifAlert(body, "alert-status-api");
                }

            } catch (Exception e) {
                // Any exception while building the body or starting the call is only printed. No
                // request is made and the user sees no message.
                e.printStackTrace();

            }

        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }

    }

    /**
     * Sends the notification status and shows the message from the AlertNotification reply. The
     * switch and the stored preference are not changed back if the call fails.
     */
    private void notifAlert(RequestBody body, String apiName) {

        // The interceptor adds an Accept header to each request made through this client. A new
        // client and Retrofit instance are built on every call, so nothing is shared between
        // calls.
        OkHttpClient okClient = new OkHttpClient.Builder().addInterceptor(
                new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder ongoing = chain.request().newBuilder();
                        ongoing.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(ongoing.build());
                    }
                }
        ).build();

        // apiName and the form body are passed straight to ApiCalls.post against the base URL in
        // Common_Strings.client_url.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Common_Strings.client_url).client(okClient).build();
        ApiCalls request = retrofit.create(ApiCalls.class);
        Call<ResponseBody> call = request.post(apiName, body);
        // The spinner is shown before the call is queued and is dismissed in whichever callback
        // runs.
        final ProgressDialog progressDoalog = new ProgressDialog(mContext);
        progressDoalog.setMessage("CyberAlert");
        progressDoalog.setTitle("");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDoalog.show();
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody>
                    response) {
                // Retrofit on Android runs these callbacks on the main thread. If the fragment has
                // been detached by then, the callback returns before touching mContext or any
                // view.
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                try {
                    ResponseBody responseBody = response.body();
                    // string() reads the entire body at once. A null body or JSON that fails to
                    // parse lands in the catch, which shows request_failed.
                    String response_data = responseBody.string();
                    Log.d("Responce_data", response_data);
                    Gson gson = new Gson();
                    AlertNotification resModel = gson.fromJson(response_data, AlertNotification.class);
                    Common_utill.showInfoMsg(mContext, resModel.getMessage());
                    Log.e("result", "" + resModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                // A transport failure, such as no connection or a timeout, shows the throwable's
                // own message as a short toast.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // dialog shown when a preference is switched off
    private void switchOffData() {

        // A fresh dialog is built on each reply whose message is not exactly "yes". Its submit
        // button only dismisses it.
        request_switch_off = new Dialog(mContext);
        request_switch_off.setContentView(R.layout.request_switch_off);
        request_switch_off.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        Button mButtonSubmit = request_switch_off.findViewById(R.id.submitBT);
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                request_switch_off.dismiss();
            }
        });
        request_switch_off.show();
        request_switch_off.setCancelable(true);
    }

    // dialog shown when a preference is switched on

    private void switchOnData() {
        // A fresh dialog is built on each reply whose message is exactly "yes". Its submit button
        // only dismisses it.
        request_switch_on = new Dialog(mContext);
        request_switch_on.setContentView(R.layout.request_switch);
        request_switch_on.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        Button mButtonSubmit = request_switch_on.findViewById(R.id.submitBT);
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request_switch_on.dismiss();
            }
        });
        request_switch_on.show();
        request_switch_on.setCancelable(true);

    }

    //chance green request
    private void chance_green_request() {
        // Checking the green chance switch posts device_unique_id, type=Chance, status=low and
        // value=yes to alert-preference-api. Unchecking it posts the same fields with value=no.
        if (Common_utill.isNetworkAvailable(mContext)) {
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            RequestBody body;
            try {
                if (chanceGreen_switch_button.isChecked()) {

                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("type", "Chance")
                            .add("status", "low")
                            .add("value", "yes")
                            .build();
                    switchRequest(body, "alert-preference-api");

                } else {

                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("type", "Chance")
                            .add("status", "low")
                            .add("value", "no")
                            .build();

                    switchRequest(body, "alert-preference-api");
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }
    //chance yellow request

    private void chance_yellow_request() {
        // Same form as the green chance request, with status medium for the yellow switch.
        if (Common_utill.isNetworkAvailable(mContext)) {
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            RequestBody body;
            try {
                if (chanceYellow_switch_button.isChecked()) {
                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("type", "Chance")
                            .add("status", "medium")
                            .add("value", "yes")
                            .build();
                    switchRequest(body, "alert-preference-api");
                } else {
                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("type", "Chance")
                            .add("status", "medium")
                            .add("value", "no")
                            .build();
                    switchRequest(body, "alert-preference-api");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }

    //chance red request
    private void chance_red_request() {
        // Same form with status high for the red switch. The type value is sent capitalised as
        // Chance, while the damage requests send lowercase damage.
        if (Common_utill.isNetworkAvailable(mContext)) {
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            RequestBody body;
            try {
                if (chanceRed_switch_button.isChecked()) {
                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("type", "Chance")
                            .add("status", "high")
                            .add("value", "yes")
                            .build();
                    switchRequest(body, "alert-preference-api");
                } else {
                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("type", "Chance")
                            .add("status", "high")
                            .add("value", "no")
                            .build();
                    switchRequest(body, "alert-preference-api");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }


    //damage green request

   private void damage_green_request() {
       // Turning the green damage switch on posts type=damage, status=low and value=yes. Turning
       // it off sends value=no.
       if (Common_utill.isNetworkAvailable(mContext)) {
           String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
           RequestBody body;
           try {
               if (damageGreen_switch_button.isChecked()) {

                   body = new FormBody.Builder()
                           .add("device_unique_id", android_id)
                           .add("type", "damage")
                           .add("status", "low")
                           .add("value", "yes")
                           .build();
                   switchRequest(body, "alert-preference-api");
               } else {
                   body = new FormBody.Builder()
                           .add("device_unique_id", android_id)
                           .add("type", "damage")
                           .add("status", "low")
                           .add("value", "no")
                           .build();
                   switchRequest(body, "alert-preference-api");
               }

           } catch (Exception e) {
               e.printStackTrace();
           }

       } else {
           Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
       }
   }

    //damage yellow request
    private void damage_yellow_request() {
        // Yellow damage switch: type=damage, status=medium, with value yes or no taken from the
        // switch.
        if (Common_utill.isNetworkAvailable(mContext)) {
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            RequestBody body;
            try {
                if (damageYellow_switch_button.isChecked()) {

                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("type", "damage")
                            .add("status", "medium")
                            .add("value", "yes")
                            .build();
                    switchRequest(body, "alert-preference-api");
                } else {
                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("type", "damage")
                            .add("status", "medium")
                            .add("value", "no")
                            .build();
                    switchRequest(body, "alert-preference-api");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }

    //damage red request
    private void damage_red_request() {
        // Red damage switch: type=damage, status=high, with value yes or no taken from the switch.
        if (Common_utill.isNetworkAvailable(mContext)) {
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            RequestBody body;
            try {
                if (damageRed_switch_button.isChecked()) {

                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("type", "damage")
                            .add("status", "high")
                            .add("value", "yes")
                            .build();
                    switchRequest(body, "alert-preference-api");
                } else {
                    body = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("type", "damage")
                            .add("status", "high")
                            .add("value", "no")
                            .build();
                    switchRequest(body, "alert-preference-api");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }


    // switchrequest method for chance green,yellow,red and damage green,yellow,red.
    private void switchRequest(RequestBody body, String apiName) {
        // Shared by all six level requests. The reply is parsed as Alert_Pref_Response, and its
        // message, not the switch, decides which confirmation dialog opens.
        OkHttpClient okClient = new OkHttpClient.Builder().addInterceptor(
                new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder ongoing = chain.request().newBuilder();
                        ongoing.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(ongoing.build());
                    }
                }
        ).build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Common_Strings.client_url)
                .client(okClient)
                .build();
        ApiCalls request = retrofit.create(ApiCalls.class);
        Call<ResponseBody> call = request.post(apiName, body);
        final ProgressDialog progressDoalog = new ProgressDialog(mContext);
        progressDoalog.setMessage("CyberAlert");
        progressDoalog.setTitle("");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDoalog.show();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull retrofit2.Response<ResponseBody> response) {
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                try {
                    // An error status gives a null body here. The exception is caught and the user
                    // is told the request failed.
                    ResponseBody responseBody = response.body();
                    String response_data = responseBody.string();
                    Log.d("Responce_data", response_data);
                    Gson gson = new Gson();
                    Alert_Pref_Response resModel = gson.fromJson(response_data, Alert_Pref_Response.class);
                    // The comparison is case-sensitive: "yes" opens request_switch, while "Yes" or
                    // any other text opens request_switch_off. A null message throws and is
                    // reported as request_failed.
                    if (resModel.getMessage().equals("yes")) {
                        switchOnData();
                    } else {
                        switchOffData();
                    }
                    Log.e("result", "" + resModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull
                    Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    // switch_button data
    private void request() {
        // The fixed value is committed under notify_data before the network check, so it is stored
        // even when the device is offline.
        notifData = "abc";
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString("notify_data", notifData);
        editor.commit();
        if (Common_utill.isNetworkAvailable(mContext)) {
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            RequestBody body;
            try {
                // Only the device id is sent. The reply carries the full state for every switch
                // and the email list.
                body = new FormBody.Builder()
                        .add("device_unique_id", android_id)
                        .build();
                settingMethod(body, "setting-preference-api");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }


    /**
     * Loads the saved settings from the server and applies them to the notification switch, the
     * six level switches and settingRV.
     */
    private void settingMethod(RequestBody body, String apiName) {
        OkHttpClient okClient = new OkHttpClient.Builder().addInterceptor(
                new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder ongoing = chain.request().newBuilder();
                        ongoing.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(ongoing.build());
                    }
                }
        ).build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Common_Strings.client_url).client(okClient).build();
        ApiCalls request = retrofit.create(ApiCalls.class);
        Call<ResponseBody> call = request.post(apiName, body);
        // This spinner is shown first, then its window is made transparent and its content
        // replaced with the progress_dialog layout. Back cancels it, but a tap outside does not.
        final ProgressDialog progressDoalog = new ProgressDialog(getContext());
        progressDoalog.show();
        Window window = progressDoalog.getWindow();
        if (window != null) {
            progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDoalog.setCancelable(true);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setContentView(R.layout.progress_dialog);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody>
                    response) {
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                try {
                    // body() is null when the server answers with an error status. The resulting
                    // exception lands in the catch, which says the request failed and changes
                    // nothing else. string() consumes the body, so it can be read only once.
                    ResponseBody responseBody = response.body();
                    String response_data = responseBody.string();
                    Log.d("Responce_data", response_data);
                    Gson gson = new Gson();
                    SettingResponse resModel = gson.fromJson(response_data, SettingResponse.class);
                    // Stores the reply's status in a shared static field that other code can read
                    // after this load.
                    Common_Strings.notif_delay = resModel.getStatus();
                    ArrayList<SettingResponse.Email_Alert> emailList = resModel.getEmail_alerts();
                    // A null or empty list leaves settingRV with its previous adapter, which on
                    // the first load means no adapter at all.
                    if (emailList != null && emailList.size() > 0) {
                        recycleEmail(emailList);
                    }
                    // Compared ignoring case, so "YES" and "yes" both check the switch. A missing
                    // alert_status object throws here.
                    if (resModel.getAlert_status().getAlert().equalsIgnoreCase("yes")) {
                        notification_switch.setChecked(true);
                    } else {
                        notification_switch.setChecked(false);
                    }
                    // If chance, damage or one of their fields is missing, the exception fires
                    // partway through. notif_delay and the email list are already set by then,
                    // while the switches not yet reached keep their earlier state.
                    SettingResponse.Preference chance = resModel.getChance();
                    SettingResponse.Preference damage = resModel.getDamage();

                    // Server fields map back to the same colours used when sending: high to red,
                    // medium to yellow, low to green.
                    if (chance.getChance_high().equalsIgnoreCase("yes")) {
                        chanceRed_switch_button.setChecked(true);
                    } else {
                        chanceRed_switch_button.setChecked(false);

                    }


                    if(chance.getChance_medium().equalsIgnoreCase("yes")) {
                        chanceYellow_switch_button.setChecked(true);
                    } else {
                        chanceYellow_switch_button.setChecked(false);

                    }

                    if (chance.getChance_low().equalsIgnoreCase("yes")) {
                        chanceGreen_switch_button.setChecked(true);
                    } else {
                        chanceGreen_switch_button.setChecked(false);

                    }

                    if (damage.getDamage_high().equalsIgnoreCase("yes")) {
                        damageRed_switch_button.setChecked(true);
                    } else {
                        damageRed_switch_button.setChecked(false);

                    }
                    if (damage.getDamage_medium().equalsIgnoreCase("yes")) {
                        damageYellow_switch_button.setChecked(true);
                    } else {
                        damageYellow_switch_button.setChecked(false);

                    }

                    if (damage.getDamage_low().equalsIgnoreCase("yes")) {
                        damageGreen_switch_button.setChecked(true);
                    } else {
                        damageGreen_switch_button.setChecked(false);

                    }
                    Log.e("result", "" + resModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    //email_alert_recycle_view.

    private void recycleEmail(ArrayList<SettingResponse.Email_Alert> emailList) {
        // Addresses sent by the server go to settingRV. Addresses added on this screen go to
        // emailRV through addedRows.
        SettingAdapter settingAdapter = new SettingAdapter(mContext, emailList);
        // A new SettingAdapter is built over the server list on each load, replacing any earlier
        // one.
        settingRV.setAdapter(settingAdapter);

    }


    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target)
                .matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alertIV:// home screen to alert fragment.
                ((HomeActivity) mContext).updateScreen(new Fragment_alert_setting(), "", false);
                break;

            case R.id.whitelistIV://home screen to whiteList fragment.
                ((HomeActivity) mContext).updateScreen(new Fragment_whiteList(), "", false);
                break;

            case R.id.plusIV: // open dialog for add email.
                // Each tap builds a new dialog and reassigns dialog_add_email and emailET, so
                // later code that reads emailET sees the field of the latest dialog.
                dialog_add_email = new Dialog(mContext);
                dialog_add_email.setContentView(R.layout.dialog_add_email);
                dialog_add_email.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                emailET = dialog_add_email.findViewById(R.id.emailET);

                Button mButtonSubmit = dialog_add_email.findViewById(R.id.submitBT);
                mButtonSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!emailET.getText().toString().isEmpty() && isValidEmail(emailET.getText().toString())) {
                            // The address joins addedRows when the server confirms it, and then
                            // the whole list is bound again.
                            dialog_add_email.dismiss();
                            requestEmail();
                        } else {
                            // Invalid input keeps the dialog open, shows the validation message
                            // and puts focus back in the field.
                            Common_utill.showInfoMsg(mContext, mContext.getString(R.string.plz_enter_valid_email_address));
                            emailET.requestFocus();
                        }
                    }
                });

                dialog_add_email.show();
                dialog_add_email.setCancelable(true);

                break;

            case R.id.notification_switch:

                break;
        }
    }


    /**
     * Posts the device id and the typed address to add-email-api. It reads emailET after the
     * dialog was dismissed; the reference still points at that dialog's field.
     */
    private void requestEmail() {

        if (Common_utill.isNetworkAvailable(mContext)) {
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            RequestBody body;
            try {
                body = new FormBody.Builder()
                        .add("device_unique_id", android_id)
                        .add("email_id", emailET.getText().toString())
                        .build();
                addEmail(body, "add-email-api");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }

    //  Response onclicking on dialog box.
    private void addEmail(RequestBody body, String apiName) {
        OkHttpClient okClient = new OkHttpClient.Builder().addInterceptor(
                new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder ongoing = chain.request().newBuilder();
                        ongoing.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(ongoing.build());
                    }
                }
        ).build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Common_Strings.client_url)
                .client(okClient)
                .build();
        ApiCalls request = retrofit.create(ApiCalls.class);
        Call<ResponseBody> call = request.post(apiName, body);
        final ProgressDialog progressDoalog = new ProgressDialog(mContext);
        progressDoalog.setMessage("CyberAlert");
        progressDoalog.setTitle("");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDoalog.show();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull retrofit2.Response<ResponseBody> response) {
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                try {
                    // An error status gives a null body. The exception is caught and the user is
                    // told the request failed.
                    ResponseBody responseBody = response.body();
                    String response_data = responseBody.string();
                    Log.d("Responce_data", response_data);
                    Gson gson = new Gson();
                    AddEmailResponse resModel = gson.fromJson(response_data, AddEmailResponse.class);

                    // A null status throws and is reported as request_failed. Any other status
                    // skips the append, but the reply's message is still shown.
                    if (resModel.getStatus().equals("success")) {
                        // A new adapter is built over the whole addedRows on each success, so
                        // emailRV shows every entry in that list.
                        addedRows.add(new ExRow(emailET.getText().toString()));
                        mAdapter = new EmailAdapter(mContext, addedRows);
                        emailRV.setAdapter(mAdapter);
                        emailRV.setVisibility(View.VISIBLE);
                    }
                    Common_utill.showInfoMsg(mContext, resModel.getMessage());
                    Log.e("result", "" + resModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull
                    Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                // A transport failure leaves addedRows and emailRV unchanged and shows only the
                // throwable's message.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
