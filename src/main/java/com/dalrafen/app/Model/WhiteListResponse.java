package com.dalrafen.app.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of show-whitelist-api: this device's whitelist entries.
 */
public class WhiteListResponse implements Serializable {

    private ArrayList<WhiteList> whitelist;

    public ArrayList<WhiteList> getWhitelist() {
        return whitelist;
    }

    /**
     * id names the entry for status changes; whitelist_id and id together for deletion.
     */
    public class WhiteList implements Serializable {

        private String id;
        private String whitelist_id;
        private String whitelist;
        private String status;

        public String getId() {
            return id;
        }

        public String getWhitelist_id() {
            return whitelist_id;
        }

        public String getWhitelist() {
            return whitelist;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
