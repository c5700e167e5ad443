/*
 * Binds a list of email rows to cards, each with the address, a delete icon and an on/off switch,
 * and turns taps into form POSTs identified by the device's ANDROID_ID. Delete sends the address
 * to "remove-email-api" and drops the row from the list at once, without waiting for the reply;
 * the switch sends "yes" or "no" to "email-status-api". Both requests use a Retrofit client built
 * per call against Common_Strings.client_url, with a spinner shown until the reply. The status
 * reply picks between two dialogs, and both replies' messages are shown.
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
import com.dalrafen.app.Model.ExRow;
import com.dalrafen.app.R;
import com.dalrafen.app.utils.Common_Strings;
import com.dalrafen.app.utils.Common_utill;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;

import java.io.IOException;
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

public class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.MyViewHolder> {

    /**
     * The caller's list itself, not a copy; deletes remove from it, so its owner sees the change.
     */
    List<ExRow> addedRows;
    /**
     * Used for dialogs and the progress spinner, so it must be a context that can show windows,
     * such as an Activity.
     */
    Context mContext;
    /**
     * The latest dialog shown for each status result; every show creates a new one.
     */
    Dialog request_switch_off, request_switch_on;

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


    public EmailAdapter(Context mContext, List<ExRow> addedRows) {
        this.addedRows = addedRows;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the card to the list itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.email_toggle_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.emailTV.setText(addedRows.get(position).getEmail());
        // The switch listener captures the position it was bound at. After a removal,
        // notifyItemRangeChanged rebinds the later rows so their listeners get shifted positions.
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, not at bind: a second tap on a row that is already
                // removed has none and does nothing.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Offline, the tap does nothing and the row stays.
                if (Common_utill.isNetworkAvailable(mContext)) {

                    /* Get android device ID */
                    String deviceUID = Settings.Secure.getString(mContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    try {
                        RequestBody postBodyy = new FormBody.Builder()
                                .add("device_unique_id", deviceUID)

                                .add("email_id", addedRows.get(position).getEmail())

                                .build();
                        // Only queues the call; the reply arrives later on the main thread.
                        deleteData(postBodyy, "remove-email-api");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs even if building or sending the request threw, so the row leaves the
                    // list whatever the server answers.
                    addedRows.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds rows from the removed position on, refreshing their delete and
                    // switch listeners.
                    notifyItemRangeChanged(position, addedRows.size());
                }
            }
        });

        holder.switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Checked sends "yes" and unchecked sends "no"; nothing else differs between the
                // branches. Offline, no request is sent but the switch keeps its new state.
                if (isChecked) {

                    if (Common_utill.isNetworkAvailable(mContext)) {

                 /* Get android device ID */
                        String deviceUID = Settings.Secure.getString(mContext.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {
                            RequestBody postBodyy = new FormBody.Builder()
                                    .add("device_unique_id", deviceUID)

                                    .add("status", "yes")

                                    .add("email", addedRows.get(position).getEmail())

                                    .build();
                            emailStatus(postBodyy, "email-status-api");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    }

                } else {
                    if (Common_utill.isNetworkAvailable(mContext)) {

                 /* Get android device ID */
                        String deviceUID = Settings.Secure.getString(mContext.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {
                            RequestBody postBodyy = new FormBody.Builder()
                                    .add("device_unique_id", deviceUID)

                                    .add("status", "no")

                                    .add("email", addedRows.get(position).getEmail())

                                    .build();
                            emailStatus(postBodyy, "email-status-api");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    }
                }

            }
        });


    }

    /**
     * Shows email_status_dialog; its submit button dismisses it, and Back or a tap outside also
     * does, since it is cancelable.
     */
    private void switchOnData() {
        request_switch_on = new Dialog(mContext);
        request_switch_on.setContentView(R.layout.email_status_dialog);
        // Clears the default dialog window background so only the layout itself is drawn.
        request_switch_on.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button submitBT = request_switch_on.findViewById(R.id.submitBT);
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request_switch_on.dismiss();
            }
        });
        request_switch_on.show();

        // setCancelable takes effect even though it runs after show.
        request_switch_on.setCancelable(true);
    }

    /**
     * Same layout and behaviour as switchOnData, held in the other field; emailStatus picks which
     * one from the reply.
     */
    private void switchOffData() {
        request_switch_off = new Dialog(mContext);
        request_switch_off.setContentView(R.layout.email_status_dialog);
        request_switch_off.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button submitBT = request_switch_off.findViewById(R.id.submitBT);
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request_switch_off.dismiss();
            }
        });
        request_switch_off.show();

        request_switch_off.setCancelable(true);
    }

    /**
     * Posts requestBody to url, resolved against Common_Strings.client_url, and answers the reply
     * with one of the two status dialogs plus the server's message.
     */
    private void emailStatus(RequestBody requestBody, String url) {
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // Every request through this client gets this Accept header.
                        Request.Builder requestBuilder = original.newBuilder()
                                .addHeader("Accept", "application/json;versions=1");

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .build();
        // Retrofit requires the base URL to end in "/"; the relative url passed to post is
        // resolved against it.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Common_Strings.client_url).client(okClient).build();

        ApiCalls service = retrofit.create(ApiCalls.class);
        // The raw ResponseBody is requested so the JSON is parsed by hand with Gson below.
        Call<ResponseBody> call = service.post(url, requestBody);

        final ProgressDialog progressDoalog;

        // Shown before enqueue and dismissed in both callbacks, so it covers the whole round trip.
        progressDoalog = new ProgressDialog(mContext);
        progressDoalog.setMessage("CyberAlert");
        progressDoalog.setTitle("");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // show it
        progressDoalog.show();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                progressDoalog.dismiss();

                try {
                    // body() is null for non-2xx responses. The resulting exception is caught, so
                    // HTTP errors show only that the request failed.
                    String responseString = response.body().string();
                    Log.d("Responce_data", responseString);

                    // A reply that is not valid JSON for EmailStatusResponse throws and lands in
                    // the catch below.
                    EmailStatusResponse result = new Gson().fromJson(responseString, EmailStatusResponse.class);

                    // Any status other than "yes" shows the off dialog. A null status throws and
                    // only the failure message appears.
                    if (result.getEmail_status().equals("yes")) {
                        switchOnData();
                    } else {
                        switchOffData();
                    }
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
                // onFailure covers transport failures such as no connection or a timeout, and
                // shows the exception's text.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same client and spinner setup as emailStatus, but the reply only shows the server's message;
     * the row is already gone, so a failed delete is not undone in the list.
     */
    private void deleteData(RequestBody requestBody, String url) {
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder()
                                .addHeader("Accept", "application/json;versions=1");

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Common_Strings.client_url).client(okClient).build();

        ApiCalls service = retrofit.create(ApiCalls.class);
        Call<ResponseBody> call = service.post(url, requestBody);

        final ProgressDialog progressDoalog;

        progressDoalog = new ProgressDialog(mContext);
        progressDoalog.setMessage("CyberAlert");
        progressDoalog.setTitle("");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // show it
        progressDoalog.show();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                progressDoalog.dismiss();

                try {
                    String responseString = response.body().string();
                    Log.d("Responce_data", responseString);

                    AddEmailResponse result = new Gson().fromJson(responseString, AddEmailResponse.class);

                    Common_utill.showInfoMsg(mContext, result.getMessage());
                    Log.e("result", "" + result);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Shown when the body is null or cannot be parsed; the list stays as it is.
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


    @Override
    public int getItemCount() {
        // Reflects removals at once, since it reads the shared list.
        return addedRows.size();
    }

}
