/*
 * Stands in for the backend's ASP.NET SignalR 2 hub endpoint ("hubs" protocol, version 1.3) that
 * services.SignalRService connects to with the signalr4j client. Own code, written from what that
 * client sends: negotiate, connect/reconnect/poll (long polling only), send and abort, all under
 * PATH with the query string "token=<access token>". Hub "LocationHub"; the client may invoke
 * "Send"; the server pushes "newChatMessage"(message) and "newBroadcastMessage"().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignalRHub {
    /** The path of the app's hub URL (server address + "signalR/hubs"). */
    public static final String PATH = "/signalR/hubs/";
    public static final String HUB = "LocationHub";
    /** How long a poll is held open while nothing is queued. */
    static final long POLL_MILLIS = 5000;

    private final StubServer server;
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();

    /** One client connection: its driver and the hub messages not yet delivered. */
    static class Connection {
        final String id;
        final String driverId;
        final List<JsonObject> queue = new ArrayList<>();
        int cursor;
        boolean aborted;

        Connection(String id, String driverId) {
            this.id = id;
            this.driverId = driverId;
        }
    }

    public SignalRHub(StubServer server) {
        this.server = server;
    }

    public SignalRHub register() {
        server.http().createContext(PATH, this::handle);
        return this;
    }

    /** Number of open connections of the driver (null: all). */
    public int connectionCount(String driverId) {
        int n = 0;
        for (Connection c : connections.values())
            if (driverId == null || driverId.equals(c.driverId)) n++;
        return n;
    }

    /**
     * Stores a message from the support agent in the driver's conversation and pushes it to the
     * driver's connections as newChatMessage. Returns the stored message.
     */
    public JsonObject newChatMessage(String driverId, String text) {
        JsonObject message = ChatEndpoints.addMessage(server, ChatEndpoints.conversationFor(server, driverId),
                text, ChatEndpoints.agentUser());
        JsonArray args = new JsonArray();
        args.add(message);
        push(driverId, "newChatMessage", args);
        return message;
    }

    /**
     * Stores the broadcast text (unless null) in the driver's conversation and pushes
     * newBroadcastMessage() to the driver's connections; driverId null reaches every connected
     * driver. Returns the number of connections reached.
     */
    public int newBroadcastMessage(String driverId, String text) {
        List<String> drivers = new ArrayList<>();
        if (driverId != null) drivers.add(driverId);
        else for (Connection c : connections.values())
            if (!drivers.contains(c.driverId)) drivers.add(c.driverId);
        int reached = 0;
        for (String d : drivers) {
            if (text != null)
                ChatEndpoints.addMessage(server, ChatEndpoints.conversationFor(server, d), text, ChatEndpoints.agentUser());
            reached += push(d, "newBroadcastMessage", new JsonArray());
        }
        return reached;
    }

    /** Queues a hub invocation for every connection of the driver. */
    public int push(String driverId, String method, JsonArray args) {
        JsonObject invocation = new JsonObject();
        invocation.addProperty("H", HUB);
        invocation.addProperty("M", method);
        invocation.add("A", args);
        int n = 0;
        for (Connection c : connections.values()) {
            if (!c.driverId.equals(driverId)) continue;
            synchronized (c) {
                c.queue.add(invocation);
                c.notifyAll();
            }
            n++;
        }
        return n;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String action = exchange.getRequestURI().getPath().substring(PATH.length());
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String driverId = server.driverIdForToken(query.get("token"));
            if (driverId == null) {
                reply(exchange, 401, "{\"Message\":\"Authorization has been denied for this request.\"}");
                return;
            }
            if (action.equals("negotiate")) {
                String id = UUID.randomUUID().toString();
                connections.put(id, new Connection(id, driverId));
                JsonObject o = new JsonObject();
                o.addProperty("Url", PATH.substring(0, PATH.length() - 1));
                o.addProperty("ConnectionToken", id);
                o.addProperty("ConnectionId", id);
                o.addProperty("KeepAliveTimeout", 20.0);
                o.addProperty("DisconnectTimeout", 30.0);
                o.addProperty("TryWebSockets", false);
                o.addProperty("ProtocolVersion", "1.3");
                o.addProperty("TransportConnectTimeout", 5.0);
                o.addProperty("LongPollDelay", 0.0);
                reply(exchange, 200, o.toString());
                return;
            }
            Connection c = connections.get(String.valueOf(query.get("connectionToken")));
            if (c == null || !c.driverId.equals(driverId)) {
                reply(exchange, 400, "{\"Message\":\"The connection id is in the incorrect format.\"}");
                return;
            }
            if (!"longPolling".equals(query.get("transport"))) {
                // Only long polling is served; other transports fail so the client moves on.
                reply(exchange, 400, "{\"Message\":\"Transport not supported.\"}");
                return;
            }
            switch (action) {
                case "connect":
                case "reconnect":
                    reply(exchange, 200, take(c, false, true));
                    break;
                case "poll":
                    reply(exchange, 200, take(c, true, false));
                    break;
                case "send":
                    reply(exchange, 200, invoke(c, parse(readBody(exchange)).get("data")).toString());
                    break;
                case "abort":
                    connections.remove(c.id);
                    synchronized (c) {
                        c.aborted = true;
                        c.notifyAll();
                    }
                    reply(exchange, 200, "");
                    break;
                default:
                    reply(exchange, 404, "");
            }
        } catch (RuntimeException | InterruptedException e) {
            JsonObject error = new JsonObject();
            error.addProperty("Message", String.valueOf(e));
            reply(exchange, 500, error.toString());
        }
    }

    /** The queued messages as a persistent-connection response; a poll waits for some first. */
    private String take(Connection c, boolean wait, boolean init) throws InterruptedException {
        JsonObject o = new JsonObject();
        JsonArray messages = new JsonArray();
        synchronized (c) {
            if (wait && c.queue.isEmpty() && !c.aborted)
                c.wait(POLL_MILLIS);
            for (JsonObject m : c.queue) messages.add(m);
            c.cursor += c.queue.size();
            c.queue.clear();
            o.addProperty("C", String.valueOf(c.cursor));
        }
        if (init) o.addProperty("S", 1);
        o.add("M", messages);
        return o.toString();
    }

    /** Runs a client invocation {"H","M","A","I"} and returns its result {"I"} or {"I","E"}. */
    private JsonObject invoke(Connection c, String data) {
        JsonObject call = new JsonParser().parse(data).getAsJsonObject();
        JsonObject result = new JsonObject();
        result.add("I", call.get("I"));
        String method = call.get("M").getAsString();
        JsonArray args = call.getAsJsonArray("A");
        if (HUB.equalsIgnoreCase(call.get("H").getAsString()) && "Send".equalsIgnoreCase(method) && args.size() == 1) {
            JsonElement text = args.get(0);
            ChatEndpoints.addMessage(server, ChatEndpoints.conversationFor(server, c.driverId),
                    text.isJsonNull() ? null : text.getAsString(), ChatEndpoints.driverUser(server, c.driverId));
        } else {
            result.addProperty("E", "'" + method + "' method could not be resolved.");
        }
        return result;
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
