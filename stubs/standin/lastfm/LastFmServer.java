// Stands in for the last.fm web service's album.search method and its image host, for runs and
// tests. Albums come from stubs/lastfm/catalogue.tsv, images from stubs/lastfm/images/.
package standin.lastfm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastFmServer {
    private static final List<String> SIZES = Arrays.asList("small", "medium", "large", "extralarge");

    private static boolean started;

    /** Starts the server once per JVM; a copy from another class loader may already serve. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("ws.audioscrobbler.com"), 80), 0);
            server.createContext("/2.0/", LastFmServer::search);
            server.createContext("/images/", LastFmServer::image);
            // Threads inherit daemon status, so starting from a daemon thread lets the JVM exit.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            // Address in use: another copy of this class already serves.
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    // Errors answer status 400 with a last.fm-style error object.
    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String album = params.getOrDefault("album", "").trim().toLowerCase(Locale.ROOT);
        try {
            // Any method other than album.search gets error 6 here, whereas the real service
            // answers an unknown method with error 3; api_key is never checked, although the real
            // service requires one.
            if (!"album.search".equals(params.get("method")) || album.isEmpty()) {
                String message = album.isEmpty() ? "Invalid parameters - Your request is missing a required parameter" : "Invalid method";
                send(exchange, 400, "application/json", new JSONObject().put("error", 6).put("message", message).toString());
                return;
            }
            // page is ignored, so every request gets only the first limit hits.
            int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 30;
            JSONArray hits = new JSONArray();
            for (String line : Files.readAllLines(Paths.get("stubs/lastfm/catalogue.tsv"), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                String text = (f[0] + " " + f[1]).toLowerCase(Locale.ROOT);
                if (hits.length() >= limit || !Arrays.stream(album.split("\\s+")).allMatch(text::contains)) {
                    continue;
                }
                JSONArray images = new JSONArray();
                for (String size : SIZES) {
                    images.put(new JSONObject().put("#text", "http://ws.audioscrobbler.com/images/" + size + "/" + f[2]).put("size", size));
                }
                String url = "https://www.last.fm/music/" + URLEncoder.encode(f[0], StandardCharsets.UTF_8) + "/" + URLEncoder.encode(f[1], StandardCharsets.UTF_8);
                // Each hit lacks the mbid and streamable fields that real entries carry.
                hits.put(new JSONObject().put("name", f[1]).put("artist", f[0]).put("url", url).put("image", images));
            }
            JSONObject matches = new JSONObject().put("album", hits);
            // Always JSON, whereas the real service answers in XML unless format=json is sent; its
            // opensearch totals are left out.
            send(exchange, 200, "application/json", new JSONObject().put("results", new JSONObject().put("albummatches", matches)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void image(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Path file = parts.length == 4 && SIZES.contains(parts[2]) ? Paths.get("stubs/lastfm/images", parts[3]) : null;
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
