/*
 * Holds a settings reply: status, message and device id strings, a list of email alert entries,
 * and three Preference blocks for alert status, chance and damage. Email_Alert and Preference are
 * non-static inner classes, so each instance is created through an enclosing SettingResponse and
 * keeps a reference to it. Serializing one of them therefore also serializes that enclosing
 * response. Every accessor reads or replaces a field directly, with no copying or checks.
 */
package com.dalrafen.app.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingResponse implements Serializable {

    private String status;
    private String device_unique_id;
    private String message;
    /**
     * Null until set. getEmail_alerts hands out this same list, so adding or removing entries
     * through the result changes this response.
     */
    private ArrayList<Email_Alert> email_alerts;
    /**
     * alert_status, chance and damage share one type, so each block carries all seven Preference
     * strings whether or not its part uses them.
     */
    private Preference alert_status;
    private Preference chance;
    private Preference damage;


    public Preference getAlert_status() {
        return alert_status;
    }

    public void setAlert_status(Preference alert_status) {
        this.alert_status = alert_status;
    }

    public ArrayList<Email_Alert> getEmail_alerts() {
        return email_alerts;
    }

    public void setEmail_alerts(ArrayList<Email_Alert> email_alerts) {
        this.email_alerts = email_alerts;
    }
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDevice_unique_id() {
        return device_unique_id;
    }

    public void setDevice_unique_id(String device_unique_id) {
        this.device_unique_id = device_unique_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Preference getChance() {
        return chance;
    }

    public void setChance(Preference chance) {
        this.chance = chance;
    }

    public Preference getDamage() {
        return damage;
    }

    public void setDamage(Preference damage) {
        this.damage = damage;
    }


    /**
     * Each entry pairs an email string with a status string. Both are free text here and may be
     * null.
     */
    public class Email_Alert implements Serializable {

        private String email;
        private String status;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }



    /**
     * Shared shape for the alert status, chance and damage blocks.
     */
    public class Preference implements Serializable {

        /**
         * alert sits beside two trios, chance and damage, each split into low, medium and high
         * strings.
         */
        private String alert;
        private String chance_low;
        private String chance_medium;
        private String chance_high;

        public String getAlert() {
            return alert;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public String getChance_low() {
            return chance_low;
        }

        public void setChance_low(String chance_low) {
            this.chance_low = chance_low;
        }

        public String getChance_medium() {
            return chance_medium;
        }

        public void setChance_medium(String chance_medium) {
            this.chance_medium = chance_medium;
        }

        public String getChance_high() {
            return chance_high;
        }

        public void setChance_high(String chance_high) {
            this.chance_high = chance_high;
        }

        /**
         * Declared after the chance accessors but following the same pattern as the chance trio:
         * plain strings with direct accessors.
         */
        private String damage_low;
        private String damage_medium;
        private String damage_high;

        public String getDamage_low() {
            return damage_low;
        }

        public void setDamage_low(String damage_low) {
            this.damage_low = damage_low;
        }

        public String getDamage_medium() {
            return damage_medium;
        }

        public void setDamage_medium(String damage_medium) {
            this.damage_medium = damage_medium;
        }

        public String getDamage_high() {
            return damage_high;
        }

        public void setDamage_high(String damage_high) {
            this.damage_high = damage_high;
        }


    }
}
