package com.dalrafen.app.Model;

import java.io.Serializable;

/**
 * Reply shared by the add, remove and sound calls: a status ("success") and a message to show.
 */
public class AddEmailResponse implements Serializable {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
