package com.dalrafen.app.Model;

/**
 * A row added on screen, before the server lists it: the typed address or name. Its id is never
 * set here, so it stays null.
 */
public class ExRow {

    private String id;
    private String email;

    public ExRow(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }
}
