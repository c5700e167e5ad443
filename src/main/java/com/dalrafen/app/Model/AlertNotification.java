/*
 * Serializable holder of one message string, readable only through its getter.
 */
package com.dalrafen.app.Model;

import java.io.Serializable;

public class AlertNotification implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }
}
