package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the alarm app's own server, which can't be had: it speaks the app's protocol (signed
 * headers base/nonce/timestamp/sign and a token, JSON bodies, {code, msg, data} replies, AES-coded
 * alarm contents) and keeps its data in memory while it runs. It issues anonymous users and tokens,
 * stores each user's alarms, shares alarms under a code, serves the template catalogue from
 * scenes.json, keeps push tokens and uninstall reminders and answers the version check from
 * server.properties. Sign-in and banners are plain stand-ins. Run from the project root:
 * mvn -B test-compile exec:java -Dexec.mainClass=stubserver.ClockServer -Dexec.classpathScope=test
 */
public class ClockServer {
    private static final String[] CODED = {"model_content", "repeat_content", "task_content", "ring_content"};

    private final Properties settings = new Properties();
    private final SecretKeySpec aesKey;
    private final IvParameterSpec aesIv;
    private final JsonArray scenes;
    private final Map<String, Long> users = new LinkedHashMap<>();
    private final Map<Long, Map<Long, JsonObject>> clocks = new LinkedHashMap<>();
    private final Map<String, JsonObject> shares = new LinkedHashMap<>();
    private final Map<Long, String> pushTokens = new LinkedHashMap<>();
    private final Map<Long, JsonObject> uninstallReminders = new LinkedHashMap<>();
    private long nextUserId = 1000;
    private long nextClockId = 1;
    private HttpServer server;

    public ClockServer(String settingsFile) throws IOException {
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        String config = new String(Files.readAllBytes(Paths.get(settings.getProperty("app_config"))), StandardCharsets.UTF_8);
        aesKey = new SecretKeySpec(setting(config, "api_aes_key").getBytes(StandardCharsets.UTF_8), "AES");
        aesIv = new IvParameterSpec(setting(config, "api_aes_iv").getBytes(StandardCharsets.UTF_8));
        scenes = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(settings.getProperty("scenes"))),
                StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static String setting(String configXml, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*>([^<]*)<").matcher(configXml);
        if (!m.find()) {
            throw new IllegalStateException(name + " missing in the app's config.xml");
        }
        return m.group(1);
    }

