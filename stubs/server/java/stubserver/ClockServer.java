// Stand-in for the alarm app's own server (see the class comment below and the README).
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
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
 * alarm contents) and keeps its data in memory while it runs. It gives each device (the device_id
 * of the signed base header) an anonymous user and token, stores each user's alarms and hands back
 * those changed since a sync time, shares alarms under a code, serves the template catalogue from
 * scenes.json, keeps push tokens and uninstall reminders, answers the version check and the start
 * switches from server.properties, and stores the usage reports posted to /report (signed with the
 * IGG_APPKEY of the app's manifest). Sign-in and banners are plain stand-ins. Run from the project
 * root: mvn -B test-compile exec:java -Dexec.mainClass=stubserver.ClockServer -Dexec.classpathScope=test
 */
public class ClockServer {
    private static final String[] CODED = {"model_content", "repeat_content", "task_content", "ring_content"};
    private static final String[] START_SWITCHES = {"default_switch", "ring_notice", "quick_notice", "guide", "above_app"};
    /** What the app's share screen takes for a code: the text after the link's last '/', at most 8 characters. */
    private static final String CODE_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    private final Properties settings = new Properties();
    private final SecretKeySpec aesKey;
    private final IvParameterSpec aesIv;
    private final String reportKey;
    private final JsonArray scenes;
    private final Map<String, Long> devices = new LinkedHashMap<>();
    private final Map<String, Long> users = new LinkedHashMap<>();
    private final Map<Long, Long> joinTimes = new LinkedHashMap<>();
    private final Map<Long, Map<Long, JsonObject>> clocks = new LinkedHashMap<>();
    private final Map<String, long[]> shares = new LinkedHashMap<>();
    private final Map<Long, String> pushTokens = new LinkedHashMap<>();
    private final Map<Long, JsonObject> uninstallReminders = new LinkedHashMap<>();
    private final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1000;
    private long nextClockId = 1;
    private HttpServer server;

    public ClockServer(String settingsFile) throws IOException {
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        String config = read(settings.getProperty("app_config"));
        aesKey = new SecretKeySpec(setting(config, "name=\"api_aes_key\"[^>]*>([^<]*)<").getBytes(StandardCharsets.UTF_8), "AES");
        aesIv = new IvParameterSpec(setting(config, "name=\"api_aes_iv\"[^>]*>([^<]*)<").getBytes(StandardCharsets.UTF_8));
        reportKey = setting(read(settings.getProperty("app_manifest")), "name=\"IGG_APPKEY\"\\s+android:value=\"([^\"]*)\"");
        scenes = JsonParser.parseString(read(settings.getProperty("scenes"))).getAsJsonArray();
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    private static String setting(String text, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(text);
        if (!m.find()) {
            throw new IllegalStateException(pattern + " missing in the app's files");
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

    /** The usage reports received so far, each as posted. */
    public List<JsonObject> reports() {
        return reports;
    }

    /** The push token each user sent last. */
    public Map<Long, String> pushTokens() {
        return pushTokens;
    }

    public static void main(String[] args) throws Exception {
        ClockServer server = new ClockServer(args.length > 0 ? args[0] : "stubs/server/server.properties");
        int port = server.start(Integer.parseInt(server.settings.getProperty("port")));
        System.out.println("app server stand-in on http://127.0.0.1:" + port);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            reply = exchange.getRequestURI().getPath().equals("/report") ? report(read(exchange)) : answer(exchange);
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
            String device = JsonParser.parseString(exchange.getRequestHeaders().getFirst("base")).getAsJsonObject()
                    .get("device_id").getAsString();
            return init(user, device);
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
                list.add(page(category.getAsJsonObject(), body));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return envelope(0, "", data);
        }
        if (path.equals("/clock/scene/categoryList")) {
            for (JsonElement category : scenes) {
                if (category.getAsJsonObject().get("category_id").getAsInt() == body.get("category_id").getAsInt()) {
                    return envelope(0, "", page(category.getAsJsonObject(), body));
                }
            }
            return envelope(-1, "no such category", null);
        }
        if (path.equals("/clock/share") && body.has("id")) {
            return shared(body.get("id").getAsString());
        }
        if (user == null) {
            return envelope(-5, "unknown token", null);
        }
        Map<Long, JsonObject> own = clocks.computeIfAbsent(user, k -> new LinkedHashMap<>());
        long now = System.currentTimeMillis() / 1000;
        switch (path) {
            case "/user/fcmToken":
                pushTokens.put(user, body.get("token").getAsString());
                return envelope(0, "", new JsonObject());
            case "/clock/submit": {
                JsonObject stored = body.has("id") ? own.get(body.get("id").getAsLong()) : byClientId(own, body);
                if (body.has("id") && stored == null) {
                    return envelope(-1, "no such alarm", null);
                }
                long id = stored != null ? stored.get("id").getAsLong() : nextClockId++;
                body.addProperty("id", id);
                body.addProperty("user_id", user);
                body.addProperty("status", 0);
                body.addProperty("add_time", stored != null ? stored.get("add_time").getAsLong() : now);
                body.addProperty("update_time", now);
                own.put(id, body);
                JsonObject data = new JsonObject();
                data.addProperty("id", id);
                return envelope(0, "", data);
            }
            case "/clock/delete":
                // kept as deleted (status 1) so that the user's other installs drop it on their next sync
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    JsonObject clock = own.get(id.getAsLong());
                    if (clock != null) {
                        clock.addProperty("status", 1);
                        clock.addProperty("update_time", now);
                    }
                }
                return envelope(0, "", new JsonObject());
            case "/clock/list": {
                long since = body.has("sync_time") ? body.get("sync_time").getAsLong() : 0;
                List<JsonObject> changed = new ArrayList<>();
                for (JsonObject clock : own.values()) {
                    if (clock.get("update_time").getAsLong() >= since) {
                        changed.add(clock);
                    }
                }
                changed.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
                JsonArray list = new JsonArray();
                int start = body.has("start") ? body.get("start").getAsInt() : 0;
                int limit = body.has("limit") ? body.get("limit").getAsInt() : changed.size();
                for (int i = start; i < changed.size() && i < start + limit; i++) {
                    list.add(changed.get(i));
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("sync_time", now);
                return envelope(0, "", data);
            }
            case "/clock/share/url": {
                JsonObject clock = own.get(body.get("id").getAsLong());
                if (clock == null || clock.get("status").getAsInt() == 1) {
                    return envelope(-1, "no such alarm", null);
                }
                StringBuilder code = new StringBuilder();
                while (code.length() < 8) {
                    code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                }
                shares.put(code.toString(), new long[]{user, clock.get("id").getAsLong()});
                JsonObject data = new JsonObject();
                data.addProperty("share_url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/share/" + code);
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

    /**
     * A device that asks without a token (a new install) gets the user it had before, or a new
     * one; each user keeps one token.
     */
    private JsonObject init(Long user, String device) {
        boolean isNew = false;
        if (user == null) {
            user = devices.get(device);
        }
        if (user == null) {
            isNew = true;
            user = nextUserId++;
            devices.put(device, user);
            joinTimes.put(user, System.currentTimeMillis() / 1000);
            users.put(UUID.randomUUID().toString(), user);
        }
        String token = null;
        for (Map.Entry<String, Long> entry : users.entrySet()) {
            if (entry.getValue().equals(user)) {
                token = entry.getKey();
            }
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("id", user);
        profile.addProperty("is_new", isNew ? 1 : 0);
        profile.addProperty("join_time", joinTimes.get(user));
        profile.addProperty("name", "");
        JsonObject config = new JsonObject();
        for (String key : START_SWITCHES) {
            config.addProperty(key, settings.getProperty("init." + key));
        }
        JsonObject data = new JsonObject();
        data.add("user", profile);
        data.addProperty("token", token);
        data.add("config", config);
        return envelope(0, "", data);
    }

    /** The app tells a shared alarm that is gone (-2001) or a code never given (-2000) apart from other errors. */
    private JsonObject shared(String code) {
        long[] share = shares.get(code);
        if (share == null) {
            return envelope(-2000, "no alarm is shared under this code", null);
        }
        JsonObject clock = clocks.get(share[0]).get(share[1]);
        if (clock.get("status").getAsInt() == 1) {
            return envelope(-2001, "the shared alarm was deleted", null);
        }
        JsonObject data = new JsonObject();
        data.add("clock_info", clock);
        return envelope(0, "", data);
    }

    private static JsonObject byClientId(Map<Long, JsonObject> own, JsonObject body) {
        for (JsonObject clock : own.values()) {
            if (clock.get("client_id").getAsLong() == body.get("client_id").getAsLong()) {
                return clock;
            }
        }
        return null;
    }

    /** The sign the app puts on each request: upper-case MD5 of the sorted base, nonce and timestamp with the key. */
    private boolean signed(HttpExchange exchange) throws Exception {
        String source = "base=" + exchange.getRequestHeaders().getFirst("base")
                + "&nonce=" + exchange.getRequestHeaders().getFirst("nonce")
                + "&timestamp=" + exchange.getRequestHeaders().getFirst("timestamp")
                + "&key=" + settings.getProperty("sign_key");
        return md5(source).equals(exchange.getRequestHeaders().getFirst("sign"));
    }

    /**
     * A usage report (com.syvitia.libs.net.ReportClient) is signed in its body: MD5 of app_id,
     * nonce_str, the device properties, sign_type, source and timestamp, followed by the app key.
     */
    private JsonObject report(JsonObject report) throws Exception {
        JsonObject p = report.getAsJsonObject("property");
        StringBuilder property = new StringBuilder();
        for (String key : new String[]{"os", "device_id", "user_id", "ip", "device_model", "carrier", "sys_lang",
                "network_type", "app_lang", "sys_version", "app_version", "screen_width", "screen_height", "channel"}) {
            JsonElement value = p.get(key);
            property.append(key).append('=').append(value == null || value.isJsonNull() ? "null" : value.getAsString());
        }
        String source = "app_id=" + report.get("app_id").getAsString() + "nonce_str=" + report.get("nonce_str").getAsString()
                + "property={" + property + "}sign_type=" + report.get("sign_type").getAsString()
                + "source=" + report.get("source").getAsString() + "timestamp=" + report.get("timestamp").getAsString()
                + reportKey;
        JsonObject reply = new JsonObject();
        if (!md5(source).equalsIgnoreCase(report.get("sign").getAsString())) {
            reply.addProperty("code", -2);
            return reply;
        }
        reports.add(report);
        reply.addProperty("code", 0);
        return reply;
    }

    private static String md5(String source) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * A category with its alarms from start (0) to start + limit, contents coded as the app
     * decodes them; total counts all of them.
     */
    private JsonObject page(JsonObject category, JsonObject body) throws Exception {
        JsonArray all = category.getAsJsonArray("list");
        int start = body.has("start") ? body.get("start").getAsInt() : 0;
        int limit = body.has("limit") ? body.get("limit").getAsInt() : all.size();
        JsonArray list = new JsonArray();
        for (int i = start; i < all.size() && i < start + limit; i++) {
            JsonObject clock = all.get(i).getAsJsonObject().deepCopy();
            for (String field : CODED) {
                if (clock.has(field) && !clock.get(field).getAsString().isEmpty()) {
                    clock.addProperty(field, encrypt(clock.get(field).getAsString()));
                }
            }
            list.add(clock);
        }
        JsonObject page = new JsonObject();
        page.addProperty("category_id", category.get("category_id").getAsInt());
        page.addProperty("category_name", category.get("category_name").getAsString());
        page.addProperty("total", all.size());
        page.add("list", list);
        return page;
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
