package com.dalrafen.app.Model;

import java.io.Serializable;

/**
 * Reply of chart-details-api: one label per period and, per series, one count per period, all as
 * strings; last_high is the hours since the newest high advisory.
 */
public class ChartWeekResponse implements Serializable {

    private String last_high;
    private String[] period;
    private String[] total;
    private String[] high;
    private String[] chance;
    private String[] damage;

    public String getLast_high() {
        return last_high;
    }

    public String[] getPeriod() {
        return period;
    }

    public String[] getTotal() {
        return total;
    }

    public String[] getHigh() {
        return high;
    }

    public String[] getChance() {
        return chance;
    }

    public String[] getDamage() {
        return damage;
    }
}
