/*
 * Loads the advisories for this device from the server, shows them in a searchable list, and then
 * registers the device. onCreateView binds the views and calls request, which posts the device's
 * ANDROID_ID to "view-advisory-api" through loadAdvisories. Any parsed response then calls
 * deviceRequest, which posts device details to "insert-api" through deviceData; that response is
 * only parsed and logged. When the list is non-empty, recycle installs the adapter and connects
 * the SearchView to its filter. Each network call builds its own OkHttp client, which adds an
 * Accept header, and its own Retrofit instance.
 */
package com.dalrafen.app.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalrafen.app.Adapter.Frag_Adapter_Advisory;
import com.dalrafen.app.Api.ApiCalls;
import com.dalrafen.app.Model.DeviceEntryResponse;
import com.dalrafen.app.Model.ViewAdvisoryResponse;
import com.dalrafen.app.R;
import com.dalrafen.app.utils.Common_Strings;
import com.dalrafen.app.utils.Common_utill;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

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

public class Fragment_advisory extends Fragment{
    private Activity mActivity;
    private Context mContext;
    private SharedPreferences mSharedPref;
    private RecyclerView advisoryRV;
    /**
     * recycle declares a local adapter of the same name, so this field is not the instance given
     * to the RecyclerView.
     */
    Frag_Adapter_Advisory adapter;
    Date date1;
    Date date2;
    private SearchView searchView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advisory, container, false);

        initView(view);
        // request reads mContext for the network check and the content resolver, so this
        // assignment must come before request is called.
        mContext = getContext();
        request();
        return view;
    }

    private void initView(View view) {
        searchView = view.findViewById(R.id.searchView);
        advisoryRV = view.findViewById(R.id.advisoryRV);
        // The same "sharedPref" file supplies the "fcm_token" that deviceRequest sends.
        mSharedPref = getActivity().getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
        advisoryRV.setHasFixedSize(true);
        // This runs from initView, which onCreateView calls before it assigns mContext, so the
        // manager is built with whatever mContext holds at that moment.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        advisoryRV.setLayoutManager(mLayoutManager);
    }

    /**
     * With no network the screen only shows the check_internet message, and neither the list nor
     * the device registration is requested.
     */
    private void request() {
        if (Common_utill.isNetworkAvailable(mContext)) {
            // ANDROID_ID is the only field sent, so the server picks the advisories by device
            // alone.
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                RequestBody mBody = new FormBody.Builder()
                        .add("device_unique_id", android_id)
                        .build();
                loadAdvisories(mBody, "view-advisory-api");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));

        }
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call. The endpoint name is passed
     * to ApiCalls.post together with the form body.
     */
    private void loadAdvisories(RequestBody mbody, String apiName) {
        OkHttpClient mclient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Every request through this client is rebuilt with the extra Accept
                        // header before it proceeds.
                        Request.Builder builder = chain.request().newBuilder();
                        builder.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(builder.build());
                    }
                })
                .build();

        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(mclient)
                .build();

        ApiCalls mApiCalls = mRetrofit.create(ApiCalls.class);
        Call<ResponseBody> call = mApiCalls.post(apiName, mbody);
        // The dialog is shown before the call is queued. Back can cancel it, but nothing ties the
        // dialog to the call, so the callback still runs afterwards.
        final ProgressDialog progressDoalog = new ProgressDialog(getContext());
        progressDoalog.show();
        if (progressDoalog.getWindow() != null) {
            // The transparent background leaves only the custom progress_dialog layout visible.
            progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDoalog.setCancelable(true);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setContentView(R.layout.progress_dialog);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // A screen that has gone (rotated or finished) took its dialog's window with it.
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                try {
                    // Retrofit leaves body() null for non-2xx responses, so such a reply throws
                    // here and ends in the request_failed message.
                    String data = response.body().string();
                    Log.d("Responce_data",data);
                    Gson gSon = new Gson();
                    ViewAdvisoryResponse alert_response = gSon.fromJson(data, ViewAdvisoryResponse.class);
                    // A null parse, as from an empty body, skips both the list and the device
                    // registration.
                    if(alert_response!=null) {
                        ArrayList<ViewAdvisoryResponse.AdvisoryList> myList= alert_response.getAdvisory();

                        // Registration runs whether the list is empty or not, as long as the
                        // response parsed.
                        if(myList!=null&&myList.size()>0)
                        {
                            recycle(myList);
                            deviceRequest();

                        }
                        else
                        {
                            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.data_not_found));
                            deviceRequest();
                        }

                    }
                    Log.e("result", "" +  alert_response);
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
                // onFailure covers transport errors such as no connection or a timeout; HTTP error
                // codes go to onResponse instead.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Offline, this returns silently, because the list request has already warned the user.
     */
    private void deviceRequest() {
        if (Common_utill.isNetworkAvailable(mContext)) {
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            String deviceName = android.os.Build.MANUFACTURER;
            String deviceModelName = android.os.Build.MODEL;
            String deviceOs = "Android";
            // If no token was ever stored, an empty string is sent as device_token.
            String deviceToken = mSharedPref.getString("fcm_token","");
            RequestBody requestBody = new FormBody.Builder()
                    .add("device_name", deviceName)
                    .add("device_model_name", deviceModelName)
                    .add("device_os",deviceOs)
                    .add("device_unique_id",android_id)
                    .add("device_token",deviceToken)
                    .build();
            deviceData(requestBody,"insert-api");


        }
    }

    /**
     * Unlike loadAdvisories, this shows no progress dialog and does not check isAdded before its
     * callbacks use mContext.
     */
    private void deviceData(RequestBody mbody, String apiName) {
        OkHttpClient mclient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        builder.addHeader("Accept","application/json;versions=1");
                        return chain.proceed(builder.build());
                    }
                })
                .build();

        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(mclient)
                .build();

        ApiCalls mApiCalls = mRetrofit.create(ApiCalls.class);
        Call<ResponseBody> call = mApiCalls.post(apiName,mbody );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String data = response.body().string();
                    Log.d("Responce_data",data);
                    Gson gSon = new Gson();
                    DeviceEntryResponse alert_response = gSon.fromJson(data, DeviceEntryResponse.class);
                    Log.e("result",""+ alert_response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) { Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show(); }
        });
    }

    /**
     * Each call builds a new adapter and replaces the search listener, so the query always filters
     * the most recently loaded list.
     */
    private void recycle(ArrayList<ViewAdvisoryResponse.AdvisoryList> list) {

        Frag_Adapter_Advisory adapter = new Frag_Adapter_Advisory(mContext, list);
        advisoryRV.setAdapter(adapter);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happened on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filter runs on every keystroke, and an empty query is passed on as it is.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }
}
