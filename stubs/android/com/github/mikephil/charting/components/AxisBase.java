/*
 * Stand-in for the chart library's axis (see BarChart): the bars always start at zero; grid, line,
 * label and range settings are accepted and not acted on.
 */
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }

    public void setAxisMinValue(float min) {
    }

    public void setAxisMaxValue(float max) {
    }
}
