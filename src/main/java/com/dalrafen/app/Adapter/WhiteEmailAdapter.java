/*
 * Shows whitelist rows (ExRow) with the address, a delete icon and a switch, and sends user
 * actions to the server. Binding sets the text and wires both controls. A delete tap posts the
 * address to remove-email-api through deleteData and drops the row locally at once. A switch flip
 * posts the row's id with status yes or no to status-whitelist-api through emailStatus. Rows keep
 * no status here: bind never sets the switch, and a flip changes nothing in the list. emailStatus
 * opens request_switch or request_switch_off according to the status in the reply, then shows the
 * server's message.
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

public class WhiteEmailAdapter extends RecyclerView.Adapter<WhiteEmailAdapter.MyViewHolder> {

    /**
     * Held by reference, so removals made here change the caller's list as well.
     */
    List<ExRow> addedRows;
    Context mContext;
    /**
     * Replaced by a new dialog on each switchOnData or switchOffData call.
     */
    Dialog request_switch_on, request_switch_off;

    public WhiteEmailAdapter(Context mContext, List<ExRow> addedRows) {
        this.addedRows = addedRows;
        this.mContext = mContext;
    }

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
    public WhiteEmailAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.email_toggle_card, parent, false);

        // The parent's context inflates the row without attaching it; RecyclerView adds it to the
        // list itself.
        return new WhiteEmailAdapter.MyViewHolder(itemView);

    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Only the text is set; the switch keeps whatever state the reused view last had.
        holder.emailTV.setText(addedRows.get(position).getEmail());
        // The switch listener keeps the position of this bind. The range notify after a removal
        // rebinds the later rows so their listeners see the shifted positions.
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position now, not at bind: a second tap on a row that is already
                // removed has none and does nothing.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (Common_utill.isNetworkAvailable(mContext)) {
                    String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    try {
                        // The address is read before the removal below; afterwards the same index
                        // would point at the next row.
                        RequestBody formBody = new FormBody.Builder()
                                .add("device_unique_id", android_id)
                                .add("email_id", addedRows.get(position).getEmail())
                                .build();
                        // deleteData only enqueues the call, so the row is dropped below before
                        // any reply, whatever the server answers.
                        deleteData(formBody, "remove-email-api");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    addedRows.remove(position);
                    // Animates the row out; the range notify then rebinds the rows that moved up.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, addedRows.size());
                } else {
                    Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
                }
            }

        });
        // Setting the listener replaces any one left from an earlier bind of this view, so only
        // this row's handler reacts to a flip.
        holder.switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    //on case
                    if (Common_utill.isNetworkAvailable(mContext)) {
                        Settings.Secure.getString(mContext.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {

                            // The whitelist status request names the row by its id only, with no
                            // address or device id.
                            RequestBody formBody = new FormBody.Builder()
                                    .add("status", "yes")
                                    .add("id", addedRows.get(position).getId())
                                    .build();
                            // Nothing local changes on a flip; the switch state on screen is the
                            // only record until the server replies.
                            emailStatus(formBody, "status-whitelist-api");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        // Offline, the switch stays in its new position while nothing is sent.
                        Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
                    }
                } else {
                    //off case
                    if (Common_utill.isNetworkAvailable(mContext)) {
                        Settings.Secure.getString(mContext.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {

                            RequestBody formBody = new FormBody.Builder()
                                    .add("status", "no")
                                    .add("id", addedRows.get(position).getId())
                                    .build();
                            emailStatus(formBody, "status-whitelist-api");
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
     * Opens a new request_switch dialog with the default window background.
     */
    private void switchOnData() {
        request_switch_on = new Dialog(mContext);
        request_switch_on.setContentView(R.layout.request_switch);
        final Button submitBT = request_switch_on.findViewById(R.id.submitBT);
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                request_switch_on.dismiss();
            }
        });
        request_switch_on.show();
        request_switch_on.setCancelable(true);

    }

    /**
     * Opens a new request_switch_off dialog, the layout used whenever the reply's status is not
     * "yes".
     */
    private void switchOffData() {
        request_switch_off = new Dialog(mContext);
        request_switch_off.setContentView(R.layout.request_switch_off);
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
     * Posts formBody to the endpoint named by url. The dialog it opens follows the email_status in
     * the server's reply, not the value that was sent.
     */
    private void emailStatus(RequestBody formBody, String url) {
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Adds the same Accept header to every request this client sends.
                Request.Builder requestBuilder = original.newBuilder().addHeader("Accept", "application/json;versions=1");
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        // A new client and Retrofit instance are built on every call.
        OkHttpClient client = httpClient.build();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(client);
        Retrofit retrofit = builder.build();
        ApiCalls client_api = retrofit.create(ApiCalls.class);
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
                    // Retrofit gives a null body for non-2xx replies. The exception is caught
                    // below, so such a reply shows no dialog, only that the request failed.
                    String res = response.body().string();
                    Log.d("Responce_data", res);
                    EmailStatusResponse result = new Gson().fromJson(res, EmailStatusResponse.class);

                    // Only the exact string "yes" opens the on dialog; a null status throws into
                    // the catch and is reported as a failed request.
                    if (result.getEmail_status().equals("yes")) {
                        switchOnData();
                    } else {
                        switchOffData();
                    }
                    // The server's message is shown after the on or off dialog opens, so both
                    // appear.
                    Common_utill.showInfoMsg(mContext, result.getMessage());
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
     * Posts formBody to the endpoint named by url and shows the message field of the server's
     * AddEmailResponse; the row has already left the list.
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
        // Shown before the content is replaced because ProgressDialog sets up its own layout on
        // first show, which would overwrite an earlier one.
        progressDoalog.show();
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
        return addedRows.size();
    }
}
