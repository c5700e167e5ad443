/*
 * Manages the device's whitelist. When the view is created, the server's list is fetched and shown
 * in one RecyclerView, and entries added in this session are kept in addedRows and shown in a
 * second one. The plus icon opens a dialog; submitting passes the typed text through request() to
 * addWhitelist. A success reply adds the entry locally and then fetches the server list again
 * through showWhiteList and showWhiteData. Each network method builds its own OkHttp client and
 * Retrofit instance, shows a progress dialog and parses the reply with Gson.
 */
package com.dalrafen.app.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrafen.app.Adapter.WhiteEmailAdapter;
import com.dalrafen.app.Adapter.WhiteListAdapter;
import com.dalrafen.app.Api.ApiCalls;
import com.dalrafen.app.Model.AddEmailResponse;
import com.dalrafen.app.Model.ExRow;
import com.dalrafen.app.Model.WhiteListResponse;
import com.dalrafen.app.R;
import com.dalrafen.app.utils.Common_Strings;
import com.dalrafen.app.utils.Common_utill;
import com.google.gson.Gson;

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
 * Lists, and adds to, the whitelist entries for this device's ANDROID_ID.
 */
public class Fragment_whiteList extends Fragment implements View.OnClickListener {
    private Toolbar mToolbar;
    private Context mContext;
    private ImageView plusIV;
    private RecyclerView emailRV, whitelistRV;
    Dialog dialog_add_email;
    /**
     * Replaced each time the add dialog opens; request() and the add callback both read the
     * current instance.
     */
    private EditText emailET;

