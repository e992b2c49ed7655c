package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Stand-in for the app's cloud (and, as the JVM's HTTP proxy, for the music catalogue host): a small
 * HTTP server on 127.0.0.1 that keeps what the app sends in memory and answers each endpoint that a
 * part registers in its stubs.cloud.*Routes class, in the {"code","msg","data"} envelope that the
 * app's parsers read.
 */
public final class CloudStub {

    /** The parts' route classes, each with {@code public static void register(CloudStub cloud)}. */
    private static final String[] PARTS = {"StartRoutes", "AccountRoutes", "SleepRoutes", "DeviceRoutes",
            "WifiDeviceRoutes", "SleepBoxRoutes", "BleRoutes", "MusicRoutes", "ShareRoutes", "WmBoxRoutes",
            "SpeakerRoutes"};

    /** Answers one call: the returned object becomes "data" of the envelope. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** Thrown by a route: the envelope carries this code and message. */
    public static class Fault extends RuntimeException {
        public final int code;

        public Fault(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is, without the envelope (a file, a foreign host's body). */
    public static class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request as the stand-in received it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        /** The body as it came, for uploads. */
        public final byte[] bytes;
        public final Map<String, String> headers;

        Call(String method, String path, Map<String, String> params, byte[] bytes, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.bytes = bytes;
            this.headers = headers;
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();
    private final Map<String, Object> mState = new ConcurrentHashMap<>();
    private final Gson mGson = new Gson();
    private HttpServer mServer;

    /** Starts the stand-in on a free port of 127.0.0.1, with every part's routes, and makes it the JVM's HTTP proxy. */
    public static CloudStub start() throws IOException {
        CloudStub cloud = new CloudStub();
        for (String part : PARTS) {
            try {
                Class.forName("stubs.cloud." + part).getMethod("register", CloudStub.class).invoke(null, cloud);
            } catch (ClassNotFoundException e) {
                // that part has no routes yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(part, e);
            }
        }
        // One port for the whole run, where it is free: the app keeps some URLs from the host it
        // first saw (as it starts once on a phone), and every test starts the stand-in again.
        int port = Integer.getInteger("cloudstub.port", 0);
        try {
            cloud.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.net.BindException e) {
            cloud.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        System.setProperty("cloudstub.port", String.valueOf(cloud.port()));
        cloud.mServer.createContext("/", cloud::handle);
        cloud.mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.port()));
        return cloud;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** The host that the app is pointed at, with its trailing slash. */
    public String host() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        mServer.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Registers a route; a path ending in '*' matches every path that starts with the rest. */
    public void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    /** This instance's in-memory state under a key, made by init on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, Supplier<T> init) {
        return (T) mState.computeIfAbsent(key, k -> init.get());
    }

    /** Raw JSON text as the data of an answer. */
    public static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    /** The text of stubs/cloud/data/name. */
    public static String data(String name) {
        return new String(dataBytes(name), StandardCharsets.UTF_8);
    }

    /** The bytes of stubs/cloud/data/name. */
    public static byte[] dataBytes(String name) {
        Path dir = Paths.get(System.getProperty("user.dir"), "stubs", "cloud", "data");
        try {
            return Files.readAllBytes(dir.resolve(name));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** The calls received on a path, for tests. */
    public List<Call> calls(String path) {
        List<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.path.equals(path)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host");
        boolean foreign = host != null && !host.startsWith("127.0.0.1") && !host.startsWith("localhost");
        String path = uri.getRawPath().replaceFirst("^/+", "");
        if (foreign) {
            path = host.replaceFirst(":80$", "") + "/" + path;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(uri.getRawQuery(), params);
        byte[] in = readAll(exchange.getRequestBody());
        String body = new String(in, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
        }
        Map<String, String> headers = new HashMap<>();
        for (String name : exchange.getRequestHeaders().keySet()) {
            headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        Call call = new Call(exchange.getRequestMethod(), path, params, in, headers);
        calls.add(call);

        int status = 200;
        String contentType = "application/json;charset=utf-8";
        byte[] out;
        Route route = find(path);
        if (route == null) {
            status = 404;
            out = envelope(404, "no route for " + path, null).getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                Object data = route.answer(call);
                if (data instanceof Raw) {
                    contentType = ((Raw) data).contentType;
                    out = ((Raw) data).bytes;
                } else if (foreign) {
                    out = (data instanceof JsonElement ? data.toString() : mGson.toJson(data)).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = envelope(0, "ok", data).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Fault fault) {
                out = envelope(fault.code, fault.getMessage(), null).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = envelope(500, String.valueOf(e), null).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Route find(String path) {
        Route route = mRoutes.get(path);
        if (route != null) {
            return route;
        }
        String best = null;
        for (String key : mRoutes.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : mRoutes.get(best);
    }

    private String envelope(int code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", data instanceof JsonElement ? (JsonElement) data : mGson.toJsonTree(data));
        }
        return json.toString();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a pair that is not form-encoded is left out
            }
        }
    }

    /** The text fields of a multipart form (file parts are left to call.bytes). */
    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.contains("name=\"") || part.substring(0, split).contains("filename=")) {
                continue;
            }
            String head = part.substring(0, split);
            int start = head.indexOf("name=\"") + 6;
            String value = part.substring(split + 4);
            into.put(head.substring(start, head.indexOf('"', start)),
                    value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
