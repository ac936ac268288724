// Stands in for the app's server (the API of com.dalvovex.smartime.http.ApiService).
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.*;

/** In-memory server on 127.0.0.1 for ApiService's calls; verify codes go to its log. Run: main [port] (8086). */
public class AppServer {

    private final HttpServer server;
    private final JsonArray catalogue;
    private final Map<Integer, JsonObject> users = new TreeMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** By "userId/kind": records by dateTime (health), type (qrcode) or file name (headImage). */
    private final Map<String, Map<String, JsonObject>> records = new HashMap<>();
    private int nextId = 1;

    private AppServer(int port) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("firmware-catalogue.json")) {
            catalogue = json(in.readAllBytes()).getAsJsonArray();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AppServer start(int port) throws IOException { return new AppServer(port); }
    public static void main(String[] args) throws IOException {
        System.out.println("AppServer on http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8086).getPort() + "/");
    }

    public int getPort() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            answer = route(exchange, exchange.getRequestBody().readAllBytes());
        } catch (RuntimeException e) {
            answer = answer(400, "bad request: " + e);
        }
        byte[] bytes = String.valueOf(answer).getBytes(UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One call's answer; null for a path the API lacks. */
    private JsonObject route(HttpExchange exchange, byte[] body) {
        String path = exchange.getRequestURI().getPath().substring(1), raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        JsonElement sent = body.length == 0 || path.equals("user/headImage") ? new JsonObject() : json(body);
        JsonObject in = sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
        String email = query.getOrDefault("email", str(in, "email"));
        boolean register = path.toLowerCase().contains("register");
        JsonObject user = findUser("email", email);
        switch (path) {
            case "email/registerCode":
            case "email/checkRegister":
            case "email/forgetCode":
            case "email/checkForget":
            case "user/registerEmail":
            case "user/resetPassword":
                if ((user != null) == register) return answer(400, "email " + (register ? "already" : "not") + " registered");
                if (path.startsWith("email/check")) return answer(200, register ? "email free" : "email registered");
                String purpose = register ? "register/" : "forget/";
                if (path.startsWith("email/")) {
                    String code = String.format("%06d", new SecureRandom().nextInt(1000000));
                    codes.put(purpose + email, code);
                    System.out.println("AppServer verify code for " + email + ": " + code);
                    return answer(200, "verify code sent");
                }
                if (!codes.remove(purpose + email, str(in, "verifyCode"))) return answer(400, "wrong verify code");
                user = register ? newUser(0, "email", email) : user;
                user.addProperty("password", str(in, "password"));
                return register ? login(user) : answer(200, "password reset");
            case "user/loginEmail":
                return user != null && str(user, "password").equals(str(in, "password")) ? login(user) : answer(400, "wrong email or password");
            case "user/loginTwitter":
            case "user/loginGoogle":
            case "user/loginAnonymous":
                int type = path.endsWith("Twitter") ? 4 : path.endsWith("Google") ? 7 : 6;
                String field = type == 4 ? "twitterId" : type == 7 ? "googleId" : "deviceUniqueId";
                String id = str(in, field);
                try {
                    // A Google id token is a JWT; the id is its "sub".
                    if (type == 7 && in.has("googleIdToken")) id = str(json(Base64.getUrlDecoder().decode(str(in, "googleIdToken").split("\\.")[1])).getAsJsonObject(), "sub");
                } catch (RuntimeException e) {
                    id = null;
                }
                if (id == null || id.isEmpty()) return answer(400, type == 7 ? "invalid google id token" : "missing login id");
                user = findUser(field, id) != null ? findUser(field, id) : newUser(type, field, id);
                if (in.has("googleName") && !user.has("name")) user.add("name", in.get("googleName"));
                return login(user);
            case "device/unbind":
                for (JsonObject owner : users.values()) {
                    JsonObject device = owner.getAsJsonObject("device");
                    if (device != null && (query.get("imei").equals(str(device, "mac")) || query.get("imei").equals(str(device, "uuid")))) {
                        owner.remove("device");
                        return answer(200, "unbound");
                    }
                }
                return answer(400, "device not bound");
        }
        if (!path.matches("(user|device|firmware|data|qrcode)/.*")) return null;
        JsonObject me = findUser("token", exchange.getRequestHeaders().getFirst("token"));
        if (me == null) return answer(401, "token invalid");
        int userId = me.get("id").getAsInt();
        String kind = path.startsWith("data/") ? path.split("/")[1] : path.startsWith("qrcode/") ? "qrcode" : "headImage";
        Map<String, JsonObject> stored = records.computeIfAbsent(userId + "/" + kind, k -> new TreeMap<>());
        JsonArray list = new JsonArray();
        switch (path) {
            case "user/current":
                return answer(200, "current user", me);
            case "user/update":
                in.entrySet().stream().filter(e -> e.getKey().matches("password|name|gender|birthday|age|height|weight|unit|country|city|lat|lon"))
                        .forEach(e -> me.add(e.getKey(), e.getValue()));
                me.addProperty("finishBaseSetting", true);
                return answer(200, "user updated", me);
            case "user/cancel":
                users.remove(userId);
                records.keySet().removeIf(key -> key.startsWith(userId + "/"));
                return answer(200, "account cancelled");
            case "user/headImage":
                // ISO-8859-1 keeps the image part's bytes as chars.
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                Matcher image = Pattern.compile("name=\"image\"; filename=\"([^\"]*)\".*?\r\n\r\n(.*?)\r\n--"
                        + Pattern.quote(type.substring(type.indexOf("boundary=") + 9)), Pattern.DOTALL).matcher(new String(body, ISO_8859_1));
                if (!image.find()) return answer(400, "no image part");
                JsonObject entry = new JsonObject();
                entry.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/headImage/" + userId + "/" + image.group(1));
                stored.put(image.group(1), entry.deepCopy());
                stored.get(image.group(1)).addProperty("content", image.group(2));
                return answer(200, image.group(2).length() + " bytes stored", entry);
            case "device/bind":
                // Answers the bound device with its adapter fields; a watch bound to another account is refused.
                for (JsonObject owner : users.values()) {
                    if (owner != me && owner.has("device") && str(owner.getAsJsonObject("device"), "mac").equals(str(in, "mac"))) return answer(400, "device bound to another account");
                }
                JsonObject adapter = in.deepCopy(), firmware = newestFirmware(in.get("devicePlan").getAsInt(), -1);
                me.add("device", in);
                adapter.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
                adapter.addProperty("xFwUpdate", firmware != null && firmware.get("xFwUpdate").getAsBoolean());
                return answer(200, "device bound", adapter);
            case "firmware/update":
                JsonObject newer = newestFirmware(Integer.parseInt(query.get("devicePlan")), Integer.parseInt(query.get("version")));
                return answer(200, newer == null ? "firmware up to date" : "firmware update", newer);
            case "qrcode/upload":
                in.addProperty("id", nextId++);
                stored.put(str(in, "type"), in);
                return answer(200, "code stored", in);
            case "qrcode/update":
            case "qrcode/clear":
                stored.entrySet().removeIf(e -> {
                    if (in.has("type") && !e.getKey().equals(str(in, "type"))) return false;
                    list.add(e.getValue());
                    return path.endsWith("clear");
                });
                return path.endsWith("update") ? answer(200, list.size() + " codes", list) : answer(200, list.size() + " codes cleared");
        }
        if (!path.startsWith("data/")) return null;
        if (path.endsWith("/upload")) {
            // Replaces the record of the same dateTime.
            for (JsonElement element : sent.getAsJsonArray()) {
                JsonObject record = element.getAsJsonObject();
                record.addProperty("uploadTime", System.currentTimeMillis());
                stored.put(str(record, "dateTime"), record);
            }
            return answer(200, sent.getAsJsonArray().size() + " records stored");
        }
        stored.values().stream().filter(record -> record.get("uploadTime").getAsLong() > Long.parseLong(query.get("timestamp"))).forEach(list::add);
        return answer(200, list.size() + " records", list);
    }

    /** Issues a new token; the one before becomes unknown. */
    private static JsonObject login(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString());
        return answer(200, "logged in", user);
    }

    private JsonObject newestFirmware(int devicePlan, int version) {
        JsonObject newest = null;
        for (JsonElement element : catalogue) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("devicePlan").getAsInt() == devicePlan && entry.get("version").getAsInt() > (newest == null ? version : newest.get("version").getAsInt())) newest = entry;
        }
        return newest;
    }

    private JsonObject findUser(String field, String value) {
        return users.values().stream().filter(user -> value != null && value.equals(str(user, field))).findFirst().orElse(null);
    }

    private JsonObject newUser(int loginType, String field, String value) {
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId);
        user.addProperty("loginType", loginType);
        user.addProperty(field, value);
        users.put(nextId++, user);
        return user;
    }

    private static String str(JsonObject object, String field) {
        JsonElement element = object.get(field);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonElement json(byte[] bytes) {
        return JsonParser.parseString(new String(bytes, UTF_8));
    }

    private static JsonObject answer(int code, String message, JsonElement... data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data.length > 0 ? data[0] : null);
        return answer;
    }
}
