/*
 * Stand-in for the ad service that the SDK talks to (the real one cannot be had here).
 * It answers TuiApi's four requests from a JSON data file and serves the files beside that file:
 *   GET /config?appKey=…            -> {"data": <data file's "config">}
 *   GET /ads?appKey=…&userId=…&type=T -> {"data": <data file's "ads"[T]>} ({"mats":[]} when absent)
 *   GET /report?…, GET /phone?…       -> printed and recorded, {"code":0}
 *   GET /received                     -> every report and upload recorded so far, a line each
 *   GET /<name>                       -> the file <name> beside the data file
 * "{server}" in the data file stands for this server's own base URL.
 * Run: java stubs/AdServer.java <port> <data file>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    /** Every request received, as "path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final String base;
    private final HttpServer server;
    private final File folder;
    /** The data file as read; tests may change it in place. */
    public final Map<String, Object> data;

    public AdServer(int port, File dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        folder = dataFile.getAbsoluteFile().getParentFile();
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = (Map<String, Object>) new Parser(text.replace("{server}", base)).value();
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AdServer adServer = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stub ad server at " + adServer.base + " with " + args[1]);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String line = path + "?" + (query == null ? "" : URLDecoder.decode(query, "UTF-8"));
        requests.add(line);
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body;
        int status = 200;
        if (path.equals("/config")) {
            body = json(Collections.singletonMap("data", data.get("config")));
        } else if (path.equals("/ads")) {
            Object ads = ((Map<String, Object>) data.get("ads")).get(params.get("type"));
            if (ads == null) {
                ads = Collections.singletonMap("mats", Collections.emptyList());
            }
            body = json(Collections.singletonMap("data", ads));
        } else if (path.equals("/report") || path.equals("/phone")) {
            System.out.println("received " + line);
            body = json(Collections.singletonMap("code", 0));
        } else if (path.equals("/received")) {
            StringBuilder reports = new StringBuilder();
            for (String request : requests) {
                if (request.startsWith("/report?") || request.startsWith("/phone?")) {
                    reports.append(request).append('\n');
                }
            }
            body = reports.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, path.substring(1));
            if (path.contains("..") || !file.isFile()) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] json(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            String sep = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(sep);
                write(entry.getKey(), out);
                out.append(':');
                write(entry.getValue(), out);
                sep = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String sep = "";
            for (Object item : (List<?>) value) {
                out.append(sep);
                write(item, out);
                sep = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else {
            out.append(value);
        }
    }

    /** A small JSON reader: objects, arrays, strings, numbers, true, false and null. */
    private static class Parser {
        private final String text;
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skip();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                do {
                    skip();
                    String key = (String) value();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                } while (text.charAt(pos++) == ',');
                check(text.charAt(pos - 1) == '}');
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skip();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(value());
                    skip();
                } while (text.charAt(pos++) == ',');
                check(text.charAt(pos - 1) == ']');
                return list;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                pos++;
                while ((c = text.charAt(pos++)) != '"') {
                    if (c == '\\') {
                        c = text.charAt(pos++);
                        if (c == 'u') {
                            sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            pos += 4;
                        } else {
                            sb.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
                        }
                    } else {
                        sb.append(c);
                    }
                }
                return sb.toString();
            }
            int start = pos;
            while (pos < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String word = text.substring(start, pos);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            } else if (word.equals("null")) {
                return null;
            }
            try {
                return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("bad JSON value '" + word + "' at " + start);
            }
        }

        private void skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private void expect(char c) {
            check(text.charAt(pos++) == c);
        }

        private void check(boolean ok) {
            if (!ok) {
                throw new IllegalArgumentException("bad JSON at " + (pos - 1));
            }
        }
    }
}
