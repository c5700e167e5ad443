/*
 * Stand-in for the chart library's bar chart (not served): keeps the data and settings it is
 * given and draws one bar per entry, its value label and the x labels. Touch, scaling, grid,
 * description and animation settings are accepted and not acted on.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private final ComponentBase legend = new ComponentBase();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean above) {
        drawValueAboveBar = above;
    }

    public void setDescription(String description) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    /**
     * The library animates the bars in over the given durations; this stub ignores them and only
     * redraws, so the final data is drawn at once.
     */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    public void animateY(int duration) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        BarDataSet set = data.getDataSet();
        List<String> labels = data.getXVals();
        float slot = getWidth() / (float) Math.max(labels.size(), 1);
        float valueSize = set.getValueTextSize() * density;
        float bottom = getHeight() - xAxis.getTextSize() * density * 2;
        float top = valueSize * 2;
        float max = 1;
        for (BarEntry entry : set.getEntries()) {
            max = Math.max(max, entry.getVal());
        }
        float space = slot * set.getBarSpacePercent() / 200f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (BarEntry entry : set.getEntries()) {
            float left = entry.getXIndex() * slot;
            float barTop = bottom - (bottom - top) * entry.getVal() / max;
            paint.setColor(set.getColor());
            canvas.drawRect(left + space, barTop, left + slot - space, bottom, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(valueSize);
                String value = set.getValueFormatter().getFormattedValue(entry.getVal(), entry, 0, viewPortHandler);
                canvas.drawText(value, left + slot / 2, drawValueAboveBar ? barTop - valueSize / 3 : barTop + valueSize, paint);
            }
        }
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(xAxis.getTextSize() * density);
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), i * slot + slot / 2, getHeight() - xAxis.getTextSize() * density / 2, paint);
        }
    }
}
