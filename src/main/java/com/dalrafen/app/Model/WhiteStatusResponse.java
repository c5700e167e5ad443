/*
 * Holds a reply with status, whitelist status and message strings, each read and replaced directly
 * through its getter and setter.
 */
package com.dalrafen.app.Model;

import java.io.Serializable;

public class WhiteStatusResponse implements Serializable {

    private String status;
    /**
     * whitelist_status is a string separate from status; no accessor combines or checks them.
     */
    private String whitelist_status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWhitelist_status() {
        return whitelist_status;
    }

    public void setWhitelist_status(String whitelist_status) {
        this.whitelist_status = whitelist_status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
