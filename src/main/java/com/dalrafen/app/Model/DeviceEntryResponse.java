package com.dalrafen.app.Model;

import java.io.Serializable;

/**
 * Reply of insert-api. It is only parsed and logged.
 */
public class DeviceEntryResponse implements Serializable {

    private String status;
    private String message;
}
