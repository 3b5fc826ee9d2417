/*
 * Stand-in for the app's backend, which this project can't have (see /README.md, "Stand-ins"). It
 * keeps the protocol util.Client speaks: each call is a POST of form parameters to
 * <server_url><method name>, answered with {"code":"1","msg":"...","data":...}; "1" is success and any
 * other code a refusal whose msg the screens show. The state lives in memory, starts from the seed
 * files in stubs/server/seed/ (their top-level keys merged), and every reply is computed from that
 * state and the request. The endpoints live in one class per area, each with register(server).
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
    /** One backend call: the request in, the reply out. */
    public interface Endpoint {
        JsonObject handle(Call call);
    }

    /** A request: its form parameters, and its raw body for multipart uploads. */
    public class Call {
        public final Map<String, String> params;
        public final byte[] body;
        public final String contentType;

        Call(Map<String, String> params, byte[] body, String contentType) {
            this.params = params;
            this.body = body;
            this.contentType = contentType;
        }

        /** The parameter, "" when it was not sent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int otherwise) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The user who asks (by the uid Client sends), or null. */
        public JsonObject me() {
            return user(get("uid"));
        }
    }

    public final File seedDir;
    public final File uploadDir;
    /** The whole state; endpoints read and change it, under the server's lock. */
    public JsonObject state;
    /** SMS codes by phone. */
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final String path;
    private final String url;

    private static BackendServer running;
    private static final String HOLDER = "pro.box.com.boxfanpro.server.http";

    public BackendServer(String url, File seedDir) throws IOException {
        this.url = url;
        this.path = URI.create(url).getPath();
        this.seedDir = seedDir;
        this.uploadDir = Files.createTempDirectory("backend-uploads").toFile();
        reset();
        Accounts.register(this);
        Home.register(this);
        Mine.register(this);
        Money.register(this);
        Team.register(this);
        Depot.register(this);
        Pos.register(this);
        Orders.register(this);
        She.register(this);
        Social.register(this);
    }

    /**
     * The server for the url (loopback only), started once per JVM; its state is reset. Each
     * Robolectric sandbox loads this class anew, so the one HTTP server is kept in the system
     * properties and handed to the sandbox that asks now.
     */
    public static synchronized BackendServer startAt(String url) throws IOException {
        if (running == null) {
            running = new BackendServer(url, new File("stubs/server/seed"));
        }
        HttpServer shared = (HttpServer) System.getProperties().get(HOLDER);
        if (shared == null) {
            shared = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
            shared.createContext("/", running::serve);
            shared.start();
            System.getProperties().put(HOLDER, shared);
            System.getProperties().put(HOLDER + ".owner", running);
        } else if (System.getProperties().get(HOLDER + ".owner") != running) {
            shared.removeContext("/");
            shared.createContext("/", running::serve);
            System.getProperties().put(HOLDER + ".owner", running);
        }
        running.reset();
        return running;
    }

    /** Back to the seed. */
    public synchronized void reset() throws IOException {
        JsonObject merged = new JsonObject();
        File[] seeds = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
                merged.add(entry.getKey(), entry.getValue());
            }
        }
        state = merged;
        codes.clear();
    }

    public void on(String method, Endpoint endpoint) {
        endpoints.put(method, endpoint);
    }

    /** The url of a file the server serves from its upload folder or its seed folder. */
    public String fileUrl(String relative) {
        return url + "files/" + relative;
    }

    public String url() {
        return url;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String method = exchange.getRequestURI().getPath().substring(path.length());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (method.startsWith("files/")) {
                File file = servedFile(method.substring("files/".length()));
                if (file == null) {
                    status = 404;
                    reply = new byte[0];
                } else {
                    reply = Files.readAllBytes(file.toPath());
                    type = "application/octet-stream";
                }
            } else if (method.startsWith("page/")) {
                Map<String, String> params = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                String page;
                synchronized (this) {
                    page = Home.page(this, method.substring("page/".length()), params);
                }
                status = page == null ? 404 : 200;
                reply = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> params = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                Endpoint endpoint = endpoints.get(method);
                JsonObject answer;
                synchronized (this) {
                    answer = endpoint == null ? fail("没有这个接口：" + method) : endpoint.handle(new Call(params, body, contentType));
                }
                reply = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private File servedFile(String relative) {
        for (File dir : new File[]{uploadDir, new File(seedDir, "files")}) {
            File file = new File(dir, relative);
            if (file.isFile() && file.toPath().normalize().startsWith(dir.toPath().normalize())) {
                return file;
            }
        }
        return null;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(name, value);
        }
    }

    /** Keeps an uploaded file and answers its server-relative path, e.g. "/upload/3.jpg". */
    public String saveUpload(byte[] bytes, String extension) {
        try {
            String name = (uploadDir.list().length + 1) + "." + extension;
            Files.write(new File(uploadDir, name).toPath(), bytes);
            return "/upload/" + name;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The login reply's data for a user, as a test's stored login needs it. */
    public synchronized String loginData(String uid) {
        return new Gson().toJson(Accounts.loginData(this, user(uid)));
    }

    // ---- state helpers ----

    public JsonArray list(String key) {
        if (!state.has(key)) {
            state.add(key, new JsonArray());
        }
        return state.getAsJsonArray(key);
    }

    /** The first object of the list whose field has the value, or null. */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement element : list(key)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    public JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    /** The next free number for a list's "id" field. */
    public String nextId(String key) {
        int max = 0;
        for (JsonElement element : list(key)) {
            try {
                max = Math.max(max, Integer.parseInt(element.getAsJsonObject().get("id").getAsString()));
            } catch (RuntimeException e) {
                // ids that are not numbers are skipped
            }
        }
        return String.valueOf(max + 1);
    }

    /** Items pageNo (from 1) of pageSize; a size below 1 gives them all. */
    public static JsonArray page(JsonArray all, int pageNo, int pageSize) {
        if (pageSize < 1) {
            return all;
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < all.size() && i < pageNo * pageSize; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    // ---- replies ----

    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1");
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    public static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("msg", msg);
        return reply;
    }

    /** Runs the server on its own until the JVM ends: java ... BackendServer [url]. */
    public static void main(String[] args) throws IOException {
        startAt(args.length > 0 ? args[0] : "http://127.0.0.1:18765/app/");
        System.out.println("backend replacement on " + running.url);
    }
}
