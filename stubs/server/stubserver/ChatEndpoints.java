/*
 * Stands in for the backend's chat REST calls (api.ChatApi): the driver's conversation
 * (GET api/Conversations/ForDriver), its messages (GET odata/Messages with $filter/$orderby) and a
 * new message (POST api/Messages). Own code, written from the app's callers. State lives in
 * StubServer.data() under "Conversations" ({Id, DriverId}) and "Messages" ({Id, ConversationId,
 * Text, CreatedAt, User {Id, Name, Avatar}}).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatEndpoints {
    private final StubServer server;

    public ChatEndpoints(StubServer server) {
        this.server = server;
    }

    public ChatEndpoints register() {
        server.http().createContext("/api/Conversations/ForDriver", this::forDriver);
        server.http().createContext("/odata/Messages", this::messages);
        server.http().createContext("/api/Messages", this::addMessage);
        return this;
    }

    private String driver(HttpExchange exchange) throws IOException {
        String driverId = server.driverIdForToken(exchange.getRequestHeaders().getFirst("Authorization"));
        if (driverId == null)
            SignalRHub.reply(exchange, 401, "{\"Message\":\"Authorization has been denied for this request.\"}");
        return driverId;
    }

    private void forDriver(HttpExchange exchange) throws IOException {
        String driverId = driver(exchange);
        if (driverId == null) return;
        SignalRHub.reply(exchange, 200, find(section(server, "Conversations"), conversationFor(server, driverId)).toString());
    }

    private void messages(HttpExchange exchange) throws IOException {
        String driverId = driver(exchange);
        if (driverId == null) return;
        Map<String, String> query = SignalRHub.parse(exchange.getRequestURI().getRawQuery());
        List<JsonObject> rows = new ArrayList<>();
        try {
            synchronized (server.data()) {
                String own = conversationFor(server, driverId);
                for (JsonElement e : section(server, "Messages")) {
                    JsonObject m = e.getAsJsonObject();
                    if (own.equals(m.get("ConversationId").getAsString()) && ODataQuery.filter(query.get("$filter")).test(m))
                        rows.add(m);
                }
            }
            String order = query.get("$orderby");
            rows.sort(ODataQuery.orderBy(order == null ? "CreatedAt" : order));
        } catch (IllegalArgumentException e) {
            JsonObject error = new JsonObject();
            error.addProperty("Message", e.getMessage());
            SignalRHub.reply(exchange, 400, error.toString());
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : rows) out.add(m);
        SignalRHub.reply(exchange, 200, out.toString());
    }

    private void addMessage(HttpExchange exchange) throws IOException {
        String driverId = driver(exchange);
        if (driverId == null) return;
        if (!"POST".equals(exchange.getRequestMethod())) {
            SignalRHub.reply(exchange, 405, "");
            return;
        }
        JsonObject body;
        try {
            body = new JsonParser().parse(SignalRHub.readBody(exchange)).getAsJsonObject();
        } catch (RuntimeException e) {
            SignalRHub.reply(exchange, 400, "{\"Message\":\"The request is invalid.\"}");
            return;
        }
        JsonElement conversation = body.get("ConversationId");
        JsonElement text = body.get("Text");
        if (conversation == null || conversation.isJsonNull()
                || !conversation.getAsString().equals(conversationFor(server, driverId))) {
            SignalRHub.reply(exchange, 400, "{\"Message\":\"The conversation is not the driver's.\"}");
            return;
        }
        if (text == null || text.isJsonNull() || text.getAsString().trim().isEmpty()) {
            SignalRHub.reply(exchange, 400, "{\"Message\":\"The message text is required.\"}");
            return;
        }
        JsonArray out = new JsonArray();
        out.add(addMessage(server, conversation.getAsString(), text.getAsString(), driverUser(server, driverId)));
        SignalRHub.reply(exchange, 200, out.toString());
    }

    static JsonArray section(StubServer server, String name) {
        synchronized (server.data()) {
            if (!server.data().has(name)) server.data().add(name, new JsonArray());
            return server.data().getAsJsonArray(name);
        }
    }

    static JsonObject find(JsonArray rows, String id) {
        for (JsonElement e : rows)
            if (id.equals(e.getAsJsonObject().get("Id").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** The id of the driver's conversation, which is created on first use. */
    public static String conversationFor(StubServer server, String driverId) {
        synchronized (server.data()) {
            JsonArray conversations = section(server, "Conversations");
            for (JsonElement e : conversations)
                if (driverId.equals(e.getAsJsonObject().get("DriverId").getAsString()))
                    return e.getAsJsonObject().get("Id").getAsString();
            JsonObject c = new JsonObject();
            c.addProperty("Id", UUID.randomUUID().toString());
            c.addProperty("DriverId", driverId);
            conversations.add(c);
            return c.get("Id").getAsString();
        }
    }

    /** Appends a message to the conversation and returns it. */
    public static JsonObject addMessage(StubServer server, String conversationId, String text, JsonObject user) {
        JsonObject m = new JsonObject();
        m.addProperty("Id", UUID.randomUUID().toString());
        m.addProperty("ConversationId", conversationId);
        m.addProperty("Text", text);
        m.addProperty("CreatedAt", StubServer.now());
        m.add("User", user);
        synchronized (server.data()) {
            section(server, "Messages").add(m);
        }
        return m;
    }

    static JsonObject agentUser() {
        JsonObject u = new JsonObject();
        u.addProperty("Id", "support");
        u.addProperty("Name", "Support");
        u.add("Avatar", JsonNull.INSTANCE);
        return u;
    }

    static JsonObject driverUser(StubServer server, String driverId) {
        JsonObject u = new JsonObject();
        u.addProperty("Id", driverId);
        JsonObject driver = find(section(server, "Drivers"), driverId);
        u.addProperty("Name", driver != null && driver.has("Name") ? driver.get("Name").getAsString() : "Driver");
        u.add("Avatar", JsonNull.INSTANCE);
        return u;
    }
}
