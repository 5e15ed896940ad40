// Stand-in for the app's backend (https://service.example and https://emulator-api.example), which
// can't be had here: a small HTTP server on loopback over its own data file, stubs/backend/data/backend.json.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves sign-in, the profile, app info, emulator details by MAC address, the firmware list of an
 * emulator and firmware images. A session token is issued at sign-in; the other paths need it as
 * "Authorization: Bearer TOKEN" and answer 401 without it. Errors the app reads carry
 * {"message": [...]}.
 */
public final class BackendServer implements AutoCloseable {
    public static final File DATA = new File("stubs/backend/data/backend.json");

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** "METHOD path?query" of each request served, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public BackendServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (path.equals("/api/auth/login")) {
                login(exchange, body(exchange));
                return;
            }
            JsonObject account = sessions.get(bearer(exchange));
            if (account == null) {
                send(exchange, 401, errors("UNAUTHORIZED"));
            } else if (path.equals("/api/user/profile")) {
                profile(exchange, account);
            } else if (path.equals("/api/app/info")) {
                appInfo(exchange, exchange.getRequestURI().getQuery());
            } else if (path.equals("/api/emulator")) {
                emulator(exchange, account, body(exchange));
            } else if (path.equals("/api/firmware/list")) {
                firmwareList(exchange, body(exchange));
            } else if (path.equals("/api/firmware/download")) {
                download(exchange, account, body(exchange));
            } else {
                send(exchange, 404, errors("NOT_FOUND"));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, errors("BAD_REQUEST"));
        }
    }

    private void login(HttpExchange exchange, JsonObject request) throws IOException {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("email").getAsString().equals(text(request, "email"))
                    && account.get("password").getAsString().equals(text(request, "password"))) {
                String token = String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
                sessions.put(token, account);
                send(exchange, 200, new Gson().toJson(token));
                return;
            }
        }
        send(exchange, 401, errors("WRONG_LOGIN_OR_PASSWORD"));
    }

    private void profile(HttpExchange exchange, JsonObject account) throws IOException {
        JsonObject profile = new JsonObject();
        profile.addProperty("email", account.get("email").getAsString());
        profile.addProperty("token", Integer.parseInt(bearer(exchange)));
        profile.add("emuversion", account.get("emuversion"));
        profile.add("displayName", account.get("displayName"));
        send(exchange, 200, profile.toString());
    }

    private void appInfo(HttpExchange exchange, String query) throws IOException {
        String app = query != null && query.startsWith("app=") ? query.substring(4) : "";
        JsonElement info = data.getAsJsonObject("apps").get(app);
        if (info == null) {
            send(exchange, 404, errors("APP_NOT_FOUND"));
        } else {
            send(exchange, 200, info.toString());
        }
    }

    private void emulator(HttpExchange exchange, JsonObject account, JsonObject request) throws IOException {
        JsonObject emulator = find("emulators", "macAddress", text(request, "macAddress"));
        if (emulator == null) {
            send(exchange, 404, errors("EMULATOR_NOT_FOUND"));
        } else if (!emulator.get("owner").equals(account.get("email"))) {
            send(exchange, 403, errors("USER_ACCESS_ERROR"));
        } else {
            JsonObject answer = emulator.deepCopy();
            answer.remove("owner");
            send(exchange, 200, answer.toString());
        }
    }

    private void firmwareList(HttpExchange exchange, JsonObject request) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("firmware")) {
            JsonObject firmware = element.getAsJsonObject();
            if (appliesTo(firmware, text(request, "macAddress"))) {
                JsonObject entry = firmware.deepCopy();
                entry.remove("emulators");
                entry.remove("image");
                list.add(entry);
            }
        }
        send(exchange, 200, list.toString());
    }

    /** The image of firmware efwn, paid from the account's coins; the error that stops it otherwise. */
    private void download(HttpExchange exchange, JsonObject account, JsonObject request) throws IOException {
        String mac = text(request, "macAddress");
        JsonObject emulator = find("emulators", "macAddress", mac);
        JsonObject firmware = find("firmware", "efwn", String.valueOf(request.get("efwn").getAsInt()));
        if (emulator == null || !emulator.get("owner").equals(account.get("email"))) {
            send(exchange, 403, errors("USER_ACCESS_ERROR"));
            return;
        }
        if (firmware == null || !appliesTo(firmware, mac)) {
            send(exchange, 404, errors("FIRMWARE_NOT_FOUND"));
            return;
        }
        synchronized (account) {
            int coins = account.get("coins").getAsInt();
            int price = firmware.get("coins").getAsInt();
            if (coins < price) {
                send(exchange, 402, errors("TRANSACTION_DECLINE_BALANCE"));
                return;
            }
            account.addProperty("coins", coins - price);
        }
        String hex = firmware.get("image").getAsString();
        byte[] image = new byte[hex.length() / 2];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    private boolean appliesTo(JsonObject firmware, String mac) {
        for (JsonElement element : firmware.getAsJsonArray("emulators")) {
            if (element.getAsString().equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.get(key).getAsString().equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    private static JsonObject body(HttpExchange exchange) {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String errors(String message) {
        JsonObject body = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(message);
        body.add("message", messages);
        return body.toString();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
