/*
 * Wraps the parsed advisory list shown as cards. Each card has an integer id and its other values
 * as strings.
 */
package com.dalrafen.app.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of view-advisory-api: the advisory list, newest first.
 */
public class ViewAdvisoryResponse implements Serializable {

    /**
     * Has no initializer, so it is null when the parsed data has no advisory list; callers must
     * check before use.
     */
    private ArrayList<AdvisoryList> advisory;

    public ArrayList<AdvisoryList> getAdvisory() {
        return advisory;
    }

    /**
     * One card of the list. date_created is "yyyy-MM-dd HH:mm:ss".
     */
    public class AdvisoryList implements Serializable {

        /**
         * advisory_id is the only number; the rest stay as text.
         */
        private int advisory_id;
        private String titel;
        private String date;
        private String advisory_code;
        private String kans;
        private String schade;
        private String mogelijke_oplossingen;
        /**
         * Unlike MyAlertResponse.Advisory, a card carries no read status and has date_created in
         * place of creation_time; any age shown from it has to be parsed from this text.
         */
        private String date_created;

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

        public String getDate_created() {
            return date_created;
        }
    }
}
