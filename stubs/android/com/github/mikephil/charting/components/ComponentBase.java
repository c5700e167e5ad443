/*
 * Stand-in for the chart library's chart part with text (see BarChart): keeps the text settings that
 * are drawn; the others are accepted and not acted on.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {

    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setYOffset(float offset) {
    }
}
