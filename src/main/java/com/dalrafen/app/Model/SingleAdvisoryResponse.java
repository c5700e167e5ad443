/*
 * Carries one advisory in a reply. It holds status, message and count strings, a Content object
 * with the advisory's own fields, and the code and id of the next and previous advisories so a
 * caller can step between them. Every accessor reads or replaces its field directly, with no
 * parsing or checks, so all values stay strings exactly as set, and unset ones are null.
 * Serializing the response writes the Content with it, and serializing a Content alone also writes
 * its enclosing response.
 */
package com.dalrafen.app.Model;

import java.io.Serializable;

public class SingleAdvisoryResponse implements Serializable {

    /**
     * status and message are free text; this class does not interpret them.
     */
    private String status;
    private String message;
    /**
     * count is kept as text. A caller wanting a number must parse it and handle a null or
     * non-numeric value there.
     */
    private String count;
    /**
     * getContent returns this same instance, so changes made through it show up in this response.
     */
    private Content content;
    /**
     * The next and previous links are each a code and an id, set separately. Nothing keeps a code
     * matching its id, and either may be null if never set.
     */
    private String next_advisory_code;
    private String next_advisory_id;
    private String pre_advisory_code;
    private String pre_advisory_id;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }



    /**
     * The next and previous pairs have separate getters and setters, so updating a link means
     * setting both its code and its id.
     */
    public String getNext_advisory_code() {
        return next_advisory_code;
    }

    public void setNext_advisory_code(String next_advisory_code) {
        this.next_advisory_code = next_advisory_code;
    }

    public String getNext_advisory_id() {
        return next_advisory_id;
    }

    public void setNext_advisory_id(String next_advisory_id) {
        this.next_advisory_id = next_advisory_id;
    }

    public String getPre_advisory_code() {
        return pre_advisory_code;
    }

    public void setPre_advisory_code(String pre_advisory_code) {
        this.pre_advisory_code = pre_advisory_code;
    }

    public String getPre_advisory_id() {
        return pre_advisory_id;
    }

    public void setPre_advisory_id(String pre_advisory_id) {
        this.pre_advisory_id = pre_advisory_id;
    }

    /**
     * Non-static inner class: instances need an enclosing SingleAdvisoryResponse, as in outer.new
     * Content(), and each one keeps a reference to it.
     */
    public class Content implements Serializable {

        /**
         * advisory_id here is independent of the next and previous ids in the enclosing response;
         * no setter checks them against each other.
         */
        private String advisory_id;
        private String titel;
        private String advisory_code;
        private String version;
        /**
         * date, uitgiftedatum and creation_date are stored as unparsed strings. Their format is
         * whatever the setter received, so sorting or comparing them needs parsing first.
         */
        private String date;
        private String uitgiftedatum;
        private String update_advisory;
        private String mogelijke_oplossingen;
        /**
         * kans and kans1 are separate fields, as are schade and schade1 below; each setter changes
         * only its own field.
         */
        private String kans;
        private String kans1;
        private String schade1;
        private String schade;
        private String cve_id;
        /**
         * producten_toepassing, versies and platforms are single strings rather than lists, so any
         * separators inside them are left for the caller to split.
         */
        private String producten_toepassing;
        private String versies;
        private String platforms;
        private String beschrijving;
        /**
         * hyperlinks is also one string; nothing here splits or validates the links.
         */
        private String hyperlinks;
        private String vrijwaringsverklaring;
        /**
         * PGP version, charset and signature are kept as plain text; nothing in this class
         * verifies the signature against the other fields.
         */
        private String pgp_version;
        private String pgp_charset;
        private String pgp_signature;
        private String creation_date;

        /**
         * The getter and setter pairs below follow one pattern: return or overwrite the field,
         * with no side effects.
         */
        public String getAdvisory_id() {
            return advisory_id;
        }

        public void setAdvisory_id(String advisory_id) {
            this.advisory_id = advisory_id;
        }

        public String getTitel() {
            return titel;
        }

        public void setTitel(String titel) {
            this.titel = titel;
        }

        public String getAdvisory_code() {
            return advisory_code;
        }

        public void setAdvisory_code(String advisory_code) {
            this.advisory_code = advisory_code;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getUitgiftedatum() {
            return uitgiftedatum;
        }

        public void setUitgiftedatum(String uitgiftedatum) {
            this.uitgiftedatum = uitgiftedatum;
        }

        public String getUpdate_advisory() {
            return update_advisory;
        }

        public void setUpdate_advisory(String update_advisory) {
            this.update_advisory = update_advisory;
        }

        public String getMogelijke_oplossingen() {
            return mogelijke_oplossingen;
        }

        public void setMogelijke_oplossingen(String mogelijke_oplossingen) {
            this.mogelijke_oplossingen = mogelijke_oplossingen;
        }

        public String getKans() {
            return kans;
        }

        public void setKans(String kans) {
            this.kans = kans;
        }

        public String getKans1() {
            return kans1;
        }

        public void setKans1(String kans1) {
            this.kans1 = kans1;
        }

        public String getSchade1() {
            return schade1;
        }

        public void setSchade1(String schade1) {
            this.schade1 = schade1;
        }

        public String getSchade() {
            return schade;
        }

        public void setSchade(String schade) {
            this.schade = schade;
        }

        public String getCve_id() {
            return cve_id;
        }

        public void setCve_id(String cve_id) {
            this.cve_id = cve_id;
        }

        public String getProducten_toepassing() {
            return producten_toepassing;
        }

        public void setProducten_toepassing(String producten_toepassing) {
            this.producten_toepassing = producten_toepassing;
        }

        public String getVersies() {
            return versies;
        }

        public void setVersies(String versies) {
            this.versies = versies;
        }

        public String getPlatforms() {
            return platforms;
        }

        public void setPlatforms(String platforms) {
            this.platforms = platforms;
        }

        public String getBeschrijving() {
            return beschrijving;
        }

        public void setBeschrijving(String beschrijving) {
            this.beschrijving = beschrijving;
        }

        public String getHyperlinks() {
            return hyperlinks;
        }

        public void setHyperlinks(String hyperlinks) {
            this.hyperlinks = hyperlinks;
        }

        public String getVrijwaringsverklaring() {
            return vrijwaringsverklaring;
        }

        public void setVrijwaringsverklaring(String vrijwaringsverklaring) {
            this.vrijwaringsverklaring = vrijwaringsverklaring;
        }

        public String getPgp_version() {
            return pgp_version;
        }

        public void setPgp_version(String pgp_version) {
            this.pgp_version = pgp_version;
        }

        public String getPgp_charset() {
            return pgp_charset;
        }

        public void setPgp_charset(String pgp_charset) {
            this.pgp_charset = pgp_charset;
        }

        public String getPgp_signature() {
            return pgp_signature;
        }

        public void setPgp_signature(String pgp_signature) {
            this.pgp_signature = pgp_signature;
        }

        public String getCreation_date() {
            return creation_date;
        }

        public void setCreation_date(String creation_date) {
            this.creation_date = creation_date;
        }
    }
}
