/*
 * Shows one advisory in detail and lets the user step to the previous or next advisory. Which
 * advisory to show comes from static fields on Common_Strings: request sends advisory_code and
 * card_id, and each response writes the neighbouring ids and codes back to next_card_id,
 * prev_card_id, next_code and prev_code. The arrow handlers in onClick read those fields for their
 * own request. Every path posts to "view-single-advisory-api" through loadAdvisory, which sets the
 * arrows' visibility and fills the text and icon views in place. For that reason initView binds
 * every view before it calls request, and every later tap just reloads the same fragment.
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

public class  Fragment_advisory_two extends Fragment implements View.OnClickListener {
    private Context mContext;
    private Activity mActivity;
    SharedPreferences mSharedPref;
    String data;
    private Toolbar mtoolbar;
    private ImageView arrow_back;
    private ImageView  arrow_next;
    private ImageView  chanceIV;
    private TextView chanceTV;
    /**
     * Holds the "viewId" argument, or 0 without arguments; the requests take their advisory id
     * from Common_Strings instead.
     */
    private int id;
    private ImageView  damageIV;
    private TextView damageTV;
    private TextView title_arrowTV;
    private TextView title_textTV;
    private TextView advisory_textTV;
    private TextView version_textTV;
    private TextView kans_textTV;
    private TextView cve_textTV;
    private TextView schade_textTV;
    private TextView uitgiftedatum_textTV;
    private TextView toe_textTV;
    private TextView platform_textTV;
    private TextView beschrijving_textTV;
    private TextView mogle_textTV;
    private TextView pgp_textTV;
    private TextView pgp_charset_textTV;
    private TextView pgp_signature_textTV;
    private TextView pgp_signatureTV;
    private TextView mogleTV;
    private TextView beschrijvingTV;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_advisory_two, container, false);
        // The toolbar must be found before backfunctionality, which attaches its navigation
        // listener to it.
        mtoolbar=view.findViewById(R.id.toolbar_advisory_two);
        // initView uses mContext for shared preferences and the first request, so both context
        // fields are set before it runs.
        mContext = getContext();
        mActivity = getActivity();
        backfunctionality();

        initView(view);
        return view;
    }

    private void initView(View view) {
        if (getArguments() != null) {
           id = getArguments().getInt("viewId");
        }
        mSharedPref = mContext.getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
        arrow_back=view.findViewById(R.id.arrow_back);
        arrow_next=view.findViewById(R.id.arrow_next);
        chanceIV=view.findViewById(R.id.chanceIV);
        chanceTV=view.findViewById(R.id.chanceTV);
        damageIV=view.findViewById(R.id.damageIV);
        damageTV=view.findViewById(R.id.damageTV);
        title_arrowTV=view.findViewById(R.id.title_arrowTV);
        title_textTV=view.findViewById(R.id.title_textTV);
        advisory_textTV=view.findViewById(R.id.advisory_textTV);
        version_textTV=view.findViewById(R.id.version_textTV);
        kans_textTV=view.findViewById(R.id.kans_textTV);
        cve_textTV=view.findViewById(R.id.cve_textTV);
        // A second lookup of kans_textTV returns the same view and changes nothing.
        kans_textTV=view.findViewById(R.id.kans_textTV);
        schade_textTV=view.findViewById(R.id.schade_textTV);
        uitgiftedatum_textTV=view.findViewById(R.id.uitgiftedatum_textTV);
        toe_textTV=view.findViewById(R.id.toe_textTV);
        platform_textTV=view.findViewById(R.id.platform_textTV);
        beschrijving_textTV=view.findViewById(R.id.beschrijving_textTV);
        mogle_textTV=view.findViewById(R.id.mogle_textTV);
        pgp_textTV=view.findViewById(R.id.pgp_textTV);
        pgp_charset_textTV=view.findViewById(R.id.pgp_charset_textTV);
        pgp_signature_textTV=view.findViewById(R.id.pgp_signature_textTV);
        pgp_signatureTV=view.findViewById(R.id.pgp_signatureTV);
        mogleTV=view.findViewById(R.id.mogleTV);
        beschrijvingTV=view.findViewById(R.id.beschrijvingTV);
        // Both arrows share this fragment's onClick, which tells them apart by view id.
        arrow_next.setOnClickListener(this);
        arrow_back.setOnClickListener(this);
       // The request comes last so that every view the response fills is already bound.
       request();

    }

    /**
     * Common_Strings.advisory_code and card_id must be set before this fragment is created,
     * because they alone pick the first advisory shown. Every request here and in onClick sends
     * seen as "no". Offline, only the check_internet message appears, and both arrows keep their
     * layout visibility.
     */
    private void request() {
        if (Common_utill.isNetworkAvailable(mContext)) {
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            RequestBody mBody = new FormBody.Builder()
                    .add("device_unique_id", android_id)
                    .add("advisory_code", Common_Strings.advisory_code)
                    .add("advisory_id", Common_Strings.card_id)
                    .add("seen", "no")
                    .build();
            loadAdvisory(mBody, "view-single-advisory-api");

        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));

        }
    }


    /**
     * Builds a new OkHttp client, Retrofit instance and progress dialog on each call, so each
     * arrow tap shows its own dialog until its response arrives. Views are updated in place, and
     * the latest response decides what stays on screen.
     */
    private void loadAdvisory(RequestBody mbody, String apiName) {
        OkHttpClient mclient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // Every request through this client carries this Accept header.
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
        final ProgressDialog progressDoalog = new ProgressDialog(getContext());
        progressDoalog.show();
        if (progressDoalog.getWindow() != null) {
            progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back can dismiss the dialog, but the call keeps running and still updates the views.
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
                    // Retrofit leaves body() null for non-2xx responses, so such a reply throws
                    // here and shows request_failed without changing the screen.
                    String data1 = response.body().string();
                    Log.d("Responce_data", data1);
                    Gson gSon = new Gson();
                    SingleAdvisoryResponse alert_response = gSon.fromJson(data1, SingleAdvisoryResponse.class);
                    String next_id;
                    String prev_id;
                    // An empty body parses to null, and the catch abandons all rendering below. A
                    // missing next or previous id hides its arrow, as "0" does.
                    next_id=alert_response.getNext_advisory_id();
                    prev_id=alert_response.getPre_advisory_id();
                    // These are stored statically so that onClick can use them after this callback
                    // returns. Each new response overwrites them, which lets repeated taps walk
                    // along the chain of advisories.
                    Common_Strings.next_card_id=next_id;
                    Common_Strings.prev_card_id=prev_id;
                    Common_Strings.next_code=alert_response.getNext_advisory_code();
                    Common_Strings.prev_code=alert_response.getPre_advisory_code();
                    // an id of "0" means there is no neighbouring advisory
                    if(next_id == null || next_id.equals("0"))
                    {
                        arrow_next.setVisibility(View.GONE);

                    }
                    else {
                        arrow_next.setVisibility(View.VISIBLE);
                    }

                    if(prev_id == null || prev_id.equals("0"))
                    {
                        arrow_back.setVisibility(View.GONE);
                    }
                    else {
                        arrow_back.setVisibility(View.VISIBLE);
                    }
                    // Without content the arrows are still updated, but the text and icons keep
                    // what they showed before.
                    SingleAdvisoryResponse.Content content=alert_response.getContent();
                    if (content!=null){
                        // "gemiddeld" maps to yellow and "hoog" to red. Any other string,
                        // including one in different letter case, falls through to green. A null
                        // kans or schade throws here, so the catch shows request_failed after the
                        // arrows have already changed.
                        if (content.getKans().equals("gemiddeld")){
                            chanceIV.setImageResource(R.drawable.round_yellow_icon);
                        }
                        else if (content.getKans().equals("hoog")){
                            chanceIV.setImageResource(R.drawable.round_red_icon);
                        }
                        else {
                            chanceIV.setImageResource(R.drawable.round_green_icon);
                        }
                        if (content.getSchade().equals("gemiddeld")){
                            damageIV.setImageResource(R.drawable.round_yellow_icon);
                        }
                        else if (content.getSchade().equals("hoog")){
                            damageIV.setImageResource(R.drawable.round_red_icon);
                        }
                        else {
                            damageIV.setImageResource(R.drawable.round_green_icon);
                        }
                        // From API 24 the flag form of Html.fromHtml is used, and below that the
                        // older one-argument form, so HTML entities and tags in the title render
                        // on every version.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            title_arrowTV.setText(Html.fromHtml(content.getTitel(), Html.FROM_HTML_MODE_LEGACY));
                        } else {

                            title_arrowTV.setText(Html.fromHtml(content.getTitel()));
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The same title fills a second view, so both places always match.
                            title_textTV.setText(Html.fromHtml(content.getTitel(), Html.FROM_HTML_MODE_LEGACY));
                        } else {

                            title_textTV.setText(Html.fromHtml(content.getTitel()));
                        }
                        // Prepending "" makes a null field show as the text "null" instead of
                        // throwing.
                        version_textTV.setText(""+content.getVersion());
                        uitgiftedatum_textTV.setText(""+content.getUitgiftedatum());
                        version_textTV.setText(""+content.getVersion());
                        kans_textTV.setText(""+content.getKans());
                        schade_textTV.setText(""+content.getSchade());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The label is placed in front of the server's HTML, so both are
                            // parsed together into one styled string. A null field appends the
                            // text "null" after the label.
                            mogleTV.setText(Html.fromHtml("<font color=black>Mogelijke oplossingen :</font>" +content.getMogelijke_oplossingen(), Html.FROM_HTML_MODE_LEGACY));
                        } else {

                            mogleTV.setText(Html.fromHtml("<font color=black>Mogelijke oplossingen :</font>" +content.getMogelijke_oplossingen()));
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            beschrijvingTV.setText(Html.fromHtml("<font color=black>Beschrijving :</font>" +content.getBeschrijving(), Html.FROM_HTML_MODE_LEGACY));
                        } else {

                            beschrijvingTV.setText(Html.fromHtml("<font color=black>Beschrijving :</font>" +content.getBeschrijving()));
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The CVE, platform, PGP version and products fields are passed to
                            // Html.fromHtml without a label, so any markup in them renders too.
                            cve_textTV.setText(Html.fromHtml(content.getCve_id(), Html.FROM_HTML_MODE_LEGACY));
                        } else {

                            cve_textTV.setText(Html.fromHtml(content.getCve_id()));
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            platform_textTV.setText(Html.fromHtml(content.getPlatforms(), Html.FROM_HTML_MODE_LEGACY));
                        } else {

                            platform_textTV.setText(Html.fromHtml(content.getPlatforms()));
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            pgp_textTV.setText(Html.fromHtml(content.getPgp_version(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            pgp_textTV.setText(Html.fromHtml(content.getPgp_version()));

                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            pgp_signatureTV.setText(Html.fromHtml("<font color=black>Pgp_signatutre  : </font>" +content.getPgp_signature(), Html.FROM_HTML_MODE_LEGACY));
                        } else {

                            pgp_signatureTV.setText(Html.fromHtml("<font color=black>Pgp_signatutre  : </font>" +content.getPgp_signature()));
                        }

                        // The charset is shown as plain text, not parsed as HTML.
                        pgp_charset_textTV.setText(""+content.getPgp_charset());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            toe_textTV.setText(Html.fromHtml(content.getProducten_toepassing(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            toe_textTV.setText(Html.fromHtml(content.getProducten_toepassing()));

                        }
                        advisory_textTV.setText(""+content.getAdvisory_code());
                    }

                    Log.e("result", "" + alert_response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The catch also covers the null parse of an empty body and the null fields
                    // noted above. In each case only this message appears, and views that were
                    // already set keep their new values.
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                // Only transport failures reach here; the toast shows the exception's message.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The listener is attached only on API 21 and above, so on older versions the toolbar's
     * navigation icon does nothing here. At click time it forwards to the host activity's back
     * handling.
     */
    public  void backfunctionality(){


        if (Build.VERSION.SDK_INT >= 21) {
            mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();

                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // This arrow is hidden until a response names a next id other than "0", so a visible
            // arrow always carries a real neighbour from the last response.
            case R.id.arrow_next:
                // The form matches request's, except that the id and code come from the last
                // response's next fields. The new response then overwrites all four neighbour
                // fields.
                if (Common_utill.isNetworkAvailable(mContext)) {
                    String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    RequestBody mBody = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("advisory_id",Common_Strings.next_card_id)
                            .add("advisory_code", Common_Strings.next_code)
                            .add("seen", "no")
                            .build();
                    loadAdvisory(mBody, "view-single-advisory-api");


                } else {
                    // Offline, the current advisory stays on screen and the neighbour fields are
                    // left unchanged.
                    Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));


                }

                break;
            // This mirrors arrow_next but uses prev_card_id and prev_code. Its arrow is hidden
            // when the last response gave a previous id of "0" or none.
            case R.id.arrow_back:
                if (Common_utill.isNetworkAvailable(mContext)) {
                    String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

                    RequestBody mBody = new FormBody.Builder()
                            .add("device_unique_id", android_id)
                            .add("advisory_id",Common_Strings.prev_card_id)
                            .add("advisory_code", Common_Strings.prev_code)
                            .add("seen", "no")
                            .build();
                    loadAdvisory(mBody, "view-single-advisory-api");


                } else {
                    Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));

                }
                break;
            // Only the two arrows register this listener, so no other view id is expected.
            default:
                break;
        }
    }

}
