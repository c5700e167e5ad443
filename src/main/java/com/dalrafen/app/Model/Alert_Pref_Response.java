/*
 * Serializable holder of one message string, readable only through its getter.
 */
package com.dalrafen.app.Model;

import java.io.Serializable;

public class Alert_Pref_Response implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }
}
