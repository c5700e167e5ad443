/*
 * Shows each whitelisted email in a list row with an on/off switch and a delete icon, and sends
 * each change to the server as a form POST. Toggling a switch writes the new status into the
 * shared list and posts it through emailStatus, whose parsed reply picks one of two confirmation
 * dialogs. Tapping delete posts through deleteData and drops the row at once, without waiting for
 * the reply. Both requests build their own Retrofit client against Common_Strings.client_url and
 * parse the raw reply with Gson.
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
import com.dalrafen.app.Model.WhiteListResponse;
import com.dalrafen.app.Model.WhiteStatusResponse;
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

public class WhiteListAdapter extends RecyclerView.Adapter<WhiteListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself, stored by reference in the constructor, so status changes and
     * removals made here are seen by anyone holding the same list.
     */
    private ArrayList<WhiteListResponse.WhiteList> whitelist;
    /**
     * Latest confirmation dialogs; each switchOnData or switchOffData call replaces the reference
     * with a newly built dialog.
     */
    Dialog request_switch_on, request_switch_off;

    /**
     * Holds one row's views, looked up once when the row is created so later binds reuse them
     * instead of searching the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView emailTV;
        private ImageView deleteIV;
        private SwitchButton switch_Button;

        public MyViewHolder(View view) {

            super(view);
            emailTV = view.findViewById(R.id.emailTV);
            deleteIV = view.findViewById(R.id.deleteIV);
            switch_Button = view.findViewById(R.id.switch_button);
        }
    }

    public WhiteListAdapter(Context mContext, ArrayList<WhiteListResponse.WhiteList> whitelist) {
        this.mContext = mContext;
        this.whitelist = whitelist;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_whitelist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.emailTV.setText(whitelist.get(position).getWhitelist());

        // Only the exact string "yes" shows the switch on; any other value, including another
        // letter case, shows it off. A null status throws here. A recycled switch is set without
        // its old listener and without the animation, whose end would report the change as the
        // user's.
        holder.switch_Button.setOnCheckedChangeListener(null);
        holder.switch_Button.setEnableEffect(false);
        if (whitelist.get(position).getStatus().equals("yes")) {
            holder.switch_Button.setChecked(true);
        } else {
            holder.switch_Button.setChecked(false);
        }
        holder.switch_Button.setEnableEffect(true);

        // Fires only for changes after binding, because the listener is attached after the bound
        // state is applied. The two branches differ only in the status value sent and stored.
        holder.switch_Button.setOnCheckedChangeListener(new com.suke.widget.SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(com.suke.widget.SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // With no network the switch keeps its new look but nothing is sent and the
                    // row's stored status is unchanged, so the next bind of this row restores the
                    // old position.
                    if (Common_utill.isNetworkAvailable(mContext)) {
                        String device_id = Settings.Secure.getString(mContext.getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        try {
                            // The id comes from the position captured at bind; the rebinding done
                            // after a delete keeps that position in step with the list for rows
                            // that moved up.
                            RequestBody formBody = new FormBody.Builder()
                                    .add("status", "yes")
                                    .add("id", whitelist.get(position).getId())
                                    .build();
                            // Written before the request goes out and kept whatever the reply is,
                            // so a later rebind shows the toggled state.
                            whitelist.get(position).setStatus("yes");
                            // The path is relative and resolved against the base URL through the
                            // @Url parameter of ApiCalls.post.
                            emailStatus(formBody, "status-whitelist-api");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
                    }
                } else {
                    if (Common_utill.isNetworkAvailable(mContext)) {
                        String device_id = Settings.Secure.getString(mContext.getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        try {
                            RequestBody formBody = new FormBody.Builder()
                                    .add("status", "no")
                                    .add("id", whitelist.get(position).getId())
                                    .build();
                            whitelist.get(position).setStatus("no");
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

        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, not at bind: a second tap on a row that is already
                // removed has none and does nothing.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (Common_utill.isNetworkAvailable(mContext)) {
                    String device_id = Settings.Secure.getString(mContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    try {
                        // The row's Id goes out as user_id and its Whitelist_id as whitelist_id,
                        // together with this device's Android ID.
                        RequestBody formBody = new FormBody.Builder()
                                .add("device_unique_id", device_id)
                                .add("whitelist_id", whitelist.get(position).getWhitelist_id())
                                .add("user_id", whitelist.get(position).getId())
                                .build();
                        deleteData(formBody, "delete-whitelist-api");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Removed locally right after the request is queued, even when building the
                    // form threw, and regardless of what the server answers.
                    whitelist.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds the rows that moved up so their switch listeners capture their new
                    // positions; deleting index 2 of 5 leaves 4 rows and calls
                    // notifyItemRangeChanged(2, 4), which covers the rows now at indices 2 and 3.
                    notifyItemRangeChanged(position, whitelist.size());
                } else {
                    Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
                }
            }
        });
    }

    /**
     * Posts one status change behind a spinner until the reply arrives. A new OkHttpClient and
     * Retrofit are built on every call, and the interceptor adds the Accept header to each
     * outgoing request. With no converter factory the reply arrives as raw ResponseBody, so it is
     * read as a string and parsed with Gson here.
     */
    private void emailStatus(RequestBody formBody, String switch_status) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor
                (new Interceptor() {
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder newRequest = chain.request().newBuilder();
                        newRequest.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(newRequest.build());
                    }
                }).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(client)
                .build();

        ApiCalls service = retrofit.create(ApiCalls.class);
        Call<ResponseBody> call = service.post(switch_status, formBody);
        // Shown before setContentView so the custom progress layout replaces the dialog's default
        // content.
        final ProgressDialog progressDoalog = new ProgressDialog(mContext);
        progressDoalog.show();
        if (progressDoalog.getWindow() != null) {
            // Clears the default frame so only the custom progress layout is visible.
            progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back closes the spinner but a touch outside does not; closing it does not cancel the
        // call, whose callback still runs.
        progressDoalog.setCancelable(true);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setContentView(R.layout.progress_dialog);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Dismissed before parsing so the spinner closes even when the body cannot be read
                // or parsed.
                progressDoalog.dismiss();
                try {
                    // A non-2xx reply leaves body() null. The exception that follows is caught
                    // below, so no dialog appears, only that the request failed.
                    String sm_data = response.body().string();
                    Log.d("Responce_data", sm_data);
                    Gson gson = new Gson();
                    WhiteStatusResponse result = gson.fromJson(sm_data, WhiteStatusResponse.class);
                    // "yes" selects the on dialog and any other value selects the off one. A
                    // missing status throws into the catch below.
                    if (result.getWhitelist_status().equals("yes")) {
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
                // Reached for transport errors such as no connection or a timeout; the throwable's
                // own message is shown as is.
                progressDoalog.dismiss();
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds and shows a fresh dialog with the shared status layout on each call; its button only
     * closes it.
     */
    private void switchOnData() {
        request_switch_on = new Dialog(mContext);
        request_switch_on.setContentView(R.layout.email_status_dialog);
        // Transparent window so the layout's own background gives the dialog its shape.
        request_switch_on.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button submitBT = request_switch_on.findViewById(R.id.submitBT);
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request_switch_on.dismiss();
            }
        });

        request_switch_on.show();
        request_switch_on.setCancelable(true);
    }

    /**
     * Uses the same layout as switchOnData; the two differ only in which field holds the dialog.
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
     * Same client setup as emailStatus, but shows a plain spinner with a fixed message and, on a
     * parsed reply, displays the server's message instead of choosing a dialog.
     */
    private void deleteData(RequestBody formBody, String delete_Api) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor
                (new Interceptor() {
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder newRequest = chain.request().newBuilder();
                        newRequest.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(newRequest.build());
                    }
                }).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(client)
                .build();

        ApiCalls service = retrofit.create(ApiCalls.class);
        Call<ResponseBody> call = service.post(delete_Api, formBody);
        final ProgressDialog progressDoalog = new ProgressDialog(mContext);
        progressDoalog.setMessage("CyberAlert");
        progressDoalog.setTitle("");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDoalog.show();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                progressDoalog.dismiss();
                try {
                    String sm_data = response.body().string();
                    Log.d("Responce_data", sm_data);
                    Gson gson = new Gson();
                    // Only the message field of the parsed reply is read.
                    AddEmailResponse result = gson.fromJson(sm_data, AddEmailResponse.class);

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

    @Override
    public int getItemCount() {
        // Read live from the shared list, so the count drops by one right after each local delete.
        return whitelist.size();
    }
}
