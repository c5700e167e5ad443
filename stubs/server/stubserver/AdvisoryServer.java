/*
 * Stand-in for the app's server, which can't be reached here: a small working replacement on the
 * JDK's HTTP server, bound to loopback. It answers the form POSTs the app sends (see SERVER.md)
 * from advisories read from a seed file, and keeps each device's state in memory.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class AdvisoryServer {

    public static final Path DEFAULT_SEED = Paths.get("stubs/server/seed-advisories.json");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, String> LEVELS = Map.of("laag", "low", "gemiddeld", "medium", "hoog", "high");

    /** An advisory as the seed gives it; hours_ago sets its creation time relative to the start. */
    static class Advisory {
        int advisory_id;
        String advisory_code, titel, version, uitgiftedatum, update_advisory, mogelijke_oplossingen, kans, schade,
                cve_id, producten_toepassing, versies, platforms, beschrijving, hyperlinks, vrijwaringsverklaring,
                pgp_version, pgp_charset, pgp_signature;
        double hours_ago;
        transient LocalDateTime created;
    }

    /** One whitelist entry: id is unique across devices, whitelist_id within its device. */
    public static class WhitelistEntry {
        public final String id, whitelist_id, whitelist;
        public String status = "yes";

        public WhitelistEntry(String id, String whitelist_id, String whitelist) {
            this.id = id;
            this.whitelist_id = whitelist_id;
            this.whitelist = whitelist;
        }
    }

    /** What the server holds for one device. */
    public static class Device {
        public String name, model, os, token;
        public String alert = "yes";
        /** chance_low ... damage_high: yes or no. */
        public final Map<String, String> levels = new LinkedHashMap<>();
        /** address: yes or no. */
        public final Map<String, String> emails = new LinkedHashMap<>();
        /** normal_alert, high_alert, adivisory_notification. */
        public final Map<String, String> sounds = new HashMap<>();
        public final Set<Integer> seen = new HashSet<>();
        public final List<WhitelistEntry> whitelist = new ArrayList<>();
        int whitelistCount;

        Device() {
            for (String kind : new String[]{"chance", "damage"}) {
                for (String level : new String[]{"low", "medium", "high"}) {
                    levels.put(kind + "_" + level, "yes");
                }
            }
        }
    }

    private final Gson gson = new Gson();
    private final List<Advisory> advisories;
    private final Map<String, Device> devices = new HashMap<>();
    private final HttpServer http;
    private int whitelistIds;
    /** Every call received, in order, and the last form each call carried. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, String>> lastForms = new HashMap<>();

    private AdvisoryServer(List<Advisory> advisories, int port) throws IOException {
        LocalDateTime now = LocalDateTime.now();
        for (Advisory a : advisories) {
            a.created = now.minusSeconds((long) (a.hours_ago * 3600));
        }
        advisories.sort(Comparator.comparing((Advisory a) -> a.created).reversed());
        this.advisories = advisories;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on loopback at port (0 for a free one) with the advisories of the seed file. */
    public static AdvisoryServer start(int port, Path seed) throws IOException {
        List<Advisory> list = new Gson().fromJson(Files.readString(seed), new TypeToken<List<Advisory>>() { }.getType());
        return new AdvisoryServer(list, port);
    }

    /** The base URL to give Common_Strings.client_url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Device device(String id) {
        return devices.computeIfAbsent(id, key -> new Device());
    }

    public synchronized Map<String, String> lastForm(String call) {
        return lastForms.get(call);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Object reply;
        synchronized (this) {
            calls.add(call);
            lastForms.put(call, form);
            reply = answer(call, form);
        }
        byte[] body = reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private Object answer(String call, Map<String, String> form) {
        Device device = device(form.getOrDefault("device_unique_id", ""));
        switch (call) {
            case "view-advisory-api": {
                List<Object> list = new ArrayList<>();
                for (Advisory a : advisories) {
                    Map<String, Object> row = card(a);
                    row.put("date_created", a.created.format(TIME));
                    list.add(row);
                }
                return map("advisory", list);
            }
            case "insert-api":
                device.name = form.get("device_name");
                device.model = form.get("device_model_name");
                device.os = form.get("device_os");
                device.token = form.get("device_token");
                return map("status", "success", "message", "Device registered");
            case "view-single-advisory-api":
                return single(device, form);
            case "my-alerts-api": {
                JsonObject chance = gson.fromJson(form.get("chance"), JsonObject.class);
                JsonObject damage = gson.fromJson(form.get("damage"), JsonObject.class);
                List<Object> list = new ArrayList<>();
                for (Advisory a : advisories) {
                    if (switchedOn(chance, a.kans) || switchedOn(damage, a.schade)) {
                        Map<String, Object> row = card(a);
                        row.put("creation_time", a.created.format(TIME));
                        row.put("status", device.seen.contains(a.advisory_id) ? "yes" : "no");
                        list.add(row);
                    }
                }
                return map("advisory", list);
            }
            case "chart-details-api":
                return chart(form.get("term"));
            case "setting-preference-api": {
                List<Object> emails = new ArrayList<>();
                device.emails.forEach((email, status) -> emails.add(map("email", email, "status", status)));
                Map<String, Object> chance = new LinkedHashMap<>();
                Map<String, Object> damage = new LinkedHashMap<>();
                device.levels.forEach((key, value) -> (key.startsWith("chance") ? chance : damage).put(key, value));
                return map("status", "success", "email_alerts", emails, "alert_status", map("alert", device.alert),
                        "chance", chance, "damage", damage);
            }
            case "alert-status-api":
                device.alert = form.get("status");
                return map("message", "yes".equals(device.alert) ? "Notifications switched on" : "Notifications switched off");
            case "alert-preference-api": {
                String value = form.get("value");
                device.levels.put(form.get("type").toLowerCase(Locale.ROOT) + "_" + form.get("status"), value);
                return map("message", value);
            }
            case "add-email-api": {
                String email = form.get("email_id");
                if (device.emails.containsKey(email)) {
                    return map("status", "error", "message", "This e-mail address is already added");
                }
                device.emails.put(email, "yes");
                return map("status", "success", "message", "E-mail address added");
            }
            case "remove-email-api":
                return device.emails.remove(form.get("email_id")) != null
                        ? map("status", "success", "message", "E-mail address removed")
                        : map("status", "error", "message", "E-mail address not found");
            case "email-status-api": {
                String email = form.get("email");
                if (!device.emails.containsKey(email)) {
                    return map("message", "E-mail address not found");
                }
                device.emails.put(email, form.get("status"));
                return map("email_status", form.get("status"), "message", "E-mail alert saved");
            }
            case "sound-alert-setting-api":
                for (String key : new String[]{"normal_alert", "high_alert", "adivisory_notification"}) {
                    device.sounds.put(key, form.get(key));
                }
                return map("status", "success", "message", "Alert sounds saved");
            case "show-whitelist-api": {
                List<Object> list = new ArrayList<>();
                for (WhitelistEntry e : device.whitelist) {
                    list.add(map("id", e.id, "whitelist_id", e.whitelist_id, "whitelist", e.whitelist, "status", e.status));
                }
                return map("whitelist", list);
            }
            case "add-whitelist-api":
                device.whitelist.add(new WhitelistEntry(String.valueOf(++whitelistIds),
                        String.valueOf(++device.whitelistCount), form.get("whitelist")));
                return map("status", "success", "message", "Whitelist name added");
            case "status-whitelist-api":
                for (Device d : devices.values()) {
                    for (WhitelistEntry e : d.whitelist) {
                        if (e.id.equals(form.get("id"))) {
                            e.status = form.get("status");
                            return map("status", "success", "whitelist_status", e.status, "message", "Whitelist status saved");
                        }
                    }
                }
                return map("status", "error", "message", "Whitelist entry not found");
            case "delete-whitelist-api":
                return device.whitelist.removeIf(e -> e.whitelist_id.equals(form.get("whitelist_id")))
                        ? map("status", "success", "message", "Whitelist entry removed")
                        : map("status", "error", "message", "Whitelist entry not found");
            default:
                return null;
        }
    }

    private static boolean switchedOn(JsonObject levels, String level) {
        return levels != null && levels.has(LEVELS.get(level)) && "yes".equals(levels.get(LEVELS.get(level)).getAsString());
    }

    private static Map<String, Object> card(Advisory a) {
        return map("advisory_id", a.advisory_id, "titel", a.titel, "date", a.created.toLocalDate().toString(),
                "advisory_code", a.advisory_code, "kans", a.kans, "schade", a.schade,
                "mogelijke_oplossingen", a.mogelijke_oplossingen);
    }

    private Object single(Device device, Map<String, String> form) {
        int index = -1;
        for (int i = 0; i < advisories.size(); i++) {
            if (String.valueOf(advisories.get(i).advisory_id).equals(form.get("advisory_id"))) {
                index = i;
            }
        }
        if (index >= 0 && "yes".equals(form.get("seen"))) {
            device.seen.add(advisories.get(index).advisory_id);
        }
        long unread = advisories.stream().filter(a -> !device.seen.contains(a.advisory_id)).count();
        if (index < 0) {
            return map("status", "error", "message", "Advisory not found", "count", String.valueOf(unread));
        }
        Advisory a = advisories.get(index);
        Map<String, Object> content = map("advisory_id", String.valueOf(a.advisory_id), "titel", a.titel,
                "advisory_code", a.advisory_code, "version", a.version, "date", a.created.toLocalDate().toString(),
                "uitgiftedatum", a.uitgiftedatum, "update_advisory", a.update_advisory,
                "mogelijke_oplossingen", a.mogelijke_oplossingen, "kans", a.kans, "schade", a.schade,
                "cve_id", a.cve_id, "producten_toepassing", a.producten_toepassing, "versies", a.versies,
                "platforms", a.platforms, "beschrijving", a.beschrijving, "hyperlinks", a.hyperlinks,
                "vrijwaringsverklaring", a.vrijwaringsverklaring, "pgp_version", a.pgp_version,
                "pgp_charset", a.pgp_charset, "pgp_signature", a.pgp_signature, "creation_date", a.created.format(TIME));
        Advisory next = index + 1 < advisories.size() ? advisories.get(index + 1) : null;
        Advisory pre = index > 0 ? advisories.get(index - 1) : null;
        return map("status", "success", "message", "", "count", String.valueOf(unread), "content", content,
                "next_advisory_id", next == null ? "0" : String.valueOf(next.advisory_id),
                "next_advisory_code", next == null ? "" : next.advisory_code,
                "pre_advisory_id", pre == null ? "0" : String.valueOf(pre.advisory_id),
                "pre_advisory_code", pre == null ? "" : pre.advisory_code);
    }

    /** Counts per period, oldest period first: the last 7 days, 12 months or 5 years. */
    private Object chart(String term) {
        LocalDate today = LocalDate.now();
        int periods = "week".equals(term) ? 7 : "month".equals(term) ? 12 : 5;
        String[] labels = new String[periods];
        String[] total = new String[periods], high = new String[periods], chance = new String[periods], damage = new String[periods];
        for (int i = 0; i < periods; i++) {
            int back = periods - 1 - i;
            Predicate<LocalDate> inPeriod;
            if ("week".equals(term)) {
                LocalDate day = today.minusDays(back);
                labels[i] = day.format(DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH));
                inPeriod = day::equals;
            } else if ("month".equals(term)) {
                YearMonth month = YearMonth.from(today).minusMonths(back);
                labels[i] = month.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH));
                inPeriod = date -> YearMonth.from(date).equals(month);
            } else {
                int year = today.getYear() - back;
                labels[i] = String.valueOf(year);
                inPeriod = date -> date.getYear() == year;
            }
            int[] counts = new int[4];
            for (Advisory a : advisories) {
                if (inPeriod.test(a.created.toLocalDate())) {
                    counts[0]++;
                    counts[1] += "hoog".equals(a.kans) && "hoog".equals(a.schade) ? 1 : 0;
                    counts[2] += "hoog".equals(a.kans) ? 1 : 0;
                    counts[3] += "hoog".equals(a.schade) ? 1 : 0;
                }
            }
            total[i] = String.valueOf(counts[0]);
            high[i] = String.valueOf(counts[1]);
            chance[i] = String.valueOf(counts[2]);
            damage[i] = String.valueOf(counts[3]);
        }
        String lastHigh = advisories.stream().filter(a -> "hoog".equals(a.kans) && "hoog".equals(a.schade)).findFirst()
                .map(a -> String.valueOf(Duration.between(a.created, LocalDateTime.now()).toHours())).orElse("-");
        return map("last_high", lastHigh, "period", labels, "total", total, "high", high, "chance", chance, "damage", damage);
    }
}
