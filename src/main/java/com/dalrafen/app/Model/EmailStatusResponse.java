package com.dalrafen.app.Model;

import java.io.Serializable;

/**
 * Reply of email-status-api: the status now set for the address, and a message.
 */
public class EmailStatusResponse implements Serializable {

    private String email_status;
    private String message;

    public String getEmail_status() {
        return email_status;
    }

    public String getMessage() {
        return message;
    }
}
