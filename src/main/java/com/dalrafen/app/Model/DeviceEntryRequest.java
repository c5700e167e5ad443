/*
 * Mutable bean describing a device by model name, name, OS, token and unique id. Each getter
 * returns its field as stored and each setter replaces it without checks, so null or empty strings
 * pass through unchanged.
 */
package com.dalrafen.app.Model;

public class DeviceEntryRequest {

    private String device_model_name;
    private String device_name;
    private String device_os;
    private String device_token;
    /**
     * Same name and type as the device_unique_id field of ChartResponse and SettingResponse.
     * Nothing here ties the values together.
     */
    private String device_unique_id;

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_model_name() {
        return device_model_name;
    }

    public void setDevice_model_name(String device_model_name) {
        this.device_model_name = device_model_name;
    }

    public String getDevice_os() {
        return device_os;
    }

    public void setDevice_os(String device_os) {
        this.device_os = device_os;
    }

    public String getDevice_unique_id() {
        return device_unique_id;
    }

    public void setDevice_unique_id(String device_unique_id) {
        this.device_unique_id = device_unique_id;
    }
}
