/*
 * Serializable holder of four private string fields, with no accessors or constructors declared.
 */
package com.dalrafen.app.Model;

import java.io.Serializable;

public class ChartResponse implements Serializable {

    private String status;
    private String last_high;
    private String total_advisory;
    private String device_unique_id;

}
