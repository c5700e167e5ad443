/*
 * Shows the device's alerts in a list fetched from "my-alerts-api", filtered by six switches and
 * narrowed locally by the search box. onCreateView runs request once, and every switch change runs
 * it again. request turns the switch states into two JSON strings and passes the form to
 * sendRequest, which posts it with Retrofit and remembers the call in latestCall. A reply to the
 * latest call is parsed and handed to recycle, which builds a new adapter, applies the typed query
 * again and attaches the search listener.
 */
package com.dalrafen.app.Fragment;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrafen.app.Adapter.Frag_Adapter_My_Alert;
import com.dalrafen.app.Api.ApiCalls;
import com.dalrafen.app.Model.MyAlertResponse;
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
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class Fragment_my_alert extends Fragment {
    SharedPreferences mSharedPref;
    private Context mContext;
    private RecyclerView alertRV;
    private SearchView searchView;
    private LinearLayout layout_chance_damage_high;
    /**
     * Chance switches fill the chance JSON and damage switches fill the damage JSON; green, yellow
     * and red map to low, medium and high.
     */
    private SwitchButton chanceGreen_switch_button, chanceYellow_switch_button, chanceRed_switch_button
            , damageGreen_switch_button, damageYellow_switch_button, damageRed_switch_button;
    /**
     * Replaced on every successful load; the search listener filters whichever adapter is current.
     */
    Frag_Adapter_My_Alert adapter;
    // Only the reply to the latest request is shown; an earlier one may arrive after it.
    private Call<ResponseBody> latestCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_alert, container, false);
        mContext = getActivity();
        mSharedPref = mContext.getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
        // initView must run before request, because request reads every switch's state.
        initView(view);
        request();
        return view;
    }

    private void initView(View view) {
        chanceGreen_switch_button = view.findViewById(R.id.chanceGreen_switch_button);
        chanceYellow_switch_button = view.findViewById(R.id.chanceYellow_switch_button);
        chanceRed_switch_button = view.findViewById(R.id.chanceRed_switch_button);
        damageGreen_switch_button = view.findViewById(R.id.damageGreen_switch_button);
        damageYellow_switch_button = view.findViewById(R.id.damageYellow_switch_button);
        damageRed_switch_button = view.findViewById(R.id.damageRed_switch_button);
        alertRV = view.findViewById(R.id.alertRV);
        searchView = view.findViewById(R.id.searchView);
        // Tells the RecyclerView that changes to its items do not change its own size, so it need
        // not measure itself again on each update.
        alertRV.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        alertRV.setLayoutManager(mLinearLayoutManager);
        layout_chance_damage_high = view.findViewById(R.id.chanceSwitch);
        // Any switch change reloads the alert list with the new filters
        chanceGreen_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Both branches reload; request reads all six switches itself, so the new state
                // needs no passing.
                if (isChecked) {
                    request();
                } else {
                    request();
                }
            }
        });

        chanceYellow_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    request();
                } else {
                    request();
                }
            }
        });

        chanceRed_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    request();
                } else {
                    request();
                }
            }
        });

        damageGreen_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    request();
                } else {
                    request();
                }
            }
        });
        damageYellow_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    request();
                } else {
                    request();
                }
            }
        });
        damageRed_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    request();
                } else {
                    request();
                }
            }
        });
    }

    /**
     * Builds the filter form from the current state of the switches; with no network nothing is
     * sent, and the user is told to check the connection.
     */
    private void request() {
        RequestBody requestBody;
        if (Common_utill.isNetworkAvailable(mContext)) {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            // The search field sent is always a single space; text in the SearchView is applied on
            // the device by the adapter's filter, not sent.
            String s = " ";
            try {
                // Example: with only the green chance switch and the red damage switch on, chance
                // gets low=yes, medium=no, high=no and damage gets low=no, medium=no, high=yes.
                if (chanceGreen_switch_button.isChecked()) {
                    jsonObject1.put("low", "yes");
                } else {
                    jsonObject1.put("low", "no");
                }

                if (chanceYellow_switch_button.isChecked()) {
                    jsonObject1.put("medium", "yes");
                } else {
                    jsonObject1.put("medium", "no");
                }

                if (chanceRed_switch_button.isChecked()) {
                    jsonObject1.put("high", "yes");
                } else {
                    jsonObject1.put("high", "no");
                }

                if (damageGreen_switch_button.isChecked()) {
                    jsonObject2.put("low", "yes");
                } else {
                    jsonObject2.put("low", "no");
                }
                if (damageYellow_switch_button.isChecked()) {
                    jsonObject2.put("medium", "yes");
                } else {
                    jsonObject2.put("medium", "no");
                }
                if (damageRed_switch_button.isChecked()) {
                    jsonObject2.put("high", "yes");
                } else {
                    jsonObject2.put("high", "no");
                }

                // Each JSON object is sent as its string form inside an ordinary form field.
                requestBody = new FormBody.Builder()
                        .add("device_unique_id", androidId)
                        .add("search", s)
                        .add("chance", String.valueOf(jsonObject1))
                        .add("damage", String.valueOf(jsonObject2))
                        .build();

                sendRequest(requestBody, "my-alerts-api");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Builds a new OkHttpClient and Retrofit for each call and reads the reply as a raw
     * ResponseBody, parsed by hand; a progress dialog covers the wait.
     */
    private void sendRequest(RequestBody requestBody, String url) {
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
        // Recorded before enqueue so the callback can compare; a newer request overwrites it,
        // which makes this call stale.
        latestCall = call;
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
                // A detached fragment has no usable context or views, so the reply is dropped.
                if (!isAdded()) {
                    return;
                }

                // The dialog is dismissed before the staleness check, so every request closes its
                // own dialog, even one that was superseded.
                progressDoalog.dismiss();
                if (call != latestCall) {
                    return;
                }
                String responseCallBack;
                try {
                    // Null for non-2xx responses; that case falls into the catch, which leaves the
                    // list unchanged and says the request failed.
                    responseCallBack = response.body().string();
                    Log.d("Responce_data", responseCallBack);
                    Gson gson = new Gson();
                    MyAlertResponse alertResponse = gson.fromJson(responseCallBack, MyAlertResponse.class);
                    // Gson returns null for an empty body; in that case the list and its
                    // visibility stay unchanged.
                    if (alertResponse != null) {
                        alertRV.setVisibility(View.VISIBLE);
                        ArrayList<MyAlertResponse.Advisory> data = alertResponse.getAdvisory();
                        // A reply with no advisory array hides the list and reports that no data
                        // was found.
                        if (data != null) {
                            recycle(data);
                        } else {
                            Common_utill.showInfoMsg(mContext, mContext.getString(R.string.data_not_found));
                            alertRV.setVisibility(View.GONE);
                        }
                    }

                    Log.e("result", "" + alertResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }
            }

            // Failures are not compared with latestCall, so a superseded call that fails still
            // shows its error.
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
     * Builds a new adapter for each result list instead of updating the old one.
     */
    private void recycle(ArrayList<MyAlertResponse.Advisory> response) {
        adapter = new Frag_Adapter_My_Alert(mContext, response) ;
        alertRV.setAdapter(adapter);
        // The new list keeps the search that is still typed.
        adapter.getFilter().filter(searchView.getQuery());
        // Because the listener is attached here, the search box filters nothing until the first
        // list has loaded.
        searchData();
    }

    /**
     * Sets one query listener and replaces any earlier one; it reads the adapter field on each
     * change, so it filters the latest list. Submitting returns false, which leaves the
     * SearchView's default handling in place.
     */
    private void searchData() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

    }


}
