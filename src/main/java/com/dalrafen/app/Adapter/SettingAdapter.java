/*
 * Shows email alert entries as RecyclerView rows, each with the address, a delete icon and an
 * on/off switch, and sends the user's actions to the server. onBindViewHolder fills a row and
 * wires both controls. A delete tap posts the address to remove-email-api through deleteData and
 * drops the entry from the list at once. A switch flip writes the new status into the entry and
 * posts it to email-status-api through emailStatus. Both request methods build a fresh Retrofit
 * client per call and show a progress dialog until the reply. The list passed in is held by
 * reference and changed in place, so the caller sees removals and status edits.
 */
package com.dalrafen.app.Adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrafen.app.Api.ApiCalls;
import com.dalrafen.app.Model.AddEmailResponse;
import com.dalrafen.app.Model.EmailStatusResponse;
import com.dalrafen.app.Model.SettingResponse;
import com.dalrafen.app.R;
import com.dalrafen.app.utils.Common_Strings;
import com.dalrafen.app.utils.Common_utill;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;

import java.io.IOException;
import java.util.ArrayList;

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

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.MyViewHolder> {

    /**
     * Backing list shared with the caller. getItemCount reads its size, the delete handler removes
     * from it, and the switch handler rewrites statuses in it.
     */
    private ArrayList<SettingResponse.Email_Alert> email_alerts;
    private Context mContext;
    /**
     * Each switchOnData or switchOffData call replaces the matching field with a new dialog, so
     * only the latest one is reachable through it.
     */
    Dialog request_switch_off, request_switch_on;

    /**
     * Dialogs and toasts are built from this context, so it needs to be one that can show windows,
     * such as an Activity.
     */
    public SettingAdapter(Context mContext, ArrayList<SettingResponse.Email_Alert> email_alerts) {
        this.email_alerts = email_alerts;
        this.mContext = mContext;
    }


    /**
     * Looks up the three row views once per inflated row, so rebinding a recycled row only sets
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView emailTV;
        public ImageView deleteIV;
        public SwitchButton switch_button;

        public MyViewHolder(View view) {
            super(view);
            emailTV = view.findViewById(R.id.emailTV);
            deleteIV = view.findViewById(R.id.deleteIV);
            switch_button = view.findViewById(R.id.switch_button);

        }


    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row's XML layout params apply, but attachToRoot is false
        // because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.email_toggle_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.emailTV.setText(email_alerts.get(position).getEmail());
        // Only the exact string "no" leaves the switch off. "yes", any other value or a different
        // case turns it on. A null status throws here, so every entry must carry one. A recycled
        // switch is set without its old listener and without the animation, whose end would
        // report the change as the user's.
        holder.switch_button.setOnCheckedChangeListener(null);
        holder.switch_button.setEnableEffect(false);
        if (email_alerts.get(position).getStatus().equals("no")) {
            holder.switch_button.setChecked(false);

        } else {
            holder.switch_button.setChecked(true);

        }
        // Turned back on after the silent set so the user's own taps still animate.
        holder.switch_button.setEnableEffect(true);


        // The switch listener keeps the position of this bind. After a removal, the range notify
        // below rebinds the later rows so their listeners get the shifted positions.
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position now, not at bind: a second tap on a row that is already
                // removed has none and does nothing.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Offline, only a message is shown and the row stays in the list.
                if (Common_utill.isNetworkAvailable(mContext)) {
                    // The device's ANDROID_ID goes to the server as device_unique_id, next to the
                    // address being removed.
                    String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    try {
                        // The address is read here, before the removal below; read afterwards, the
                        // same index would give the next row's address.
                        RequestBody formBody = new FormBody.Builder()
                                .add("device_unique_id", android_id)
                                .add("email_id", email_alerts.get(position).getEmail())
                                .build();
                        // deleteData only enqueues the call, so the removal below runs before any
                        // reply and happens whatever the server answers.
                        deleteData(formBody, "remove-email-api");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    email_alerts.remove(position);
                    // Animates the row out; the range notify then rebinds the rows that moved up.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, email_alerts.size());
                } else {
                    Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
                }
            }
        });


        holder.switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // isChecked is the state after the flip, so true means the user turned alerts on.
                if (isChecked) {
                    //on case
                    if (Common_utill.isNetworkAvailable(mContext)) {
                        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {

                            RequestBody formBody = new FormBody.Builder()
                                    .add("device_unique_id", android_id)
                                     .add("status","yes")
                                    .add("email", email_alerts.get(position).getEmail())
                                    .build();
                            // The status is written before the reply arrives, so a later rebind
                            // shows the new state even if the request fails. It is written only
                            // when online: an offline flip leaves the entry as it was, and the
                            // next bind moves the switch back.
                            email_alerts.get(position).setStatus("yes");
                            emailStatus(formBody, "email-status-api");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        // The switch keeps its new position on screen until the row is rebound
                        // from the unchanged entry.
                        Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
                    }
                } else {
                    if (Common_utill.isNetworkAvailable(mContext)) {
                        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {

                            RequestBody formBody = new FormBody.Builder()
                                    .add("device_unique_id", android_id)
                                    .add("status","no")
                                    .add("email", email_alerts.get(position).getEmail())
                                    .build();
                            email_alerts.get(position).setStatus("no");
                            emailStatus(formBody, "email-status-api");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
                    }
                }
            }
        });

    }

    /**
     * Posts formBody to the endpoint named by url. On a readable reply it opens the on or off
     * dialog according to the email_status the server returns, not the value that was sent.
     */
    private void emailStatus(RequestBody formBody, String url) {
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Adds the same Accept header to every request this client sends.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder().addHeader("Accept", "application/json;versions=1");
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        // A new client and Retrofit instance are built on every call; nothing is shared between
        // requests.
        OkHttpClient client = httpClient.build();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(client);
        Retrofit retrofit = builder.build();
        ApiCalls client_api = retrofit.create(ApiCalls.class);
        // The endpoint name from the caller is passed straight to ApiCalls.post, with
        // Common_Strings.client_url as the Retrofit base.
        final Call<ResponseBody> userCall = client_api.post(url, formBody);
        final ProgressDialog progressDoalog = new ProgressDialog(mContext);
        progressDoalog.setMessage("CyberAlert");
        progressDoalog.setTitle("");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Shown before the call is enqueued and dismissed first in both callbacks, so every
        // outcome closes it.
        progressDoalog.show();
        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                progressDoalog.dismiss();
                try {
                    // Retrofit gives a null body for non-2xx replies. The exception that follows
                    // lands in the catch below, which says the request failed. string()
                    // consumes the body, so it is read once into res.
                    String res = response.body().string();
                    Log.d("Responce_data", res);
                    // A reply without email_status leaves the field null, and the equals below
                    // then throws into the catch, which reports a failed request.
                    EmailStatusResponse result = new Gson().fromJson(res, EmailStatusResponse.class);

                    // Only the exact string "yes" opens the on dialog; "no", "YES" or anything
                    // else opens the off dialog.
                    if (result.getEmail_status().equals("yes")) {
                        switchOnData();
                    } else {
                        switchOffData();
                    }
                    Log.e("result", "" + result);

                } catch (Exception e) {
                    e.printStackTrace();
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when the call cannot complete, for example with no connection; the
                // throwable's message is shown as is.
                progressDoalog.dismiss();
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a new email_status_dialog. switchOffData uses the same layout, so the on and off cases
     * look alike.
     */
    private void switchOnData() {
        request_switch_on = new Dialog(mContext);
        request_switch_on.setContentView(R.layout.email_status_dialog);
        // The transparent window background lets only the layout's own drawn shape show.
        request_switch_on.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button submitBT = request_switch_on.findViewById(R.id.submitBT);
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The button only closes the dialog; nothing else is sent or changed.
                request_switch_on.dismiss();
            }
        });
        request_switch_on.show();
        // With cancelable on, the back key also closes it.
        request_switch_on.setCancelable(true);

    }

    private void switchOffData() {
        request_switch_off = new Dialog(mContext);
        request_switch_off.setContentView(R.layout.email_status_dialog);
        request_switch_off.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button submitBT = request_switch_off.findViewById(R.id.submitBT);
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                request_switch_off.dismiss();
            }
        });
        request_switch_off.show();
        request_switch_off.setCancelable(true);

    }


    /**
     * Posts formBody to the endpoint named by url and shows the message field of the server's
     * AddEmailResponse. The local list has already changed by the time this runs.
     */
    private void deleteData(RequestBody formBody, String url) {
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder().addHeader("Accept", "application/json;versions=1");
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        OkHttpClient client = httpClient.build();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(client);
        Retrofit retrofit = builder.build();
        ApiCalls client_api = retrofit.create(ApiCalls.class);
        final Call<ResponseBody> userCall = client_api.post(url, formBody);
        final ProgressDialog progressDoalog = new ProgressDialog(mContext);
        // The content is replaced after show because ProgressDialog sets up its own layout when
        // first shown; a layout set earlier would be overwritten.
        progressDoalog.show();
        // getWindow can return null, so the background is changed only when a window exists.
        if (progressDoalog.getWindow() != null) {
            progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDoalog.setCancelable(true);
        // The back key cancels the spinner, but a tap outside it does not.
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setContentView(R.layout.progress_dialog);

        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                progressDoalog.dismiss();
                try {
                    // A non-2xx reply has a null body, so this throws and the catch reports a
                    // failed request.
                    String res = response.body().string();
                    Log.d("Responce_data", res);
                    AddEmailResponse result = new Gson().fromJson(res, AddEmailResponse.class);
                    Common_utill.showInfoMsg(mContext, result.getMessage());
                    Log.e("result", "" + result);

                } catch (Exception e) {
                    e.printStackTrace();
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.dismiss();
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Follows the live list, so a removal changes the count before the notify calls run.
     */
    @Override
    public int getItemCount() {
        return email_alerts.size();
    }
}
