// Stand-in for DocDoc's backend (the real server can't be had here): one small HTTP server for the
// four hosts that the app calls, reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort).
// It keeps its records in memory, seeded from stubs/backend/seed.txt, and computes every answer from them.
// On its own, from the project's root: java stubs/backend/standin/Backend.java [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class Backend {
    public static final String SEED = "stubs/backend/seed.txt";

    /** Records by kind: "category", "doctor", "assoc" (association rows). */
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final HttpServer server;

    public Backend(int port) throws IOException {
        for (String kind : new String[]{"category", "doctor", "assoc"}) {
            tables.put(kind, new ArrayList<Map<String, String>>());
        }
        for (String line : Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                record.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
            }
            tables.get(cells[0]).add(record);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer = answer(path.substring(path.lastIndexOf('/') + 1), query(exchange.getRequestURI().getRawQuery()));
        byte[] body = (answer == null ? "Not found\n" : answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(String page, Map<String, String> q) {
        List<Map<String, String>> doctors = tables.get("doctor");
        Map<String, String> doctor = doctor(q.get("mobile"));
        List<Map<String, String>> found = new ArrayList<>();
        switch (page) {
            case "appdocdocregister.php":
                if (doctor != null) {
                    return "Mobile number already registered";
                }
                Map<String, String> added = new LinkedHashMap<>(q);
                added.put("sno", String.valueOf(doctors.size() + 1));
                added.put("verified", "0");
                doctors.add(added);
                return "Success";
            case "appdocdoclogin.php":
                doctor = doctor(q.get("email"));
                return hasPassword(doctor, q.get("password")) ? doctor.get("mobile") : "Invalid login";
            case "appdocdocchangepassword.php":
                if (!hasPassword(doctor, q.get("oldpassword"))) {
                    return "Wrong password";
                }
                doctor.put("password", q.get("newpassword"));
                return doctor.get("mobile");
            case "appdocdocchangemobile.php":
                if (!hasPassword(doctor, q.get("password")) || doctor(q.get("newmobile")) != null) {
                    return "Not changed";
                }
                doctor.put("mobile", q.get("newmobile"));
                return doctor.get("mobile");
            case "appdocdocprofile.php":
                if (doctor != null) {
                    found.add(doctor);
                }
                return json(found, "sno", "firstname", "lastname", "smobile", "email", "address", "city", "state",
                        "pin", "dob", "quali", "college", "degreeno", "spec");
            case "appdocdocupdate.php":
                if (doctor == null) {
                    return "Not updated";
                }
                doctor.putAll(q);
                return doctor.get("mobile");
            case "appdocdoccategory.php":
                return json(tables.get("category"), "category");
            case "appdocdocsearch.php":
                String spec = "Specialization".equals(q.get("spec")) ? "" : q.get("spec");
                for (Map<String, String> d : doctors) {
                    if (contains(d, "firstname", q.get("firstname")) && contains(d, "spec", spec)
                            && contains(d, "city", q.get("city"))) {
                        found.add(d);
                    }
                }
                return json(found, "firstname", "lastname", "email", "mobile", "smobile", "address", "city", "state",
                        "pin", "verified");
            case "appdocdocfetchaddinfo.php":
                for (Map<String, String> row : tables.get("assoc")) {
                    if (row.get("sno").equals(q.get("id")) && row.get("spec").equalsIgnoreCase(q.get("spec"))) {
                        found.add(row);
                    }
                }
                return json(found, "sno", "zone", "zmember", "zmnumber", "ipsmember", "ipsmnumber");
            default:
                return null;
        }
    }

    private Map<String, String> doctor(String mobile) {
        for (Map<String, String> d : tables.get("doctor")) {
            if (d.get("mobile").equals(mobile)) {
                return d;
            }
        }
        return null;
    }

    private static boolean hasPassword(Map<String, String> doctor, String password) {
        return doctor != null && doctor.get("password").equals(password);
    }

    /** A filter left empty (or not sent) matches every doctor; else a part of the value, in any case. */
    private static boolean contains(Map<String, String> doctor, String key, String filter) {
        return filter == null || doctor.getOrDefault(key, "").toLowerCase().contains(filter.toLowerCase());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    /** A JSON array of objects with the given keys, every value a string ("" when unset). */
    private static String json(List<Map<String, String>> records, String... keys) {
        StringJoiner array = new StringJoiner(",", "[", "]");
        for (Map<String, String> record : records) {
            StringJoiner object = new StringJoiner(",", "{", "}");
            for (String key : keys) {
                object.add(quote(key) + ":" + quote(record.getOrDefault(key, "")));
            }
            array.add(object.toString());
        }
        return array.toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        new Backend(port);
        System.out.println("DocDoc backend stand-in on 127.0.0.1:" + port + " (set http.proxyHost/http.proxyPort to it)");
    }
}
