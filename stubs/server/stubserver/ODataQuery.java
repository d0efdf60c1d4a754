package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the backend's OData v3 query options: a small $filter parser (eq, ne, ge, gt, le,
 * lt, and, or, not, parentheses; literals guid'..', datetimeoffset'..', datetime'..', '..',
 * numbers, true/false/null; property paths such as Booking/DriverId), $orderby, and the
 * $select/$expand path trees.
 */
final class ODataQuery {

    private final List<String> tokens = new ArrayList<>();
    private int pos;

    private ODataQuery(String text) {
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) { i++; continue; }
            if (c == '(' || c == ')') { tokens.add(String.valueOf(c)); i++; continue; }
            int start = i;
            while (i < text.length() && text.charAt(i) != '\'' && text.charAt(i) != '(' && text.charAt(i) != ')'
                    && !Character.isWhitespace(text.charAt(i))) i++;
            if (i < text.length() && text.charAt(i) == '\'') {
                // A quoted literal, with an optional type prefix glued to it (guid'..'); '' is a quote.
                StringBuilder value = new StringBuilder(text.substring(start, i)).append('\'');
                i++;
                while (i < text.length()) {
                    if (text.charAt(i) == '\'') {
                        if (i + 1 < text.length() && text.charAt(i + 1) == '\'') { value.append('\''); i += 2; continue; }
                        break;
                    }
                    value.append(text.charAt(i++));
                }
                if (i >= text.length()) throw new IllegalArgumentException("Unterminated literal in $filter");
                i++;
                tokens.add(value.append('\'').toString());
            } else {
                tokens.add(text.substring(start, i));
            }
        }
    }

    /** The rows the filter keeps; a null or empty filter keeps all. */
    static Predicate<JsonObject> filter(String text) {
        if (text == null || text.trim().isEmpty()) return row -> true;
        ODataQuery q = new ODataQuery(text);
        Predicate<JsonObject> p = q.or();
        if (q.pos != q.tokens.size()) throw new IllegalArgumentException("Unexpected '" + q.tokens.get(q.pos) + "' in $filter");
        return p;
    }

    private String peek() { return pos < tokens.size() ? tokens.get(pos) : null; }

    private String next() {
        if (pos >= tokens.size()) throw new IllegalArgumentException("Incomplete $filter");
        return tokens.get(pos++);
    }

    private Predicate<JsonObject> or() {
        Predicate<JsonObject> p = and();
        while ("or".equals(peek())) { pos++; p = p.or(and()); }
        return p;
    }

    private Predicate<JsonObject> and() {
        Predicate<JsonObject> p = term();
        while ("and".equals(peek())) { pos++; p = p.and(term()); }
        return p;
    }

    private Predicate<JsonObject> term() {
        String t = next();
        if (t.equals("not")) return term().negate();
        if (t.equals("(")) {
            Predicate<JsonObject> p = or();
            if (!")".equals(next())) throw new IllegalArgumentException("Missing ')' in $filter");
            return p;
        }
        String op = next();
        String literal = next();
        Object value = literal(literal);
        switch (op) {
            case "eq": return row -> compare(path(row, t), value) == 0;
            case "ne": return row -> compare(path(row, t), value) != 0;
            case "ge": return row -> { Integer c = compare(path(row, t), value); return c != null && c >= 0; };
            case "gt": return row -> { Integer c = compare(path(row, t), value); return c != null && c > 0; };
            case "le": return row -> { Integer c = compare(path(row, t), value); return c != null && c <= 0; };
            case "lt": return row -> { Integer c = compare(path(row, t), value); return c != null && c < 0; };
            default: throw new IllegalArgumentException("Unknown operator '" + op + "' in $filter");
        }
    }

    /** guid and string literals become String, dates OffsetDateTime, numbers Double. */
    private static Object literal(String t) {
        if (t.equals("null")) return null;
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        int q = t.indexOf('\'');
        // Any number goes through Double.valueOf, so OData's typed numeric literals with an M or L
        // suffix (1.5M, 10L) throw NumberFormatException in this stub, whereas OData reads them as
        // Decimal and Int64 values.
        if (q < 0) return Double.valueOf(t);
        String prefix = t.substring(0, q), body = t.substring(q + 1, t.length() - 1);
        if (prefix.equals("datetimeoffset") || prefix.equals("datetime")) return StubServer.parseDate(body);
        return body;
    }

    /** Null when the two can't be ordered (a null side, or a type mismatch). */
    private static Integer compare(JsonElement field, Object value) {
        boolean fieldNull = field == null || field.isJsonNull();
        if (fieldNull || value == null) return (fieldNull && value == null) ? Integer.valueOf(0) : null;
        if (value instanceof OffsetDateTime) {
            OffsetDateTime d = StubServer.parseDate(field.getAsString());
            return d == null ? null : d.compareTo((OffsetDateTime) value);
        }
        if (value instanceof Double) return Double.compare(field.getAsDouble(), (Double) value);
        if (value instanceof Boolean) return field.getAsBoolean() == (Boolean) value ? 0 : 1;
        return field.getAsString().compareToIgnoreCase((String) value);
    }

    static JsonElement path(JsonObject row, String path) {
        JsonElement e = row;
        for (String part : path.split("/")) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(part);
        }
        return e;
    }

    /** "Name desc, Id" as a comparator; null for no $orderby. */
    static Comparator<JsonObject> orderBy(String text) {
        Comparator<JsonObject> result = null;
        if (text == null || text.trim().isEmpty()) return null;
        for (String clause : text.split(",")) {
            String[] parts = clause.trim().split("\\s+");
            // Each sort key is compared as its string form, with a missing or null value as "", so
            // numbers order as text ("10" before "9"), unlike OData, which orders a property by
            // its own type.
            Comparator<JsonObject> c = Comparator.comparing(row -> {
                JsonElement e = path(row, parts[0]);
                return e == null || e.isJsonNull() ? "" : e.getAsString();
            });
            if (parts.length > 1 && parts[1].equals("desc")) c = c.reversed();
            result = result == null ? c : result.thenComparing(c);
        }
        return result;
    }

    /**
     * "A,B/C" as a tree {A:{*}, B:{C:{*}}}, where "*" marks a path selected whole. Null for an
     * absent option.
     */
    static Map<String, Map> paths(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        Map<String, Map> root = new LinkedHashMap<>();
        for (String item : text.split(",")) {
            Map<String, Map> level = root;
            for (String part : item.trim().split("/"))
                level = level.computeIfAbsent(part, k -> new LinkedHashMap<String, Map>());
            level.put("*", new LinkedHashMap<>());
        }
        return root;
    }

    /** Keeps only the selected properties of a row, or of each row of an array, recursively. */
    static JsonElement select(JsonElement e, Map<String, Map> tree) {
        if (tree == null || tree.containsKey("*") || e == null || e.isJsonNull()) return e;
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) out.add(select(item, tree));
            return out;
        }
        if (!e.isJsonObject()) return e;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, Map> s : tree.entrySet()) {
            JsonElement v = e.getAsJsonObject().get(s.getKey());
            if (v != null) out.add(s.getKey(), select(v, s.getValue()));
        }
        return out;
    }
}
