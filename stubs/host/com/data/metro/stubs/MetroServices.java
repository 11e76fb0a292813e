/*
 * Reads the cab list once in start, then serves two contexts on the JDK HttpServer, where the more
 * specific /cabs prefix wins over the catch-all root. /cabs goes to answerCabs, which parses lat
 * and lng and builds the JSON through cabOptionsJson from each option's nearest cab. Every other
 * path goes to takeUpload, which splits the multipart body with parseMultipart and appends the
 * parts to a copy-on-write list, so tests can read uploads() while the server thread is still
 * adding to it.
 */
package com.data.metro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app's two outside web services, on one local HTTP server (JDK only) bound
 * to 127.0.0.1. Start it from the project directory with
 *
 *     java stubs/host/com/data/metro/stubs/MetroServices.java 8089
 *
 * or in-process with {@code MetroServices.start(port)} (port 0 picks a free one, see getPort()),
 * and end it with stop().
 *
 * 1. The place-suggestion upload (SuggestLocation): a POST to any path except /cabs, e.g.
 *    http://127.0.0.1:8089/service/places.php, with a multipart/form-data body (fields place_name,
 *    nearest_metro_station, address, about_the_place, name, email, addPlace and the file
 *    place_pic). Each upload is kept (uploads()) and printed, and answered 200 "OK".
 *
 * 2. Cab options near a point: GET /cabs?lat=28.61&lng=77.21 answers 200, application/json:
 *
 *     [{"provider":0,"options":[{"name":"Mini","eta":2,"product":"p0-mini"},...]},
 *      {"provider":1,"options":[...]}, {"provider":2,"options":[...]}]
 *
 *    provider: 0, 1 or 2 as CabListAdapter names them, in id order; options in the order of the
 *    cab file; eta: whole minutes (at least 1) to drive from the nearest cab of that option at
 *    20 km/h; product: the option's product id. An option with no cab within 10 km is left out,
 *    and so is a provider left with none, so a point far from every cab gets []. The cabs are in
 *    stubs/host/cabs.txt.
 */
public class MetroServices {
    static final String CABS_FILE = "stubs/host/cabs.txt";
    static final double CAB_SPEED_KMH = 20;
    static final double CAB_RANGE_KM = 10;

    /** One part of a multipart upload; fileName is null for a text field. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] body;

        Part(String name, String fileName, String contentType, byte[] body) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    private final HttpServer server;
    private final List<String[]> cabs;
    private final List<Map<String, Part>> uploads = new CopyOnWriteArrayList<>();

    private MetroServices(HttpServer server, List<String[]> cabs) {
        this.server = server;
        this.cabs = cabs;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        MetroServices services = start(port);
        System.out.println("Suggestion upload: POST http://127.0.0.1:" + services.getPort() + "/service/places.php");
        System.out.println("Cab options:       GET  http://127.0.0.1:" + services.getPort() + "/cabs?lat=28.61&lng=77.21");
    }

    public static MetroServices start(int port) throws IOException {
        List<String[]> cabs = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(CABS_FILE), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                cabs.add(line.split("\\|"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        MetroServices services = new MetroServices(server, cabs);
        server.createContext("/cabs", services::answerCabs);
        server.createContext("/", services::takeUpload);
        server.start();
        return services;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The uploads received so far, oldest first, each its parts by field name. */
    public List<Map<String, Part>> uploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private void takeUpload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, Part> parts = parseMultipart(type, body);
        uploads.add(parts);
        StringBuilder printed = new StringBuilder("Upload to " + exchange.getRequestURI() + ":");
        for (Part part : parts.values()) {
            printed.append("\n  ").append(part.name).append(" = ").append(part.fileName == null ? part.text()
                    : part.fileName + " (" + part.contentType + ", " + part.body.length + " bytes)");
        }
        System.out.println(printed);
        reply(exchange, 200, "text/plain", "OK");
    }

    /**
     * Splits a multipart/form-data body at the boundary that its content type names.
     */
    static Map<String, Part> parseMultipart(String contentType, byte[] body) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).split(";")[0].trim();
        // ISO-8859-1 maps every byte to one char and back, so file parts keep their bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int partStart = start + delimiter.length();
            if (text.startsWith("--", partStart)) {
                break;
            }
            int end = text.indexOf("\r\n" + delimiter, partStart);
            int headersEnd = text.indexOf("\r\n\r\n", partStart);
            if (end < 0 || headersEnd < 0 || headersEnd > end) {
                break;
            }
            String name = null;
            String fileName = null;
            String partType = null;
            for (String header : text.substring(partStart, headersEnd).trim().split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = parameter(header, "name");
                    fileName = parameter(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    partType = header.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                byte[] partBody = text.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name, new Part(name, fileName, partType, partBody));
            }
            start = end + 2;
        }
        return parts;
    }

    private static String parameter(String header, String key) {
        for (String piece : header.split(";")) {
            String trimmed = piece.trim();
            if (trimmed.startsWith(key + "=")) {
                String value = trimmed.substring(key.length() + 1);
                return value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private void answerCabs(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        double lat = Double.parseDouble(query.get("lat"));
        double lng = Double.parseDouble(query.get("lng"));
        reply(exchange, 200, "application/json", cabOptionsJson(lat, lng));
    }

    /**
     * Per provider 0..2, each option's ETA from its nearest cab; see the class comment.
     */
    String cabOptionsJson(double lat, double lng) {
        StringBuilder json = new StringBuilder("[");
        for (int provider = 0; provider <= 2; provider++) {
            // option name -> {product, nearest distance in km}, in file order
            Map<String, Object[]> nearest = new LinkedHashMap<>();
            for (String[] cab : cabs) {
                if (Integer.parseInt(cab[0]) != provider) {
                    continue;
                }
                double km = distanceKm(lat, lng, Double.parseDouble(cab[3]), Double.parseDouble(cab[4]));
                Object[] best = nearest.get(cab[1]);
                if (best == null || km < (Double) best[1]) {
                    nearest.put(cab[1], new Object[] {cab[2], km});
                }
            }
            StringBuilder options = new StringBuilder();
            for (Map.Entry<String, Object[]> option : nearest.entrySet()) {
                double km = (Double) option.getValue()[1];
                if (km > CAB_RANGE_KM) {
                    continue;
                }
                long eta = Math.max(1, (long) Math.ceil(km / CAB_SPEED_KMH * 60));
                options.append(options.length() == 0 ? "" : ",").append("{\"name\":").append(quote(option.getKey()))
                        .append(",\"eta\":").append(eta).append(",\"product\":").append(quote((String) option.getValue()[0]))
                        .append('}');
            }
            if (options.length() > 0) {
                json.append(json.length() == 1 ? "" : ",").append("{\"provider\":").append(provider)
                        .append(",\"options\":[").append(options).append("]}");
            }
        }
        return json.append(']').toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Great-circle distance on a sphere of the earth's mean radius.
     */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
