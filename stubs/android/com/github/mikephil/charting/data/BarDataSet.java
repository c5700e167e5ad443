/*
 * Stand-in for the chart library's bar series (see BarChart): its entries and how they are drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private int color = Color.BLUE;
    private boolean drawValues = true;
    private float barSpacePercent = 15f;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;
    private ValueFormatter valueFormatter = (value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(value);

    /**
     * The label argument is dropped in this stub, unlike the chart library, whose data sets keep
     * their label and show it in the chart's legend.
     */
    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    /**
     * The bars take the first colour.
     */
    public void setColors(int[] colors) {
        color = colors[0];
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
