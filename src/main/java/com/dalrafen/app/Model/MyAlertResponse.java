/*
 * Holds a parsed list of advisories. Each advisory has an integer id and text fields for title,
 * date, code, chance, damage, solutions, creation time and status.
 */
package com.dalrafen.app.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of my-alerts-api: the advisories the alert switches let through, each with this device's
 * read status ("yes" once read).
 */
public class MyAlertResponse implements Serializable {

    /**
     * Has no initializer, so it stays null unless the parsed data carries an advisory list;
     * callers must check before iterating.
     */
    private ArrayList<Advisory> advisory;

    public ArrayList<Advisory> getAdvisory() {
        return advisory;
    }

    /**
     * A non-static inner class, so each Advisory keeps a reference to its enclosing reply, and
     * serializing one advisory also serializes that reply.
     */
    public class Advisory implements Serializable {

        /**
         * advisory_id is the only numeric field; every other value, dates included, stays as raw
         * text.
         */
        private int advisory_id;
        private String titel;
        private String date;
        private String advisory_code;
        private String kans;
        private String schade;
        private String mogelijke_oplossingen;
        private String creation_time;
        private String status;

        public int getAdvisory_id() {
            return advisory_id;
        }

        public String getTitel() {
            return titel;
        }

        public String getDate() {
            return date;
        }

        public String getAdvisory_code() {
            return advisory_code;
        }

        public String getKans() {
            return kans;
        }

        public String getSchade() {
            return schade;
        }

        public String getMogelijke_oplossingen() {
            return mogelijke_oplossingen;
        }

        public String getCreation_time() {
            return creation_time;
        }

        public String getStatus() {
            return status;
        }
    }
}
