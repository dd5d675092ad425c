package flickr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Flickr REST API (flickr.photosets.getPhotos) and Flickr's photo hosting, which
 * can't be reached here. It serves a folder on 127.0.0.1: each sub-folder is a photoset named by
 * its id, each image file in it a photo whose id is the file name without extension. The REST
 * endpoint is /services/rest/; url_o and url_m of a photo both point at /photos/<set>/<file> here.
 * Run: java -cp target/classes flickr.LocalPhotoService <folder> <port>
 */
public class LocalPhotoService implements HttpHandler {

    public final File folder;
    public final HttpServer server;
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Requests answered so far, photoset lists and photo files alike.
     */
    public final AtomicInteger requests = new AtomicInteger();

    public LocalPhotoService(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        // A download reads a photo's headers on one connection and its bytes on a second, so
        // each connection gets its own thread.
        server.setExecutor(executor);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        LocalPhotoService service = new LocalPhotoService(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Flickr REST endpoint: " + service.restUrl());
    }

    public String restUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/services/rest/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (exchange.getRequestURI().getPath().equals("/services/rest/")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String json;
            if (!"flickr.photosets.getPhotos".equals(query.get("method"))) {
                json = "{\"stat\":\"fail\",\"code\":112,\"message\":\"Method not found\"}";
            } else {
                json = photoset(query.get("photoset_id"));
            }
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.length == 4 && path[1].equals("photos") && photos(path[2]) != null
                && Arrays.asList(photos(path[2])).contains(path[3])) {
            File file = new File(new File(folder, path[2]), path[3]);
            send(exchange, 200, URLConnection.guessContentTypeFromName(path[3]), Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The getPhotos answer for one photoset, or Flickr's error answer for a photoset it doesn't
     * have.
     */
    public String photoset(String id) {
        String[] names = photos(id);
        if (names == null) {
            return "{\"stat\":\"fail\",\"code\":1,\"message\":\"Photoset not found\"}";
        }
        StringBuilder json = new StringBuilder("{\"photoset\":{\"id\":\"" + escape(id) + "\",\"photo\":[");
        for (int i = 0; i < names.length; i++) {
            String url = url(id, names[i]);
            json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(escape(names[i].substring(0, names[i].lastIndexOf('.'))))
                    .append("\",\"url_o\":\"").append(url).append("\",\"url_m\":\"").append(url).append("\"}");
        }
        return json.append("]},\"stat\":\"ok\"}").toString();
    }

    /**
     * Image file names of a photoset folder in name order, or null if there is no such photoset.
     */
    public String[] photos(String id) {
        File set = new File(folder, id == null ? "" : id);
        if (id == null || id.isEmpty() || id.startsWith(".") || !set.isDirectory()) {
            return null;
        }
        String[] names = set.list((dir, name) -> name.toLowerCase().matches(".+\\.(jpe?g|png|gif|webp|bmp)"));
        Arrays.sort(names);
        return names;
    }

    public String url(String id, String name) {
        try {
            return new URI("http", null, "127.0.0.1", server.getAddress().getPort(), "/photos/" + id + "/" + name, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    public static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
