/*
 * Shows one advisory in detail and tells the server this device has seen it. When the view is
 * created, the fragment sets up the toolbar back arrow, finds the detail views, and sends a form
 * request. The fields in that request depend on HomeActivity's data field, so the fragment must be
 * hosted by HomeActivity. loadAlert posts the form through Retrofit while a progress dialog is
 * shown. It then parses the JSON reply with Gson into SingleAdvisoryResponse, updates the stored
 * badge count and fills the views from the returned content. The same data field decides where the
 * back arrow goes.
 */
package com.dalrafen.app.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrafen.app.Activity.HomeActivity;
import com.dalrafen.app.Activity.NotificationActivity;
import com.dalrafen.app.Api.ApiCalls;
import com.dalrafen.app.Model.SingleAdvisoryResponse;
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
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Displays one advisory fetched from the server and records it as seen for this device's
 * ANDROID_ID.
 */
public class Fragment_my_alert_two extends Fragment implements View.OnClickListener {
    private Toolbar mtoolbar;
    private TextView titleTV;
    private ImageView arrow_next, arrow_back;
    /**
     * Holds the "viewId" argument when arguments are supplied; without arguments it keeps its
     * default of 0.
     */
    private int id;
    private Context mContext;
    private Activity mActivity;
    private TextView chanceTV,title_arrowTV,damageTV,schade_textTV,kans_textTV,title_textTV,
            advisory_textTV,version_textTV,uitgiftedatum_textTV,beschrijving_textTV,
            pgp_charset_textTV,pgp_signature_textTV,cve_textTV,mogle_textTV,
            pgp_textTV,toe_textTV,platform_textTV;
    private ImageView chanceIV,damageIV;
    private TextView mogleTV, beschrijvingTV,pgp_signatureTV;
    /**
     * Points to the "sharedPref" file, which is where the reply's badge count is written.
     */
    SharedPreferences mSharedPref;
    String data,notifdata;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_alert_two, container, false);

        mtoolbar = view.findViewById(R.id.toolbar_advisory_two);

        // Both are captured before initView runs, because initView opens shared preferences
        // through mContext and request() casts mContext to HomeActivity.
        mContext = getContext();
        mActivity = getActivity();

        // The toolbar has to be found before this call, since the back listener is attached to
        // mtoolbar.
        backfunctionality();

        initView(view);

        return view;
    }

    private void initView(final View view) {

        if (getArguments() != null) {
            id = getArguments().getInt("viewId");
        }

        // MODE_PRIVATE keeps the "sharedPref" file readable only by this app; the reply callback
        // writes badge_count here.
        mSharedPref = mContext.getSharedPreferences("sharedPref", Context.MODE_PRIVATE);

        chanceIV = view.findViewById(R.id.chanceIV);
        chanceTV = view.findViewById(R.id.chanceTV);
        damageIV = view.findViewById(R.id.damageIV);
        damageTV = view.findViewById(R.id.damageTV);
        title_arrowTV = view.findViewById(R.id.title_arrowTV);
        title_textTV = view.findViewById(R.id.title_textTV);
        advisory_textTV = view.findViewById(R.id.advisory_textTV);
        version_textTV = view.findViewById(R.id.version_textTV);
        kans_textTV = view.findViewById(R.id.kans_textTV);
        cve_textTV = view.findViewById(R.id.cve_textTV);
        kans_textTV = view.findViewById(R.id.kans_textTV);
        schade_textTV = view.findViewById(R.id.schade_textTV);
        uitgiftedatum_textTV = view.findViewById(R.id.uitgiftedatum_textTV);
        toe_textTV = view.findViewById(R.id.toe_textTV);
        platform_textTV = view.findViewById(R.id.platform_textTV);
        beschrijving_textTV = view.findViewById(R.id.beschrijving_textTV);
        mogle_textTV = view.findViewById(R.id.mogle_textTV);
        pgp_textTV = view.findViewById(R.id.pgp_textTV);
        pgp_charset_textTV = view.findViewById(R.id.pgp_charset_textTV);
        pgp_signature_textTV = view.findViewById(R.id.pgp_signature_textTV);
        pgp_signatureTV = view.findViewById(R.id.pgp_signatureTV);
        mogleTV = view.findViewById(R.id.mogleTV);
        beschrijvingTV = view.findViewById(R.id.beschrijvingTV);




        // The request is sent only after every detail view is found, because the reply callback
        // writes into these fields.
        request();
    }

    private void request() {
        // When offline, no request is sent and no progress dialog opens; only the check_internet
        // message is shown.
        if (Common_utill.isNetworkAvailable(mContext)) {

            // ANDROID_ID identifies the device to the server, so the advisory is marked seen for
            // this device.
            String device_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            // If HomeActivity.data is anything other than a single space, only
            // Common_Strings.advisory_id is sent. For example, when data is " " the else branch
            // runs instead and sends advisory_code with card_id in the advisory_id field. Both
            // branches call the same endpoint.
            if(!((HomeActivity)mContext).data.equals(" "))
            {
                RequestBody requestBody = new FormBody.Builder()
                        .add("device_unique_id", device_id)
                        .add("advisory_id", Common_Strings.advisory_id)
                        .add("seen","yes")
                        .build();
                loadAlert(requestBody, "view-single-advisory-api");


            }else{
                RequestBody requestBody = new FormBody.Builder()
                        .add("device_unique_id", device_id)
                        .add("advisory_code", Common_Strings.advisory_code)
                        .add("advisory_id", Common_Strings.card_id)
                        .add("seen","yes")
                        .build();
                loadAlert(requestBody, "view-single-advisory-api");
            }


        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }

    /**
     * apiName holds an endpoint name such as "view-single-advisory-api". A new client
     * is built on every call, and the interceptor adds the versioned Accept header to each
     * request.
     */
    private void loadAlert(RequestBody requestBody, String apiName) {
        // A fresh OkHttp client and Retrofit instance are built on each load, so nothing is shared
        // between requests.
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

        // The dialog is shown before the reply arrives and is dismissed in whichever callback
        // runs.
        final ProgressDialog progressDoalog;
        progressDoalog = new ProgressDialog(getContext());
        progressDoalog.show();
        if (progressDoalog.getWindow() != null) {
            progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // The back key cancels the dialog, but touches outside it do not. Cancelling does not stop
        // the call, so the callback still runs, and its dismiss then has no effect.
        progressDoalog.setCancelable(true);
        progressDoalog.setCanceledOnTouchOutside(false);
        // The custom layout is set after show(), because show() creates the dialog and installs
        // its default content, which would replace a layout set earlier.
        progressDoalog.setContentView(R.layout.progress_dialog);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Callbacks can arrive after the fragment is detached; returning early avoids
                // using mContext, the activity or views that no longer belong to a live fragment.
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                try {
                    // For a non-2xx reply Retrofit gives a null body, so this line throws and the
                    // catch shows request_failed.
                    String responseData = response.body().string();
                    Log.d("Responce_data", responseData);

                    SingleAdvisoryResponse singleAdvisoryResponse = new Gson().fromJson(responseData, SingleAdvisoryResponse.class);

                    String count = singleAdvisoryResponse.getCount();

                    // The badge is updated only for a non-null count other than "0". For example,
                    // a count of "3" stores "3" and refreshes the badge, while "0" leaves the
                    // stored value as it was.
                    if (count != null && !count.equals("0")) {
                        SharedPreferences.Editor mEditor = mSharedPref.edit();
                        mEditor.putString("badge_count", singleAdvisoryResponse.getCount());
                        // commit writes synchronously, so the new value is saved before
                        // setBadgeCount is called on HomeActivity.
                        mEditor.commit();

                        ((HomeActivity) getActivity()).setBadgeCount();
                    }

                    // When content is null, no view is filled and no message appears; the reply is
                    // only logged.
                    SingleAdvisoryResponse.Content object = singleAdvisoryResponse.getContent();

                    if (object != null) {

                        // A value of "gemiddeld" gives the yellow icon, "hoog" the red one, and
                        // any other value the green one. A null value throws, so the catch shows
                        // request_failed and later views stay empty.
                        if(object.getKans().equals("gemiddeld")){
                            chanceIV.setImageResource(R.drawable.round_yellow_icon);
                        } else if(object.getKans().equals("hoog")) {
                            chanceIV.setImageResource(R.drawable.round_red_icon);
                        } else {
                            chanceIV.setImageResource(R.drawable.round_green_icon);
                        }

                        if(object.getSchade().equals("gemiddeld")){
                            damageIV.setImageResource(R.drawable.round_yellow_icon);
                        } else if(object.getSchade().equals("hoog")) {
                            damageIV.setImageResource(R.drawable.round_red_icon);
                        } else {
                            damageIV.setImageResource(R.drawable.round_green_icon);
                        }

                       // On API 24 (N) and above the flag-taking fromHtml is used; older devices
                       // fall back to the single-argument form. Each HTML field below follows the
                       // same pattern.
                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            title_arrowTV.setText(Html.fromHtml(object.getTitel(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            title_arrowTV.setText(Html.fromHtml(object.getTitel()));
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            title_textTV.setText(Html.fromHtml(object.getTitel(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            title_textTV.setText(Html.fromHtml(object.getTitel()));
                        }
                        // Concatenating with "" turns a null field into the visible text "null"
                        // instead of throwing.
                        version_textTV.setText(""+object.getVersion());
                        uitgiftedatum_textTV.setText(""+object.getUitgiftedatum());
                        version_textTV.setText(""+object.getVersion());

                        kans_textTV.setText(""+object.getKans());
                        schade_textTV.setText(""+object.getSchade());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The label and the server text are parsed together as one HTML
                            // string, so the black label and the value share a single TextView.
                            mogleTV.setText(Html.fromHtml("<font color=black>Mogelijke oplossingen :</font>" + object.getMogelijke_oplossingen(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            mogleTV.setText(Html.fromHtml("<font color=black>Mogelijke oplossingen :</font>" + object.getMogelijke_oplossingen()));
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            beschrijvingTV.setText(Html.fromHtml("<font color=black>Beschrijving :</font>" + object.getBeschrijving(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            beschrijvingTV.setText(Html.fromHtml("<font color=black>Beschrijving :</font>" + object.getBeschrijving()));
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cve_textTV.setText(Html.fromHtml(object.getCve_id(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            cve_textTV.setText(Html.fromHtml(object.getCve_id()));
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            platform_textTV.setText(Html.fromHtml(object.getPlatforms(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            platform_textTV.setText(Html.fromHtml(object.getPlatforms()));
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            pgp_textTV.setText(Html.fromHtml(object.getPgp_version(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            pgp_textTV.setText(Html.fromHtml(object.getPgp_version()));
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The label text is shown exactly as written here, followed by the
                            // signature from the reply.
                            pgp_signatureTV.setText(Html.fromHtml("<font color=black>Pgp_signatutre  : </font>" + object.getPgp_signature(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            pgp_signatureTV.setText(Html.fromHtml("<font color=black>Pgp_signatutre  : </font>" + object.getPgp_signature()));
                        }

                        pgp_charset_textTV.setText(""+object.getPgp_charset());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            toe_textTV.setText(Html.fromHtml(object.getProducten_toepassing(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            toe_textTV.setText(Html.fromHtml(object.getProducten_toepassing()));
                        }

                        // The advisory code is shown as plain text, not parsed as HTML.
                        advisory_textTV.setText(""+object.getAdvisory_code());

                    }

                    Log.e("result", "" + singleAdvisoryResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or null error in the block above ends here. Views filled before
                    // the error keep their new text.
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                // Network or conversion failures show the throwable's message as a short toast.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The listener is only set on Lollipop and above, so on older versions tapping the navigation
     * icon does nothing.
     */
    public void backfunctionality() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When HomeActivity.data is not a single space, back opens
                    // NotificationActivity; otherwise it performs the normal back action.
                    if(!((HomeActivity)mContext).data.equals(" ")) {
                        Intent intent = new Intent(getActivity(), NotificationActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
