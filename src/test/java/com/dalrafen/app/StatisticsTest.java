/*
 * Robolectric tests for the statistics tab. openStatistics starts the app, waits for the two
 * startup requests and opens the tab; drawn then waits for a chart to hold a given series and
 * period count and sums its bars. Series are told apart by bar colour, or by value text colour
 * when two share a bar colour, and periods by the chart shown and its number of x labels. The
 * tests check the sums, the request term sent, and that an error or a lost connection leaves the
 * chart drawable or empty.
 */
package com.dalrafen.app;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dalrafen.app.Activity.HomeActivity;
import com.dalrafen.app.utils.Common_Strings;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The statistics tab draws the server's counts per period and series. */
public class StatisticsTest extends AppTestBase {

    private HomeActivity openStatistics() {
        HomeActivity home = startApp();
        waitForCalls(2);
        home.findViewById(R.id.statistics).performClick();
        return home;
    }

    /** Waits until the chart holds a series in this bar colour and returns the sum of its bars. */
    private static int drawn(BarChart chart, int barColor, int periods) {
        // All three conditions are needed so that an earlier series or period still on the chart
        // is not summed: week has 7 x labels, month 12 and year 5.
        waitFor(() -> chart.getData() != null && chart.getData().getDataSet().getColor() == barColor
                && chart.getData().getXVals().size() == periods);
        int sum = 0;
        for (BarEntry entry : chart.getData().getDataSet().getEntries()) {
            // The running total is cast back to int after each addition, so fractions are dropped.
            sum += entry.getVal();
        }
        return sum;
    }

    private int color(int id) {
        // Resource colours, compared with the value text colour that marks a series.
        return app.getResources().getColor(id);
    }

    @Test
    public void chartsFollowSeriesAndPeriodButtons() {
        HomeActivity home = openStatistics();
        BarChart week = view(home, R.id.barchart_week);
        // Opening the tab draws the week chart in blue with 7 bars summing to 4.
        assertEquals(4, drawn(week, Color.parseColor("#267eff"), 7));
        BarData data = week.getData();
        BarDataSet set = data.getDataSet();
        assertEquals(color(R.color.clear_blue), set.getValueTextColor());
        // Values are formatted as whole numbers: 2f becomes "2", not "2.0".
        assertEquals("2", set.getValueFormatter().getFormattedValue(2f, set.getEntries().get(0), 0, null));
        assertEquals("2", ((TextView) home.findViewById(R.id.hrs_textTV)).getText().toString());

        // High switches the bars to red and changes the explanation text below the chart.
        home.findViewById(R.id.highTV).performClick();
        assertEquals(1, drawn(week, Color.parseColor("#ed1c24"), 7));
        assertEquals(color(R.color.pinkish_red), week.getData().getDataSet().getValueTextColor());
        assertEquals("High: Total of all high/high advisories.", ((TextView) home.findViewById(R.id.tvChart)).getText());

        // Month uses a separate chart, which is shown while the week chart is hidden; its 12 bars
        // sum to 6.
        home.findViewById(R.id.monthTV).performClick();
        BarChart month = home.findViewById(R.id.barchart);
        assertEquals(6, drawn(month, Color.parseColor("#267eff"), 12));
        assertEquals(View.VISIBLE, month.getVisibility());
        assertEquals(View.GONE, week.getVisibility());

        home.findViewById(R.id.chanceTV).performClick();
        // Chance keeps the blue bars, so the wait is on its value text colour; without it, drawn
        // could return the previous month sum.
        waitFor(() -> month.getData().getDataSet().getValueTextColor() == color(R.color.chance_bg));
        assertEquals(3, drawn(month, Color.parseColor("#267eff"), 12));
        assertEquals("month", server.lastForm("chart-details-api").get("term"));

        int calls = server.calls.size();
        home.findViewById(R.id.yearTV).performClick();
        BarChart year = home.findViewById(R.id.barchart_year);
        assertEquals(7, drawn(year, Color.parseColor("#267eff"), 5));
        assertEquals(String.valueOf(Year.now().getValue()), year.getData().getXVals().get(4));
        // Switching to year sends exactly two requests and draws 5 periods ending with the current
        // year.
        assertEquals(calls + 2, server.calls.size());
        assertEquals("year", server.lastForm("chart-details-api").get("term"));

        home.findViewById(R.id.damageTV).performClick();
        // Damage is told apart by its own bar colour and sums to 3 over the 5 years.
        assertEquals(3, drawn(year, Color.parseColor("#FF913864"), 5));
        assertEquals(color(R.color.damage_bg), year.getData().getDataSet().getValueTextColor());
    }

    @Test
    public void yearChartIsDrawnAfterAFailedFirstLoad() throws Exception {
        HomeActivity home = startApp();
        waitForCalls(2);
        // The statistics fetch gets a 500 reply, so the first load fails.
        serverReplies(500, "");
        home.findViewById(R.id.statistics).performClick();
        waitForReply();
        // The static client URL is set to the stub server's address before the year chart is asked
        // for, which must still draw its 7.
        Common_Strings.client_url = server.url();
        home.findViewById(R.id.yearTV).performClick();
        assertEquals(7, drawn(home.findViewById(R.id.barchart_year), Color.parseColor("#267eff"), 5));
    }

    @Test
    public void offlineStatisticsSendNothing() {
        HomeActivity home = startApp();
        waitForCalls(2);
        // Offline, choosing the week period gives the connection toast, sends nothing beyond the
        // two startup requests and leaves the chart without data.
        goOffline();
        home.findViewById(R.id.statistics).performClick();
        view(home, R.id.weekTV).performClick();
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.calls.size());
        assertTrue(((BarChart) home.findViewById(R.id.barchart_week)).getData() == null);
    }
}
