// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// Small JSON helpers: the {"data": ...} envelope, paging, and reading fields of state rows.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Json {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** {"data": o} */
    public static JsonObject data(Object o) {
        JsonObject out = new JsonObject();
        out.add("data", tree(o));
        return out;
    }

    public static JsonElement tree(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof JsonElement) return (JsonElement) o;
        return GSON.toJsonTree(o);
    }

    /** {"data": {key: the page's slice of items, "pagination": {...}}}; next_page is null on the last page. */
    public static JsonObject paged(JsonArray items, String key, int page, int perPage) {
        int total = items.size();
        int totalPages = Math.max(1, (total + perPage - 1) / perPage);
        int current = Math.max(1, page);
        JsonArray slice = new JsonArray();
        for (int i = (current - 1) * perPage; i < Math.min(total, current * perPage); i++) slice.add(items.get(i));
        JsonObject p = new JsonObject();
        p.addProperty("total", total);
        p.addProperty("total_pages", totalPages);
        p.add("previous_page", current > 1 ? tree(current - 1) : JsonNull.INSTANCE);
        p.addProperty("current_page", current);
        p.add("next_page", current < totalPages ? tree(current + 1) : JsonNull.INSTANCE);
        p.addProperty("items_per_page", perPage);
        p.addProperty("displayed", slice.size());
        JsonObject d = new JsonObject();
        d.add(key, slice);
        d.add("pagination", p);
        return data(d);
    }

    /** An object from key/value pairs: obj("a", 1, "b", "x"). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    /** A deep copy, so that answers never share objects with the state. */
    public static JsonObject copy(JsonObject o) {
        return o == null ? null : new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int integer(JsonObject o, String key, int def) {
        try {
            String s = str(o, key);
            return s == null ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s != null && (s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("on")
                || s.equalsIgnoreCase("yes"));
    }
}