    WhiteEmailAdapter mAdapter;
    /**
     * Kept only in memory for this fragment instance. It grows by one entry for each confirmed
     * add, and emailRV shows it.
     */
    List<ExRow> addedRows = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whitelist, container, false);

        mToolbar = view.findViewById(R.id.toolbar_whitelist);
        plusIV = view.findViewById(R.id.plusIV);

        // mContext is the host activity; every network helper and message below depends on it.
        mContext = getActivity();

        backfunctionality();

        // The fragment itself handles the plus icon's clicks, in the switch in onClick.
        plusIV.setOnClickListener(this);

        // emailRV shows rows added locally; its adapter is set only after the first successful
        // add.
        emailRV = view.findViewById(R.id.emailRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        emailRV.setLayoutManager(mLayoutManager);
        emailRV.setItemAnimator(new DefaultItemAnimator());

        // whitelistRV shows the server's list; recycle() sets its adapter once data arrives.
        whitelistRV = view.findViewById(R.id.whitelistRV);
        LinearLayoutManager PLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        whitelistRV.setLayoutManager(PLayoutManager);
        whitelistRV.setItemAnimator(new DefaultItemAnimator());


        // The fetch starts as soon as the views are set up, so the list loads on first display.
        showWhiteList();

        return view;
    }

    private void showWhiteList() {

        // When offline, the fetch is skipped and only the check_internet message appears.
        if (Common_utill.isNetworkAvailable(mContext)) {

            String device_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                RequestBody requestBody = new FormBody.Builder()

                        .add("device_unique_id", device_id)
                        .build();
                // Only the device id is sent; the server returns that device's whitelist.
                showWhiteData(requestBody, "show-whitelist-api");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Follows the same client, dialog and callback pattern as addWhitelist, but parses the reply
     * as WhiteListResponse.
     */
    private void showWhiteData(RequestBody requestBody, String apiName) {

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder ongoing = chain.request().newBuilder();
                        ongoing.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(ongoing.build());
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(client)
                .build();
        ApiCalls service = retrofit.create(ApiCalls.class);
        Call<ResponseBody> call = service.post(apiName, requestBody);

        final ProgressDialog progressDoalog;
        progressDoalog = new ProgressDialog(getContext());
        progressDoalog.show();
        if (progressDoalog.getWindow() != null) {
            progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        progressDoalog.setCancelable(true);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setContentView(R.layout.progress_dialog);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Returning when the fragment is detached keeps the callback away from a dead
                // context and views.
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                try {
                    // A non-2xx reply has a null body, which throws here, and the catch shows
                    // request_failed.
                    String responseData = response.body().string();
                    Log.d("Responce_data", responseData);

                    WhiteListResponse whitelistResponse = new Gson().fromJson(responseData, WhiteListResponse.class);

                    ArrayList<WhiteListResponse.WhiteList> whiteList = whitelistResponse.getWhitelist();

                    // An empty or missing list only shows data_not_found. recycle is not called,
                    // so whatever adapter whitelistRV already had stays in place.
                    if (whiteList != null && whiteList.size() > 0) {

                        recycle(whiteList);

                    } else {

                        Common_utill.showInfoMsg(mContext, mContext.getString(R.string.data_not_found));

                    }


                    Log.e("result", "" + whitelistResponse);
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
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Handles the add-whitelist reply. On "success" it calls showWhiteList, which opens a second
     * dialog and request. The server message is shown whatever the status. An error status or a
     * null status throws inside the try, and the catch says the request failed.
     */
    private void addWhitelist(RequestBody requestBody, String apiName) {
        // Each call gets a new client whose interceptor adds the versioned Accept header.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder ongoing = chain.request().newBuilder();
                        ongoing.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(ongoing.build());
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(client)
                .build();
        ApiCalls service = retrofit.create(ApiCalls.class);
        Call<ResponseBody> call = service.post(apiName, requestBody);

        final ProgressDialog progressDoalog;
        progressDoalog = new ProgressDialog(getContext());
        progressDoalog.show();
        if (progressDoalog.getWindow() != null) {
            progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        progressDoalog.setCancelable(true);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setContentView(R.layout.progress_dialog);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                try {
                    String responseData = response.body().string();
                    Log.d("Responce_data", responseData);

                    AddEmailResponse addEmailResponse = new Gson().fromJson(responseData, AddEmailResponse.class);

                    // The check ignores case, so "SUCCESS" also counts as success.
                    if (addEmailResponse.getStatus().equalsIgnoreCase("success")) {
                        // The entry text is read from emailET when the reply arrives, not when the
                        // request was sent.
                        addedRows.add(new ExRow(emailET.getText().toString()));
                        // A new adapter wraps the same growing list each time, so the latest entry
                        // appears with all earlier ones.
                        mAdapter =  new WhiteEmailAdapter(mContext, addedRows);
                        emailRV.setAdapter(mAdapter);

                        showWhiteList();


                    }
                    // This runs for any parsed status, so on success the server message shows
                    // alongside the refetch.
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
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call replaces whitelistRV's adapter with a new one over the given list.
     */
    private void recycle(ArrayList<WhiteListResponse.WhiteList> whiteList) {

        WhiteListAdapter mAdapter = new WhiteListAdapter(mContext, whiteList);
        whitelistRV.setAdapter(mAdapter);
    }

    /**
     * The back listener is set only on Lollipop and above; on older versions the navigation icon
     * has no handler.
     */
    private void backfunctionality() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {

        // Only the plus icon is handled; any other view id falls through the switch and nothing
        // happens.
        switch (view.getId()) {

            case R.id.plusIV:

                // A new dialog, and with it a new emailET, is created on every tap.
                dialog_add_email = new Dialog(mContext);
                dialog_add_email.setContentView(R.layout.dialog_whitelist);
                dialog_add_email.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                emailET  = dialog_add_email.findViewById(R.id.emailET);
                Button submitBT = dialog_add_email.findViewById(R.id.submitBT);

                submitBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only a completely empty field is rejected. For example, "" shows the
                        // prompt and refocuses the field, while " " is sent as it is.
                        if (emailET.getText().toString().isEmpty()) {
                            Common_utill.showInfoMsg(mContext, "Please enter whitelist name");
                            emailET.requestFocus();
                        } else {

                            // The entry joins addedRows when the server confirms it.
                            // Dismissing does not clear the EditText, so request() can still read
                            // the typed text afterwards.
                            dialog_add_email.dismiss();
                            request();

                        }

                    }
                });

                dialog_add_email.show();
                // The user can close the dialog with back without submitting, in which case no
                // request is sent.
                dialog_add_email.setCancelable(true);

                break;
        }
    }

    /**
     * Builds the add request from the device id and the current emailET text, and does nothing but
     * show a message when offline.
     */
    private void request() {
        if (Common_utill.isNetworkAvailable(mContext)) {

            String device_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                RequestBody requestBody = new FormBody.Builder()

                        .add("device_unique_id", device_id)
                        .add("whitelist", emailET.getText().toString())
                        .build();
                // The server reply decides whether the entry is added to addedRows; nothing is
                // added before it arrives.
                addWhitelist(requestBody, "add-whitelist-api");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }
}
