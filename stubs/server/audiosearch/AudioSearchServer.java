/*
 * Stand-in for the audiosearch server, which can't be had here. JDK only; it listens on 127.0.0.1
 * and answers from the request and a catalogue folder of <ExternalId>.dat (a sample's fingerprint
 * data) and <ExternalId>.json (its overlap map on one line):
 *   POST /getSampleIDandShift.php  multipart parts "request" (fingerprint bytes) and "Username"
 *   GET  /getfdb.php?sample_hash=H&time=T
 *   GET  /<file> and /<file>.a32 (the file's Adler32 hex, computed at each request)
 * Start: java stubs/server/audiosearch/AudioSearchServer.java <port> <catalogue folder>
 */
package audiosearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Adler32;

public class AudioSearchServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("audiosearch stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Port 0 takes a free port; the server's address tells which. */
    public static HttpServer start(int port, File catalogue) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, catalogue);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File catalogue) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/";
        if (path.equals("/getSampleIDandShift.php") && exchange.getRequestMethod().equals("POST")) {
            Map<String, byte[]> parts = parseMultipart(exchange);
            byte[] request = parts.get("request");
            if (request == null || request.length == 0) {
                json(exchange, error("empty request"));
            } else if (parts.get("Username") == null || parts.get("Username").length == 0) {
                json(exchange, error("no Username"));
            } else {
                json(exchange, search(catalogue, request, base));
            }
        } else if (path.equals("/getfdb.php")) {
            String hash = query(exchange).get("sample_hash");
            for (File dat : samples(catalogue)) {
                if (adler32(dat).equals(hash)) {
                    json(exchange, "{\"result\":true," + urls(base, id(dat)) + "}");
                    return;
                }
            }
            json(exchange, "{\"result\":false}");
        } else {
            String name = path.substring(1);
            boolean a32 = name.endsWith(".a32");
            File file = new File(catalogue, a32 ? name.substring(0, name.length() - 4) : name);
            if (name.isEmpty() || name.contains("/") || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (a32) {
                send(exchange, 200, "text/plain", adler32(file).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
        }
    }

    /** The first catalogue sample, by name, whose data holds the fingerprint; the shift is its byte offset. */
    private static String search(File catalogue, byte[] fingerprint, String base) throws IOException {
        for (File dat : samples(catalogue)) {
            int shift = indexOf(Files.readAllBytes(dat.toPath()), fingerprint, 0);
            if (shift >= 0) {
                return "{\"Type\":\"Result\",\"Result\":{\"ExternalId\":" + id(dat) + ",\"Shift\":" + shift
                        + ",\"Description\":\"" + dat.getName() + "\"}," + urls(base, id(dat)) + "}";
            }
        }
        return error("no sample holds this fingerprint");
    }

    private static File[] samples(File catalogue) {
        File[] dats = catalogue.listFiles((dir, name) -> name.endsWith(".dat"));
        if (dats == null) {
            return new File[0];
        }
        Arrays.sort(dats);
        return dats;
    }

    private static String id(File dat) {
        return dat.getName().substring(0, dat.getName().length() - 4);
    }

    private static String urls(String base, String id) {
        return "\"DAT_URL\":\"" + base + id + ".dat\",\"JSON_URL\":\"" + base + id + ".json\"";
    }

    private static String error(String message) {
        return "{\"Type\":\"Error\",\"Message\":\"" + message + "\"}";
    }

    /** Unpadded lowercase hex, the form the library's FileUtils.calculateAdler32 gives. */
    private static String adler32(File file) throws IOException {
        Adler32 adler = new Adler32();
        adler.update(Files.readAllBytes(file.toPath()));
        return Long.toHexString(adler.getValue());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Each part's content by the name in its Content-Disposition header. */
    private static Map<String, byte[]> parseMultipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int contentStart = indexOf(body, headerEnd, headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (contentStart < 0 || next < 0 || contentStart > next) {
                break;
            }
            String headers = new String(body, headersStart, contentStart - headersStart, StandardCharsets.ISO_8859_1);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                parts.put(name, Arrays.copyOfRange(body, contentStart + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
