/*
 * Serves the app's backend calls from one in-memory JSON state on a loopback port, so changes made
 * through it last only until stop() and are never written back to the data file.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the taxi firm's backend (the REST/OData API, the OAuth token endpoint and, through
 * SignalRHub and ChatEndpoints, the SignalR hub and chat calls). Its state lives in memory, loaded
 * from a JSON data file; every answer is computed from that state. It listens on a free loopback
 * port.
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Pattern RELATIVE = Pattern.compile("\\{(day|now)([+-]\\d+)?m?\\}");

    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Access token to user name. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final RestEndpoints rest = new RestEndpoints(this);
    private SignalRHub hub;

    private StubServer(JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /**
     * Loads the data file (null: stubs/server/data.json under the working directory) and starts
     * listening.
     */
    public static StubServer start(String dataFilePath) throws IOException {
        File file = new File(dataFilePath != null ? dataFilePath : "stubs/server/data.json");
        StubServer server = new StubServer(GSON.fromJson(resolveDates(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)), JsonObject.class));
        server.hub = new SignalRHub(server).register();
        new ChatEndpoints(server).register();
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? args[0] : null);
        System.out.println(server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The live state; lock it while reading it from another thread. */
    public JsonObject data() {
        return data;
    }

    public HttpServer http() {
        return http;
    }

    public SignalRHub hub() {
        return hub;
    }

    /** The driver id of a token ("Bearer x", any case, or just "x"); null if unknown or no driver. */
    public String driverIdForToken(String bearerOrToken) {
        JsonObject user = userForToken(bearerOrToken);
        return user == null ? null : string(user, "DriverId");
    }

    JsonObject userForToken(String bearerOrToken) {
        if (bearerOrToken == null) return null;
        String token = bearerOrToken.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        String userName = tokens.get(token);
        return userName == null ? null : user(userName);
    }

    JsonObject user(String userName) {
        for (JsonElement u : set("Users"))
            if (userName.equalsIgnoreCase(string(u.getAsJsonObject(), "UserName"))) return u.getAsJsonObject();
        return null;
    }

    /** OAuth 2 password grant; the answer carries the user's DriverId (null for a non-driver). */
    private Reply token(Map<String, String> form) {
        if (!"password".equals(form.get("grant_type")))
            return error(400, "unsupported_grant_type", "The grant type must be password.");
        JsonObject user = form.get("username") == null ? null : user(form.get("username"));
        if (user == null || !string(user, "Password").equals(form.get("password")))
            return error(400, "invalid_grant", "Invalid credentials. The user name or password is incorrect.");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, string(user, "UserName"));
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        body.addProperty("token_type", "bearer");
        // The app is told the token lasts 86399 seconds, but this stub never removes a token from
        // the tokens map, so it stays valid until the server stops; in OAuth 2, expires_in is the
        // token's lifetime, after which a server stops accepting it.
        body.addProperty("expires_in", 86399);
        body.addProperty("userName", string(user, "UserName"));
        body.add("DriverId", user.get("DriverId"));
        return new Reply(200, body);
    }

    private static Reply error(int status, String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return new Reply(status, body);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
            String method = exchange.getRequestMethod();
            String body = read(exchange.getRequestBody());
            if (method.equals("POST") && path.equals("token")) {
                synchronized (data) { reply = token(decode(body)); }
            } else {
                JsonObject user = userForToken(exchange.getRequestHeaders().getFirst("Authorization"));
                if (user == null)
                    reply = Reply.message(401, "Authorization has been denied for this request.");
                else if (string(user, "DriverId") == null)
                    reply = Reply.message(403, "This account is not a driver account.");
                else
                    synchronized (data) { reply = rest.route(method, path, decode(exchange.getRequestURI().getRawQuery()), body, string(user, "DriverId")); }
            }
        } catch (IllegalArgumentException | IllegalStateException | com.google.gson.JsonParseException e) {
            reply = Reply.message(400, "The request is invalid. " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.message(500, "An error has occurred.");
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Form or query string to a map; null gives an empty map. */
    static Map<String, String> decode(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /**
     * Replaces "{day+N}" with the date N days from today (yyyy-MM-dd) and "{now+Nm}" with the time N
     * minutes from now (with this machine's offset), so the data stays current on any day.
     */
    static String resolveDates(String text) {
        Matcher m = RELATIVE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            String value = m.group(1).equals("day") ? LocalDate.now().plusDays(n).toString()
                    : DATE_TIME.format(OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).plusMinutes(n));
            m.appendReplacement(out, value);
        }
        return m.appendTail(out).toString();
    }

    static String now() {
        return DATE_TIME.format(OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS));
    }

    /** ISO date-time with an offset, or without one (taken as this machine's zone); null if neither. */
    static OffsetDateTime parseDate(String text) {
        if (text == null) return null;
        try {
            return OffsetDateTime.parse(text);
        } catch (Exception e) {
            try {
                return LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toOffsetDateTime();
            } catch (Exception e2) {
                return null;
            }
        }
    }

    JsonArray set(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The row of a set with the given Id (compared ignoring case, as guids are); null if none. */
    JsonObject byId(String setName, String id) {
        return find(setName, "Id", id);
    }

    JsonObject find(String setName, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : set(setName))
            if (value.equalsIgnoreCase(string(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double number(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0d : e.getAsDouble();
    }

    /** A status and a JSON body ("" for none). */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body == null ? "" : GSON.toJson(body);
        }

        static Reply message(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("Message", message);
            return new Reply(status, body);
        }
    }
}