    /** Starts on the given port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ClockServer server = new ClockServer(args.length > 0 ? args[0] : "stubs/server/server.properties");
        int port = server.start(Integer.parseInt(server.settings.getProperty("port")));
        System.out.println("app server stand-in on http://127.0.0.1:" + port);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            reply = answer(exchange);
        } catch (Exception e) {
            reply = envelope(-1, e.toString(), null);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JsonObject answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (!signed(exchange)) {
            return envelope(-2, "bad sign", null);
        }
        JsonObject body = "GET".equals(exchange.getRequestMethod()) ? query(exchange.getRequestURI().getRawQuery()) : read(exchange);
        String token = exchange.getRequestHeaders().getFirst("token");
        Long user = token == null ? null : users.get(token);
        if (path.equals("/enter/init")) {
            return init(user, token);
        }
        if (path.equals("/sys/version")) {
            JsonObject version = new JsonObject();
            version.addProperty("type", Integer.parseInt(settings.getProperty("version.type")));
            for (String key : new String[]{"number", "content", "url"}) {
                version.addProperty(key, settings.getProperty("version." + key));
            }
            JsonObject data = new JsonObject();
            data.add("version", version);
            return envelope(0, "", data);
        }
        if (path.equals("/sys/banner")) {
            JsonObject data = new JsonObject();
            data.add("list", new JsonArray());
            return envelope(0, "", data);
        }
        if (path.startsWith("/user/") && !path.equals("/user/fcmToken")) {
            return envelope(-1, "sign-in is not offered by this server", null);
        }
        if (path.equals("/clock/scene/list")) {
            JsonArray list = new JsonArray();
            for (JsonElement category : scenes) {
                list.add(coded(category.getAsJsonObject().deepCopy()));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return envelope(0, "", data);
        }
        if (path.equals("/clock/scene/categoryList")) {
            for (JsonElement category : scenes) {
                if (category.getAsJsonObject().get("category_id").getAsInt() == body.get("category_id").getAsInt()) {
                    return envelope(0, "", coded(category.getAsJsonObject().deepCopy()));
                }
            }
            return envelope(-1, "no such category", null);
        }
        if (path.equals("/clock/share") && body.has("id")) {
            JsonObject shared = shares.get(body.get("id").getAsString());
            if (shared == null) {
                return envelope(-1, "no alarm is shared under this code", null);
            }
            JsonObject data = new JsonObject();
            data.add("clock_info", shared);
            return envelope(0, "", data);
        }
        if (user == null) {
            return envelope(-5, "unknown token", null);
        }
        Map<Long, JsonObject> own = clocks.computeIfAbsent(user, k -> new LinkedHashMap<>());
        switch (path) {
            case "/user/fcmToken":
                pushTokens.put(user, body.toString());
                return envelope(0, "", new JsonObject());
            case "/clock/submit": {
                long id = body.has("id") ? body.get("id").getAsLong() : nextClockId++;
                body.addProperty("id", id);
                body.addProperty("user_id", user);
                body.addProperty("update_time", System.currentTimeMillis() / 1000);
                own.put(id, body);
                JsonObject data = new JsonObject();
                data.addProperty("id", id);
                return envelope(0, "", data);
            }
            case "/clock/delete":
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    own.remove(id.getAsLong());
                }
                return envelope(0, "", new JsonObject());
            case "/clock/list": {
                JsonArray list = new JsonArray();
                long since = body.has("sync_time") ? body.get("sync_time").getAsLong() : 0;
                for (JsonObject clock : own.values()) {
                    if (clock.get("update_time").getAsLong() >= since) {
                        list.add(clock);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("sync_time", System.currentTimeMillis() / 1000);
                return envelope(0, "", data);
            }
            case "/clock/share/url": {
                JsonObject clock = own.get(body.get("id").getAsLong());
                if (clock == null) {
                    return envelope(-1, "no such alarm", null);
                }
                String code = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
                shares.put(code, clock.deepCopy());
                JsonObject data = new JsonObject();
                data.addProperty("share_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/clock/share?alarm=" + code);
                return envelope(0, "", data);
            }
            case "/clock/uninstall/submit":
                uninstallReminders.put(user, body);
                return envelope(0, "", new JsonObject());
            case "/clock/uninstall/delete":
                uninstallReminders.remove(user);
                return envelope(0, "", new JsonObject());
            default:
                return envelope(-1, "unknown path " + path, null);
        }
    }

    private JsonObject init(Long user, String token) {
        boolean isNew = user == null;
        if (isNew) {
            token = UUID.randomUUID().toString();
            user = nextUserId++;
            users.put(token, user);
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("id", user);
        profile.addProperty("is_new", isNew ? 1 : 0);
        profile.addProperty("join_time", System.currentTimeMillis() / 1000);
        profile.addProperty("name", "");
        JsonObject data = new JsonObject();
        data.add("user", profile);
        data.addProperty("token", token);
        data.add("config", new JsonObject());
        return envelope(0, "", data);
    }

    /** The sign the app puts on each request: upper-case MD5 of the sorted base, nonce and timestamp with the key. */
    private boolean signed(HttpExchange exchange) throws Exception {
        String source = "base=" + exchange.getRequestHeaders().getFirst("base")
                + "&nonce=" + exchange.getRequestHeaders().getFirst("nonce")
                + "&timestamp=" + exchange.getRequestHeaders().getFirst("timestamp")
                + "&key=" + settings.getProperty("sign_key");
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString().equals(exchange.getRequestHeaders().getFirst("sign"));
    }

    /** Catalogue alarms are sent with their contents coded, as the app decodes them. */
    private JsonObject coded(JsonObject category) throws Exception {
        for (JsonElement clock : category.getAsJsonArray("list")) {
            for (String field : CODED) {
                JsonObject c = clock.getAsJsonObject();
                if (c.has(field)) {
                    c.addProperty(field, encrypt(c.get(field).getAsString()));
                }
            }
        }
        return category;
    }

    private String encrypt(String clear) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, aesIv);
        return Base64.getEncoder().encodeToString(cipher.doFinal(clear.getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(in);
        String text = in.toString(StandardCharsets.UTF_8);
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject query(String raw) {
        JsonObject params = new JsonObject();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }
}
