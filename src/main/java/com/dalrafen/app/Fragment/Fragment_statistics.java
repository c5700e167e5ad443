/*
 * Shows one device's chart statistics from a web endpoint as bar charts, with a week, month or
 * year period and one of four series (total, high, chance, damage). Two groups of int flags hold
 * the chosen period and series. Clicks change these flags and then send a form POST that carries
 * the device's ANDROID_ID and a term. Each async response reads the flags again to pick the
 * builder method and the chart to fill. Only one of the three BarChart views is visible at a time,
 * and the fields Data and barDataSet always hold whichever data set was built last.
 */
package com.dalrafen.app.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrafen.app.Api.ApiCalls;
import com.dalrafen.app.Model.ChartWeekResponse;
import com.dalrafen.app.R;
import com.dalrafen.app.utils.Common_Strings;
import com.dalrafen.app.utils.Common_utill;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DecimalFormat;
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

/**
 * Serves as its own click listener for the seven tab TextViews; onClick is the only place where
 * the flags change after initView.
 */
public class Fragment_statistics extends Fragment implements View.OnClickListener {

    /**
     * These ints work as booleans, and 1 means selected. initView sets exactly one period flag
     * (week, month, year) and exactly one series flag (total_view and the three *_view flags), and
     * each click keeps that true within its group. The "= 0" initializers only repeat Java's
     * default for int fields.
     */
    private int week, month, year = 0, high_view, chance_view, damage_view = 0, total_view;
    /**
     * tvChart shows a caption for the chosen series, and hrs_textTV shows the last_high value from
     * each response.
     */
    private TextView weekTV, monthTV, yearTV, totalTV, highTV, chanceTV, damageTV, tvChart, hrs_textTV;
    /**
     * barChart is the month chart, and barchart_year is the year chart.
     */
    BarChart barChart, barchart_year;
    private Context mContext;
    BarChart barchart_week;
    /**
     * Shared by every builder method, so each new response replaces the previous one. Style calls
     * made after setData still affect the chart, because they change this same object.
     */
    BarData Data;
    /**
     * Kept as a field so the common styling code after each branch can set bar spacing on
     * whichever series the branch built.
     */
    BarDataSet barDataSet;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The request is only enqueued here, and its callback runs later on the main thread, after
        // initView has bound the views and set the initial flags that the response reads.
        View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Must be set before weekRequest, which reads mContext for the network check and the
        // ANDROID_ID lookup.
        mContext = getContext();
        weekRequest();
        initView(rootView);
        return rootView;
    }

    /**
     * Binds the views, wires the listeners and sets the first state: week period with the total
     * series. The response to the request sent in onCreateView depends on these flags.
     */
    private void initView(View view) {
        weekTV = view.findViewById(R.id.weekTV);
        tvChart = view.findViewById(R.id.tvChart);
        monthTV = view.findViewById(R.id.monthTV);
        yearTV = view.findViewById(R.id.yearTV);
        totalTV = view.findViewById(R.id.totalTV);
        highTV = view.findViewById(R.id.highTV);
        chanceTV = view.findViewById(R.id.chanceTV);
        damageTV = view.findViewById(R.id.damageTV);
        barChart = view.findViewById(R.id.barchart);
        hrs_textTV = view.findViewById(R.id.hrs_textTV);
        barchart_week = view.findViewById(R.id.barchart_week);
        barchart_year = view.findViewById(R.id.barchart_year);

        // Each tab routes to the single onClick, which tells tabs apart by view id.
        weekTV.setOnClickListener(this::onClick);
        monthTV.setOnClickListener(this::onClick);
        yearTV.setOnClickListener(this::onClick);
        totalTV.setOnClickListener(this::onClick);
        highTV.setOnClickListener(this::onClick);
        chanceTV.setOnClickListener(this::onClick);
        damageTV.setOnClickListener(this::onClick);

        // Alpha 128 of 255 draws the background at about half opacity, which marks the unselected
        // tabs. weekTV and totalTV stay fully opaque as the defaults.
        monthTV.getBackground().setAlpha(128);
        yearTV.getBackground().setAlpha(128);
        highTV.getBackground().setAlpha(128);
        chanceTV.getBackground().setAlpha(128);
        damageTV.getBackground().setAlpha(128);

        // Starts as week + total. With these values the first response goes to weekData and its
        // total_view branch.
        week = 1;
        month = 0;
        year = 0;
        total_view = 1;
        high_view = 0;
        chance_view = 0;
        damage_view = 0;

    }

    /**
     * Requests week data, which requestChartData then renders according to the current series
     * flag. When offline it shows a message and sends nothing. An exception while building the
     * form is only printed, so no request goes out and the user sees no message.
     */
    private void weekRequest() {
        if (Common_utill.isNetworkAvailable(mContext)) {
            // The device's ANDROID_ID is the only identity sent. It is posted as device_unique_id,
            // not as a header, despite the variable name.
            String auth_header = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                RequestBody formBody = new FormBody.Builder()
                        .add("device_unique_id", auth_header)
                        .add("term", "week")
                        .build();
                // All three periods use the same endpoint name; only the "term" form field
                // differs.
                requestChartData(formBody, "chart-details-api");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Posts the form and renders the reply through the series-aware builders (weekData, monthData,
     * yearData). A progress dialog covers the screen until the call ends. A new OkHttpClient and
     * Retrofit instance are built on every call.
     */
    private void requestChartData(RequestBody requestBody, String api_name) {
        // The interceptor adds an Accept header to every request that this client sends.
        final OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        requestBuilder.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .build();
        // No converter factory is added, so the call returns a raw ResponseBody and the JSON is
        // parsed by hand with Gson below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(okClient)
                .build();
        ApiCalls client = retrofit.create(ApiCalls.class);
        // ApiCalls.post receives the endpoint name and the form body and returns a Retrofit Call,
        // which is only sent at enqueue.
        Call<ResponseBody> call = client.post(api_name, requestBody);
        final ProgressDialog progressDoalog = new ProgressDialog(
                getContext());
        // show() comes before setContentView. AlertDialog-based dialogs install their own layout
        // when first shown, which would replace a custom layout set earlier.
        progressDoalog.show();
        // A transparent window background removes the dialog frame, so only the custom progress
        // layout is visible.
        if (progressDoalog.getWindow() != null)
            progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back can dismiss the dialog, but a touch outside cannot. Cancelling the dialog does not
        // cancel the network call.
        progressDoalog.setCancelable(true);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setContentView(R.layout.progress_dialog);
        // Retrofit runs this callback on the Android main thread, so it may touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // If the fragment was detached while the call was running, getResources() in the
                // builders would throw. Returning early skips all UI work, and the dialog is left
                // as it is.
                if (!isAdded()) {
                    return;
                }
                progressDoalog.dismiss();
                try {
                    // Retrofit gives a null body for non-2xx replies. The NullPointerException
                    // that follows, like a Gson or number-parse error, falls into the catch below
                    // and shows request_failed.
                    String responceString = response.body().string();
                    Log.d("Responce_data", responceString);
                    Gson gson = new Gson();
                    ChartWeekResponse chartWeekResponse = gson.fromJson(responceString, ChartWeekResponse.class);
                    hrs_textTV.setText("" + chartWeekResponse.getLast_high());
                    String[] period_array = chartWeekResponse.getPeriod();
                    String[] totalArray = chartWeekResponse.getTotal();
                    String[] highArray = chartWeekResponse.getHigh();
                    String[] chanceArray = chartWeekResponse.getChance();
                    String[] damageArray = chartWeekResponse.getDamage();
                    // Copies the labels into a list because the BarData constructor used by the
                    // builders takes x labels as a List<String>.
                    ArrayList<String> period = new ArrayList<>();
                    for (int i = 0; i < period_array.length; i++) {
                        period.add(period_array[i]);
                    }
                    // Checks week first, then month. Any other state, including all period flags
                    // at 0, goes to yearData.
                    if (week == 1) {
                        weekData(period, totalArray, highArray, chanceArray, damageArray);
                    } else if (month == 1) {
                        // Satisfies the @RequiresApi annotation on monthData. On devices below API
                        // 16 a month response leaves the chart unchanged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            monthData(period, totalArray, highArray, chanceArray, damageArray);
                        }

                    } else {
                        yearData(period, totalArray, highArray, chanceArray, damageArray);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The same detach guard as in onResponse. Otherwise only the dialog is dismissed
                // and the failure message is shown as a toast.
                if (!isAdded()) {
                    return;
                }
                /* be notified of failures/exceptions */
                progressDoalog.dismiss();
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fills barchart_week with the one series chosen by the series flags and then applies the
     * shared week styling. Every series array is indexed in step with period, so entry i is drawn
     * above label period[i].
     */
    private void weekData(ArrayList<String> period, String[] totalArray, String[] highArray, String[] chanceArray, String[] damageArray) {
        final ArrayList<BarEntry> BARENTRY = new ArrayList<>();
        final ArrayList<BarEntry> highARRAY = new ArrayList<>();
        final ArrayList<BarEntry> chanceARRAY = new ArrayList<>();
        final ArrayList<BarEntry> damageARRAY = new ArrayList<>();

        // Only one branch runs, in the order total, high, chance, damage. The final else, reached
        // when all four flags are 0, draws total the same way as the first branch.
        if (total_view == 1) {
            for (int i = 0; i < totalArray.length; i++) {
                // Each string is parsed as a float, and the loop index becomes the x position. For
                // example, totals ["3","5"] give entries (3.0, 0) and (5.0, 1). A non-numeric
                // string throws NumberFormatException, which the caller's catch handles.
                BARENTRY.add(new BarEntry(Float.valueOf(totalArray[i]), i));
            }
            barDataSet = new BarDataSet(BARENTRY, "date");
            // This BarData form pairs string x labels with one data set. The entry indices from
            // the loop select the labels.
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#267eff")});
            Data.setValueTextColor(getResources().getColor(R.color.clear_blue));
            barchart_week.getXAxis().setTextColor(getResources().getColor(R.color.clear_blue));

        } else if (high_view == 1) {
            for (int i = 0; i < highArray.length; i++) {
                highARRAY.add(new BarEntry(Float.valueOf(highArray[i]), i));
            }
            barDataSet = new BarDataSet(highARRAY, "date");
            Data = new BarData(period, barDataSet);
            // Each series sets its own bar color, value text color and x-axis text color. The
            // chance branch uses the same bar color string as total but a different text color.
            barDataSet.setColors(new int[]{Color.parseColor("#ed1c24")});
            Data.setValueTextColor(getResources().getColor(R.color.pinkish_red));
            barchart_week.getXAxis().setTextColor(getResources().getColor(R.color.pinkish_red));
        } else if (chance_view == 1) {
            for (int i = 0; i < chanceArray.length; i++) {
                chanceARRAY.add(new BarEntry(Float.valueOf(chanceArray[i]), i));
            }
            barDataSet = new BarDataSet(chanceARRAY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#267eff")});
            Data.setValueTextColor(getResources().getColor(R.color.chance_bg));
            barchart_week.getXAxis().setTextColor(getResources().getColor(R.color.chance_bg));
        } else if (damage_view == 1) {
            for (int i = 0; i < damageArray.length; i++) {
                damageARRAY.add(new BarEntry(Float.valueOf(damageArray[i]), i));
            }
            barDataSet = new BarDataSet(damageARRAY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#FF913864")});
            Data.setValueTextColor(getResources().getColor(R.color.damage_bg));
            barchart_week.getXAxis().setTextColor(getResources().getColor(R.color.damage_bg));
        } else {
            for (int i = 0; i < totalArray.length; i++) {
                BARENTRY.add(new BarEntry(Float.valueOf(totalArray[i]), i));
            }
            barDataSet = new BarDataSet(BARENTRY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#267eff")});
            Data.setValueTextColor(getResources().getColor(R.color.clear_blue));
            barchart_week.getXAxis().setTextColor(getResources().getColor(R.color.clear_blue));

        }

        // Uses MyValueFormatter so values are drawn as whole numbers.
        Data.setValueFormatter(new MyValueFormatter());
        barchart_week.setData(Data);
        Data.setValueTextSize(12);
        barchart_week.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barchart_week.getXAxis().setTextSize(12);
        barchart_week.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        barchart_week.setTouchEnabled(true);
        barchart_week.setDragEnabled(false);
        barchart_week.setScaleEnabled(false);
        barchart_week.setScaleYEnabled(false);
        barchart_week.setDrawGridBackground(false);
        barchart_week.setHighlightPerDragEnabled(false);
        barchart_week.setDrawValueAboveBar(true);
        // A one-space description replaces the chart's default description text, so nothing is
        // visible there.
        barchart_week.setDescription(" ");
        barchart_week.setActivated(false);
        barchart_week.getAxisRight().setDrawGridLines(false);
        barchart_week.getAxisLeft().setDrawGridLines(false);
        barchart_week.getXAxis().setDrawGridLines(false);
        barchart_week.getXAxis().setDrawAxisLine(false);
        barchart_week.getAxisLeft().setDrawLabels(false);
        barchart_week.getAxisLeft().setDrawAxisLine(false);
        barchart_week.getAxisRight().setDrawAxisLine(false);
        barchart_week.getAxisRight().setDrawLabels(false);
        barchart_week.getLegend().setEnabled(false);
        // Animates both axes over 2000 ms each. Week bars use 30 percent bar spacing, month uses
        // 35 and year uses 45.
        barchart_week.animateXY(2000, 2000);
        // Set after setData, which works because barDataSet is the same object already attached to
        // the chart through Data. invalidate then redraws with the new value.
        barDataSet.setBarSpacePercent(30f);
        barchart_week.invalidate();
    }

    /**
     * Does the same as weekData but targets barChart, with a small x-axis y offset and 35 percent
     * bar spacing. The annotation makes callers check the API level, as requestChartData does.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void monthData(ArrayList<String> period, String[] totalArray, String[] highArray, String[] chanceArray, String[] damageArray) {
        final ArrayList<BarEntry> BARENTRY = new ArrayList<>();
        final ArrayList<BarEntry> highARRAY = new ArrayList<>();
        final ArrayList<BarEntry> chanceARRAY = new ArrayList<>();
        final ArrayList<BarEntry> damageARRAY = new ArrayList<>();

        if (total_view == 1) {
            for (int i = 0; i < totalArray.length; i++) {
                BARENTRY.add(new BarEntry(Float.valueOf(totalArray[i]), i));
            }
            barDataSet = new BarDataSet(BARENTRY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#267eff")});
            Data.setValueTextColor(getResources().getColor(R.color.clear_blue));
            barChart.getXAxis().setTextColor(getResources().getColor(R.color.clear_blue));

        } else if (high_view == 1) {
            for (int i = 0; i < highArray.length; i++) {
                highARRAY.add(new BarEntry(Float.valueOf(highArray[i]), i));
            }
            barDataSet = new BarDataSet(highARRAY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#ed1c24")});
            Data.setValueTextColor(getResources().getColor(R.color.pinkish_red));
            barChart.getXAxis().setTextColor(getResources().getColor(R.color.pinkish_red));
        } else if (chance_view == 1) {
            for (int i = 0; i < chanceArray.length; i++) {
                chanceARRAY.add(new BarEntry(Float.valueOf(chanceArray[i]), i));
            }
            barDataSet = new BarDataSet(chanceARRAY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#267eff")});
            Data.setValueTextColor(getResources().getColor(R.color.chance_bg));
            barChart.getXAxis().setTextColor(getResources().getColor(R.color.chance_bg));
        } else if (damage_view == 1) {
            for (int i = 0; i < damageArray.length; i++) {
                damageARRAY.add(new BarEntry(Float.valueOf(damageArray[i]), i));
            }
            barDataSet = new BarDataSet(damageARRAY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#FF913864")});
            Data.setValueTextColor(getResources().getColor(R.color.damage_bg));
            barChart.getXAxis().setTextColor(getResources().getColor(R.color.damage_bg));
        } else {
            for (int i = 0; i < totalArray.length; i++) {
                BARENTRY.add(new BarEntry(Float.valueOf(totalArray[i]), i));
            }
            barDataSet = new BarDataSet(BARENTRY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#267eff")});
            Data.setValueTextColor(getResources().getColor(R.color.clear_blue));
            barChart.getXAxis().setTextColor(getResources().getColor(R.color.clear_blue));
        }

        Data.setValueFormatter(new MyValueFormatter());
        barChart.setDrawValueAboveBar(true);
        barChart.setData(Data);

        Data.setValueTextSize(12);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setTextSize(12);
        barChart.animateXY(2000, 2000);
        // Shifts the x-axis labels slightly and appears only in the month builders.
        barChart.getXAxis().setYOffset(0.4f);
        barChart.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setDescription(" ");
        barChart.setActivated(false);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawLabels(false);
        barDataSet.setBarSpacePercent(35f);
        barChart.invalidate();
    }

    /**
     * Annotated because View.setBackground needs API 16. Period tabs (week, month, year) set the
     * period flags, swap which chart is visible and reload totals through resetData. Series tabs
     * set one series flag and re-request the current period through requestChartData.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.weekTV:
                // The period flags must be set before resetData, because both resetData and the
                // response handler read them to choose the term and the target chart.
                week = 1;
                month = 0;
                year = 0;
                // resetData only starts an async request. The visibility changes below run right
                // away, before any new data arrives.
                resetData();
                weekTV.setBackground(getResources().getDrawable(R.drawable.week_button_bg));
                monthTV.getBackground().setAlpha(128);
                yearTV.getBackground().setAlpha(128);
                barChart.setVisibility(View.GONE);
                barchart_week.setVisibility(View.VISIBLE);
                barchart_year.setVisibility(View.GONE);
                break;

            // Series tabs leave the period flags alone. After a click on highTV with the month tab
            // active, the path is high_view=1 → monthRequest → requestChartData → monthData's high
            // branch on barChart.
            case R.id.totalTV:
                total_view = 1;
                high_view = 0;
                chance_view = 0;
                damage_view = 0;
                totalTV.setBackground(getResources().getDrawable(R.drawable.week_button_bg));
                highTV.getBackground().setAlpha(128);
                chanceTV.getBackground().setAlpha(128);
                damageTV.getBackground().setAlpha(128);

                // Total has no caption, so the text is blanked. The other series tabs set a
                // caption and a text color.
                tvChart.setText(" ");
                // Uses the same period order as the response handler: week, then month, and
                // otherwise year.
                if (week == 1) {
                    weekRequest();
                } else if (month == 1) {
                    monthRequest();
                } else {
                    yearRequest();
                }
                break;
            case R.id.highTV:
                total_view = 0;
                high_view = 1;
                chance_view = 0;
                damage_view = 0;

                highTV.setBackground(getResources().getDrawable(R.drawable.high_button_bg_red));
                totalTV.getBackground().setAlpha(128);
                chanceTV.getBackground().setAlpha(128);
                damageTV.getBackground().setAlpha(128);
                if (week == 1) {
                    weekRequest();
                } else if (month == 1) {
                    monthRequest();
                } else {
                    yearRequest();
                }
                // Set right after the request is enqueued. The response arrives later, so the
                // caption shows before the chart changes.
                tvChart.setText("High: Total of all high/high advisories.");
                tvChart.setTextColor(getResources().getColor(R.color.pinkish_red));
                break;

            case R.id.chanceTV:
                total_view = 0;
                high_view = 0;
                chance_view = 1;
                damage_view = 0;
                chanceTV.setBackground(getResources().getDrawable(R.drawable.chance_button_bg_aqua));
                totalTV.getBackground().setAlpha(128);
                highTV.getBackground().setAlpha(128);
                damageTV.getBackground().setAlpha(128);
                tvChart.setText("Chance: Total of all  advisories where Changes is high.");
                tvChart.setTextColor(getResources().getColor(R.color.chance_bg));
                if (week == 1) {
                    weekRequest();
                } else if (month == 1) {
                    monthRequest();
                } else {
                    yearRequest();
                }
                break;
            case R.id.damageTV:
                total_view = 0;
                high_view = 0;
                chance_view = 0;
                damage_view = 1;
                damageTV.setBackground(getResources().getDrawable(R.drawable.damage_button_bg_pinkish));
                totalTV.getBackground().setAlpha(128);
                chanceTV.getBackground().setAlpha(128);
                highTV.getBackground().setAlpha(128);
                tvChart.setText("Damage: Total of all  advisories where Damage is high.");
                tvChart.setTextColor(getResources().getColor(R.color.damage_bg));
                if (week == 1) {
                    weekRequest();
                } else if (month == 1) {
                    monthRequest();
                } else {
                    yearRequest();
                }
                break;

            // resetDataMonth redraws totals and restyles the series buttons so total looks
            // selected. The series flags (total_view and the others) keep their values.
            case R.id.monthTV:
                week = 0;
                month = 1;
                year = 0;
                resetData();

                monthTV.setBackground(getResources().getDrawable(R.drawable.week_button_bg));
                weekTV.getBackground().setAlpha(128);
                yearTV.getBackground().setAlpha(128);

                barChart.setVisibility(View.VISIBLE);
                barchart_week.setVisibility(View.GONE);
                barchart_year.setVisibility(View.GONE);
                break;

            // The year reload goes through yearDataReset, which sends a second, silent request
            // whose response draws barchart_year.
            case R.id.yearTV:
                week = 0;
                month = 0;
                year = 1;
                resetData();
                yearTV.setBackground(getResources().getDrawable(R.drawable.week_button_bg));
                weekTV.getBackground().setAlpha(128);
                monthTV.getBackground().setAlpha(128);
                barChart.setVisibility(View.GONE);
                barchart_week.setVisibility(View.GONE);
                barchart_year.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Sends the period reload request with the term taken from the period flags. With all period
     * flags at 0, no branch runs and nothing is sent. It shares the offline message and the
     * exception handling of weekRequest.
     */
    private void resetData() {
        if (Common_utill.isNetworkAvailable(mContext)) {

            String auth_header = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                // Every branch uses resetDataMonth, whatever the period; only the "term" value
                // differs.
                if (week == 1) {
                    RequestBody formBody = new FormBody.Builder()
                            .add("device_unique_id", auth_header)
                            .add("term", "week")
                            .build();
                    resetDataMonth(formBody, "chart-details-api");
                } else if (month == 1) {
                    RequestBody formBody = new FormBody.Builder()
                            .add("device_unique_id", auth_header)
                            .add("term", "month")
                            .build();
                    resetDataMonth(formBody, "chart-details-api");
                } else if (year == 1) {
                    RequestBody formBody = new FormBody.Builder()
                            .add("device_unique_id", auth_header)
                            .add("term", "year")
                            .build();
                    resetDataMonth(formBody, "chart-details-api");
                }



            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Has the same request setup, dialog and detach guards as requestChartData. The reply is
     * always drawn as the total series through the reset builders, whatever the series flags are.
     */
    private void resetDataMonth(RequestBody requestBody, String api_name) {

        final OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        requestBuilder.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(okClient)
                .build();

        ApiCalls client = retrofit.create(ApiCalls.class);

        Call<ResponseBody> call = client.post(api_name, requestBody);

        final ProgressDialog progressDoalog = new ProgressDialog(
                getContext());
        progressDoalog.show();
        if (progressDoalog.getWindow() != null)
            progressDoalog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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

                    // A null body on a non-2xx reply, or a malformed JSON field, throws here or
                    // below and ends in the request_failed message.
                    String responceString = response.body().string();
                    Log.d("Responce_data", responceString);
                    Gson gson = new Gson();
                    ChartWeekResponse chartWeekResponse = gson.fromJson(responceString, ChartWeekResponse.class);
                    hrs_textTV.setText("" + chartWeekResponse.getLast_high());
                    String[] period_array = chartWeekResponse.getPeriod();
                    String[] totalArray = chartWeekResponse.getTotal();
                    ArrayList<String> period = new ArrayList<>();
                    for (int i = 0; i < period_array.length; i++) {
                        period.add(period_array[i]);
                    }
                    // Clears the series caption because the reset path always shows totals.
                    tvChart.setText(" ");
                    // Unlike requestChartData, the year case needs year == 1. If all period flags
                    // are 0 when the reply arrives, nothing is drawn.
                    if (week == 1) {
                        weekDataReset(period, totalArray);
                    } else if (month == 1) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            monthResetData(period, totalArray);
                        }

                    } else if (year == 1) {
                        // Takes the arguments in (totalArray, period) order, the reverse of the
                        // week and month reset methods.
                        yearDataReset(totalArray, period);

                    }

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
                /* be notified of failures/exceptions */
                progressDoalog.dismiss();
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();

            }

        });
    }

    /**
     * Sends the silent year request and then builds and styles a total data set from this reply on
     * barchart_year. That set is not passed to setData here, and advanceDataset replaces Data and
     * barDataSet when the silent reply arrives.
     */
    private void yearDataReset(String[] totalArray, ArrayList<String> period) {
        // loads the year data once more; the chart is filled in advanceDataset
        yearSetData();
        ArrayList<BarEntry> BARENTRY = new ArrayList<>();

        // Builds entries the same way as the other builders: the value comes from the string and
        // the x position from the loop index.
        for (int i = 0; i < totalArray.length; i++) {
            BARENTRY.add(new BarEntry(Float.valueOf(totalArray[i]), i));
        }
        barDataSet = new BarDataSet(BARENTRY, "entries");
        barDataSet.setDrawValues(true);
        barDataSet.setDrawValues(true);
        barchart_year.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        Data = new BarData(period, barDataSet);
        Data.setDrawValues(true);
        barchart_year.setDrawValueAboveBar(true);
        Data.setValueTextSize(10);
        barchart_year.getXAxis().setTextSize(10);
        barchart_year.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        barchart_year.setTouchEnabled(true);
        barchart_year.setDragEnabled(false);
        barchart_year.setScaleEnabled(false);
        barchart_year.setScaleYEnabled(true);
        barchart_year.setDrawGridBackground(false);
        barchart_year.setDescription(" ");
        barchart_year.setActivated(false);
        barchart_year.getLegend().setEnabled(false);
        barchart_year.getAxisRight().setDrawGridLines(false);
        barchart_year.getAxisLeft().setDrawGridLines(false);
        barchart_year.getXAxis().setDrawAxisLine(false);
        barchart_year.getXAxis().setDrawGridLines(false);
        barchart_year.getAxisLeft().setDrawLabels(false);
        barchart_year.getAxisLeft().setDrawAxisLine(false);
        barchart_year.getAxisRight().setDrawAxisLine(false);
        barchart_year.getAxisRight().setDrawLabels(false);
        // Pins the left axis minimum at zero so bars start from the baseline.
        barchart_year.getAxisLeft().setAxisMinValue(0f);
        barDataSet.setBarSpacePercent(45f);
        barchart_year.setHorizontalScrollBarEnabled(true);
        barchart_year.invalidate();
    }

    /**
     * Builds the year form and sends it through requestChartSilently. The network check, offline
     * message and exception handling match the other request helpers.
     */
    private void yearSetData() {
        if (Common_utill.isNetworkAvailable(mContext)) {
            String auth_header = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                RequestBody formBody = new FormBody.Builder()
                        .add("device_unique_id", auth_header)
                        .add("term", "year")
                        .build();
                requestChartSilently(formBody, "chart-details-api");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Sends the request with no progress dialog. The reply goes to the total-only reset builders,
     * and advanceDataset handles the year case. The period flags are read when the reply arrives,
     * so a period switch made meanwhile sends this year data to the week or month chart.
     */
    private void requestChartSilently(RequestBody requestBody, String api_name) {
        final OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        requestBuilder.addHeader("Accept", "application/json;versions=1");
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Common_Strings.client_url)
                .client(okClient)
                .build();
        ApiCalls client = retrofit.create(ApiCalls.class);
        Call<ResponseBody> call = client.post(api_name, requestBody);

        // As with the other calls, this callback runs on the main thread and updates views
        // directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String responceString = response.body().string();
                    Log.d("Responce_data", responceString);
                    Gson gson = new Gson();
                    ChartWeekResponse chartWeekResponse = gson.fromJson(responceString, ChartWeekResponse.class);
                    hrs_textTV.setText("" + chartWeekResponse.getLast_high());
                    String[] period_array = chartWeekResponse.getPeriod();
                    String[] totalArray = chartWeekResponse.getTotal();
                    ArrayList<String> period = new ArrayList<>();
                    for (int i = 0; i < period_array.length; i++) {
                        period.add(period_array[i]);
                    }
                    tvChart.setText(" ");
                    // The flag order is week, month, year. With all period flags at 0, nothing is
                    // drawn.
                    if (week == 1) {
                        weekDataReset(period, totalArray);
                    } else if (month == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            monthResetData(period, totalArray);
                        }
                    } else if (year == 1) {
                        advanceDataset(totalArray, period);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Common_utill.showInfoMsg(mContext, mContext.getString(R.string.request_failed));
                }
            }

            // Failures show only a toast with the throwable's message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                /* be notified of failures/exceptions */
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Draws the total series on barchart_year, restyles the series buttons so total looks
     * selected, and applies the year chart styling. This is the only method in the year reload
     * path that calls setData on barchart_year.
     */
    private void advanceDataset(String[] totalArray, ArrayList<String> period) {
        ArrayList<BarEntry> BARENTRY = new ArrayList<>();
        for (int i = 0; i < totalArray.length; i++) {
            BARENTRY.add(new BarEntry(Float.valueOf(totalArray[i]), i));
        }
        barDataSet = new BarDataSet(BARENTRY, "entries");
        barchart_year.setDrawValueAboveBar(true);
        barDataSet.setDrawValues(true);
        barchart_year.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        Data = new BarData(period, barDataSet);
        Data.setDrawValues(true);
        // Attaches the data before the color and formatter calls. Those calls still apply because
        // they change the same Data and barDataSet objects.
        barchart_year.setData(Data);
        barDataSet.setColors(new int[]{Color.parseColor("#267eff")});
        Data.setValueTextColor(getResources().getColor(R.color.clear_blue));
        barchart_year.getXAxis().setTextColor(getResources().getColor(R.color.clear_blue));
        // setBackground needs API 16. On older devices totalTV keeps its background, while the
        // other three buttons are still dimmed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalTV.setBackground(getResources().getDrawable(R.drawable.week_button_bg));
        }
        highTV.getBackground().setAlpha(128);
        chanceTV.getBackground().setAlpha(128);
        damageTV.getBackground().setAlpha(128);

        Data.setValueFormatter(new MyValueFormatter());

        Data.setValueTextSize(12);
        barchart_year.getXAxis().setTextSize(12);
        // Unlike the other year builders, animates only the y axis, over 2000 ms.
        barchart_year.animateY(2000);
        barchart_year.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        barchart_year.setTouchEnabled(true);
        barchart_year.setDragEnabled(false);
        barchart_year.setScaleEnabled(false);
        barchart_year.setScaleYEnabled(true);
        barchart_year.setDrawGridBackground(false);
        barchart_year.setDescription(" ");
        barchart_year.setActivated(false);
        barchart_year.getLegend().setEnabled(false);
        barchart_year.getAxisRight().setDrawGridLines(false);
        barchart_year.getAxisLeft().setDrawGridLines(false);
        barchart_year.getXAxis().setDrawAxisLine(false);
        barchart_year.getXAxis().setDrawGridLines(false);
        barchart_year.getAxisLeft().setDrawLabels(false);
        barchart_year.getAxisLeft().setDrawAxisLine(false);
        barchart_year.getAxisRight().setDrawAxisLine(false);
        barchart_year.getAxisRight().setDrawLabels(false);
        barchart_year.getAxisLeft().setAxisMinValue(0f);
        barDataSet.setBarSpacePercent(45f);
        barchart_year.setHorizontalScrollBarEnabled(true);
        barchart_year.invalidate();
    }

    /**
     * Redraws barchart_week with the total series only and marks total as the selected button. It
     * is used by both reset paths after a period change.
     */
    private void weekDataReset(ArrayList<String> period, String[] totalArray) {
        final ArrayList<BarEntry> BARENTRY = new ArrayList<>();
        for (int i = 0; i < totalArray.length; i++) {
            BARENTRY.add(new BarEntry(Float.valueOf(totalArray[i]), i));
        }
        barDataSet = new BarDataSet(BARENTRY, "date");
        Data = new BarData(period, barDataSet);
        barDataSet.setColors(new int[]{Color.parseColor("#267eff")});

        Data.setValueTextColor(getResources().getColor(R.color.clear_blue));
        barchart_week.getXAxis().setTextColor(getResources().getColor(R.color.clear_blue));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalTV.setBackground(getResources().getDrawable(R.drawable.week_button_bg));
        }
        highTV.getBackground().setAlpha(128);
        chanceTV.getBackground().setAlpha(128);
        damageTV.getBackground().setAlpha(128);


        Data.setValueFormatter(new MyValueFormatter());
        barchart_week.setData(Data);
        Data.setValueTextSize(12);
        barchart_week.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barchart_week.getXAxis().setTextSize(12);
        barchart_week.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        barchart_week.setTouchEnabled(true);
        barchart_week.setDragEnabled(false);
        barchart_week.setScaleEnabled(false);
        barchart_week.setScaleYEnabled(false);
        barchart_week.setDrawGridBackground(false);
        barchart_week.setHighlightPerDragEnabled(false);
        barchart_week.setDrawValueAboveBar(true);
        barchart_week.setDescription(" ");
        barchart_week.setActivated(false);
        barchart_week.getAxisRight().setDrawGridLines(false);
        barchart_week.getAxisLeft().setDrawGridLines(false);
        barchart_week.getXAxis().setDrawGridLines(false);
        barchart_week.getXAxis().setDrawAxisLine(false);
        barchart_week.getAxisLeft().setDrawLabels(false);
        barchart_week.getAxisLeft().setDrawAxisLine(false);
        barchart_week.getAxisRight().setDrawAxisLine(false);
        barchart_week.getAxisRight().setDrawLabels(false);
        barchart_week.getLegend().setEnabled(false);
        barchart_week.animateXY(2000, 2000);
        // Uses 35 percent bar spacing, while weekData uses 30, so week bars can look different
        // after a period switch than after a series click.
        barDataSet.setBarSpacePercent(35f);
        barchart_week.invalidate();
    }

    /**
     * Draws the total series on barChart for the month period and marks total as selected. It also
     * enables scaling and sets the x-axis maximum to 12, which monthData does not do.
     */
    private void monthResetData(ArrayList<String> period, String[] totalArray) {
        final ArrayList<BarEntry> BARENTRY = new ArrayList<>();
        for (int i = 0; i < totalArray.length; i++) {
            BARENTRY.add(new BarEntry(Float.valueOf(totalArray[i]), i));
        }
        barDataSet = new BarDataSet(BARENTRY, "date");
        Data = new BarData(period, barDataSet);
        barDataSet.setColors(new int[]{Color.parseColor("#267eff")});

        Data.setValueTextColor(getResources().getColor(R.color.clear_blue));
        barChart.getXAxis().setTextColor(getResources().getColor(R.color.clear_blue));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalTV.setBackground(getResources().getDrawable(R.drawable.week_button_bg));
        }
        highTV.getBackground().setAlpha(128);
        chanceTV.getBackground().setAlpha(128);
        damageTV.getBackground().setAlpha(128);

        Data.setValueFormatter(new MyValueFormatter());
        barChart.setData(Data);

        Data.setValueTextSize(12);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setYOffset(0.4f);
        barChart.getXAxis().setTextSize(12);
        barChart.getXAxis().setAxisMaxValue(12);
        barChart.animateXY(2000, 2000);
        barChart.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(true);
        barChart.setScaleYEnabled(true);
        barChart.setDrawGridBackground(false);
        barChart.setDrawValueAboveBar(true);
        barChart.setDescription(" ");
        barChart.setActivated(false);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawLabels(false);
        barDataSet.setBarSpacePercent(35f);
        // No invalidate call follows in this method; the chart redraws through the animateXY call
        // above.
        barChart.setHorizontalScrollBarEnabled(true);
    }

    /**
     * Requests year data through requestChartData, so the reply is drawn by yearData for the
     * current series flag.
     */
    private void yearRequest() {
        if (Common_utill.isNetworkAvailable(mContext)) {
            String auth_header = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                RequestBody formBody = new FormBody.Builder()
                        .add("device_unique_id", auth_header)
                        .add("term", "year")
                        .build();
                requestChartData(formBody, "chart-details-api");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Requests month data through requestChartData, so the reply goes to monthData on devices with
     * API 16 or higher.
     */
    private void monthRequest() {

        if (Common_utill.isNetworkAvailable(mContext)) {
            String auth_header = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                RequestBody formBody = new FormBody.Builder()
                        .add("device_unique_id", auth_header)
                        .add("term", "month")
                        .build();
                requestChartData(formBody, "chart-details-api");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Common_utill.showInfoMsg(mContext, mContext.getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Does the same as weekData but targets barchart_year, keeps the left axis at zero and uses 45
     * percent bar spacing. It is reached whenever neither week nor month is 1 when a
     * requestChartData reply arrives.
     */
    private void yearData(ArrayList<String> period, String[] totalArray, String[] highArray, String[] chanceArray, String[] damageArray) {
        final ArrayList<BarEntry> BARENTRY = new ArrayList<>();
        final ArrayList<BarEntry> highARRAY = new ArrayList<>();
        final ArrayList<BarEntry> chanceARRAY = new ArrayList<>();
        final ArrayList<BarEntry> damageARRAY = new ArrayList<>();

        // The branch order and the default to total match weekData and monthData.
        if (total_view == 1) {
            for (int i = 0; i < totalArray.length; i++) {
                BARENTRY.add(new BarEntry(Float.valueOf(totalArray[i]), i));
            }
            barDataSet = new BarDataSet(BARENTRY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#267eff")});
            Data.setValueTextColor(getResources().getColor(R.color.clear_blue));
            barchart_year.getXAxis().setTextColor(getResources().getColor(R.color.clear_blue));
        } else if (high_view == 1) {
            for (int i = 0; i < highArray.length; i++) {
                highARRAY.add(new BarEntry(Float.valueOf(highArray[i]), i));
            }
            barDataSet = new BarDataSet(highARRAY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#ed1c24")});
            Data.setValueTextColor(getResources().getColor(R.color.pinkish_red));
            barchart_year.getXAxis().setTextColor(getResources().getColor(R.color.pinkish_red));
        } else if (chance_view == 1) {
            for (int i = 0; i < chanceArray.length; i++) {
                chanceARRAY.add(new BarEntry(Float.valueOf(chanceArray[i]), i));
            }
            barDataSet = new BarDataSet(chanceARRAY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#267eff")});
            Data.setValueTextColor(getResources().getColor(R.color.chance_bg));
            barchart_year.getXAxis().setTextColor(getResources().getColor(R.color.chance_bg));

        } else if (damage_view == 1) {
            for (int i = 0; i < damageArray.length; i++) {
                damageARRAY.add(new BarEntry(Float.valueOf(damageArray[i]), i));
            }
            barDataSet = new BarDataSet(damageARRAY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#FF913864")});
            Data.setValueTextColor(getResources().getColor(R.color.damage_bg));
            barchart_year.getXAxis().setTextColor(getResources().getColor(R.color.damage_bg));
        } else {
            for (int i = 0; i < totalArray.length; i++) {
                BARENTRY.add(new BarEntry(Float.valueOf(totalArray[i]), i));
            }
            barDataSet = new BarDataSet(BARENTRY, "date");
            Data = new BarData(period, barDataSet);
            barDataSet.setColors(new int[]{Color.parseColor("#267eff")});
            Data.setValueTextColor(getResources().getColor(R.color.clear_blue));
            barchart_year.getXAxis().setTextColor(getResources().getColor(R.color.clear_blue));
        }

        // Turns on value labels explicitly so every bar shows its whole-number value above it.
        barDataSet.setDrawValues(true);
        Data.setValueFormatter(new MyValueFormatter());
        barchart_year.setData(Data);

        Data.setValueTextSize(12);
        barchart_year.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barchart_year.getXAxis().setTextSize(12);
        // Animates both axes, unlike advanceDataset, which animates only the y axis.
        barchart_year.animateXY(2000, 2000);
        barchart_year.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        barchart_year.setTouchEnabled(true);
        barchart_year.setDragEnabled(false);
        barchart_year.setScaleEnabled(false);
        barchart_year.setScaleYEnabled(false);
        barchart_year.setDrawGridBackground(false);
        barchart_year.setDrawValueAboveBar(true);
        barchart_year.setDescription(" ");
        barchart_year.setActivated(false);
        barchart_year.getLegend().setEnabled(false);
        barchart_year.getAxisRight().setDrawGridLines(false);
        barchart_year.getAxisLeft().setDrawGridLines(false);
        barchart_year.getXAxis().setDrawAxisLine(false);
        barchart_year.getXAxis().setDrawGridLines(false);
        barchart_year.getAxisLeft().setDrawLabels(false);
        barchart_year.getAxisLeft().setDrawAxisLine(false);
        barchart_year.getAxisRight().setDrawAxisLine(false);
        barchart_year.getAxisRight().setDrawLabels(false);
        // Keeps the value axis at zero even if all the values in the chosen series are small or
        // equal.
        barchart_year.getAxisLeft().setAxisMinValue(0f);
        barDataSet.setBarSpacePercent(45f);
        barchart_year.setHorizontalScrollBarEnabled(true);
    }

    /**
     * Value labels for every chart go through this formatter. Its output is only the number text,
     * with no unit or separator.
     */
    private class MyValueFormatter implements ValueFormatter {

        /**
         * A separate instance is created for each data set, so no formatter state is shared
         * between charts.
         */
        private DecimalFormat mFormat;

        public MyValueFormatter() {
            // The "#" pattern keeps no fraction digits. DecimalFormat's default half-even rounding
            // turns 12.0 into "12", 3.6 into "4" and 2.5 into "2".
            mFormat = new DecimalFormat("#");
        }

        /**
         * Ignores the entry, the data set index and the viewport and formats only the raw value.
         */
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Negative values keep their sign, for example -3.2 gives "-3".
            return mFormat.format(value);
        }
    }
}
