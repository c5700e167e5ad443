/*
 * Stand-in for the chart library's view port (see BarChart); handed to formatters, holds nothing.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
