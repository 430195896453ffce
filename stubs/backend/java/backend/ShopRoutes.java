// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// Stores: a company's filtered stores (search text, flag filters, distance, paging), one store, store info with the
// user's goal status, products grouped by category, statistics counters. Registers TransactionRoutes too.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Registers the store handlers on the Router over one shared State: every handler first calls
 * requireUser, then reads rows from the State tables and shapes them into response JSON through
 * the lookup and view helpers below. Filtered stores keep a row when the trimmed, lowercased text
 * occurs in its name, app name or address, and when every flag sent as "true" is set in its
 * "reward" flags. They are sorted nearest first only when geo parses as two numbers, and are paged
 * ten at a time. The statistics handler adds the counter to the stored store row itself. Opening
 * hours and product availability follow the server clock, with day 0 as Monday.
 */
public final class ShopRoutes {
    private ShopRoutes() {
    }

    public static void register(Router r, State s) {
        r.add("GET", "mob/companies/{company_id}/filtered-stores", q -> {
            q.requireUser();
            String company = q.params.get("company_id");
            List<JsonObject> stores = companyStores(s, company);
            if (stores.isEmpty() && company(s, company) == null) throw new ApiError(404, "Company not found.");
            String text = q.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            double[] geo = geo(q.query.get("geo"));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject st : stores) {
                boolean ok = text.isEmpty() || (Json.str(st, "name") + " " + Json.str(st, "app_name") + " "
                        + Json.str(st, "address")).toLowerCase(Locale.ROOT).contains(text);
                for (String f : new String[]{"online_payment_processing", "pos_points_delivery", "orders_allowed", "open_receipt"}) {
                    if ("true".equals(q.query.get(f)) && !flag(st, "reward", f)) ok = false;
                }
                if (ok) hits.add(st);
            }
            if (geo != null) hits.sort((a, b) -> Double.compare(km(a, geo), km(b, geo)));
            JsonArray items = new JsonArray();
            for (JsonObject st : hits) {
                items.add(Json.obj("store_id", st.get("store_id"), "name", Json.str(st, "name"), "address",
                        Json.str(st, "address"), "logo", Json.str(st, "logo"), "alternate_logo", Json.str(st, "alternate_logo")));
            }
            return Json.paged(items, "stores", q.page(), 10);
        });
        r.add("GET", "mob/companies/{company_id}/stores/{store_id}", q -> {
            q.requireUser();
            JsonObject st = store(s, q.params.get("store_id"));
            if (!q.params.get("company_id").equals(Json.str(st, "parent_id"))) throw new ApiError(404, "Store not found.");
            return Json.data(Json.obj("stores", loyaltyShop(s, st, geo(q.query.get("geo")))));
        });
        r.add("GET", "mob/stores/{store_id}", q -> {
            JsonObject u = q.requireUser();
            JsonObject st = store(s, q.params.get("store_id"));
            return Json.data(Json.obj("store", storeInfo(s, st), "user_goal_status", goalStatus(s, st, u)));
        });
        r.add("GET", "mob/stores/{store_id}/products", q -> {
            q.requireUser();
            JsonObject st = store(s, q.params.get("store_id"));
            JsonArray out = new JsonArray();
            for (JsonObject c : s.table("product_categories")) {
                if (!Json.str(c, "store_id").equals(Json.str(st, "store_id"))) continue;
                JsonArray products = new JsonArray();
                for (JsonObject p : s.table("products")) {
                    if (Json.str(p, "product_category_id").equals(Json.str(c, "product_category_id"))) products.add(product(s, p));
                }
                out.add(Json.obj("product_category_id", c.get("product_category_id"), "name", Json.str(c, "name"), "products", products));
            }
            return Json.data(out);
        });
        r.add("PUT", "mob/stores/{store_id}/statistics", q -> {
            q.requireUser();
            JsonObject st = store(s, q.params.get("store_id"));
            String key = q.required("increase_statistic");
            int by = Json.integer(q.body, "counter", 1);
            if (!key.matches("visits|nav_clicks|phone_clicks")) throw new ApiError(422, "The selected increase statistic is invalid.");
            if (by < 1) throw new ApiError(422, "The counter must be at least 1.");
            if (!st.has("statistics")) st.add("statistics", Json.obj("visits", 0, "nav_clicks", 0, "phone_clicks", 0));
            JsonObject stats = st.getAsJsonObject("statistics");
            stats.addProperty(key, Json.integer(stats, key, 0) + by);
            return Json.data(Json.obj("store_id", st.get("store_id"), "statistics", Json.copy(stats)));
        });
        TransactionRoutes.register(r, s);
    }

    // ---- lookups

    static JsonObject store(State s, Object id) {
        return s.require("stores", "store_id", id);
    }

    /** The company row that B1 keeps ("companies", keyed by store_id or company_id), or null. */
    static JsonObject company(State s, Object id) {
        JsonObject c = s.find("companies", "store_id", id);
        return c != null ? c : s.find("companies", "company_id", id);
    }

    private static List<JsonObject> companyStores(State s, String companyId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : s.table("stores")) if (companyId.equals(Json.str(st, "parent_id"))) out.add(st);
        return out;
    }

    static boolean flag(JsonObject st, String group, String name) {
        JsonObject f = st.getAsJsonObject("flags");
        return f != null && f.has(group) && Json.bool(f.getAsJsonObject(group), name);
    }

    static String currency(JsonObject st) {
        return Json.str(st, "currency") == null ? "€" : Json.str(st, "currency");
    }

    // ---- views

    /** LoyaltyShop: the store as the store picker and ShopAndPayActivity read it. */
    private static JsonObject loyaltyShop(State s, JsonObject st, double[] geo) {
        JsonObject o = Json.obj("store_id", st.get("store_id"), "name", Json.str(st, "name"), "app_name", Json.str(st, "app_name"),
                "logo", Json.str(st, "logo"), "map_logo", Json.str(st, "map_logo"), "offline_map_logo", Json.str(st, "offline_map_logo"),
                "store_is_open", isOpen(st), "primary_phone", Json.str(st, "primary_phone"),
                "online_offline_points_ration", Json.integer(st, "points_per_euro", 0), "currency", currency(st),
                "has_products", hasProducts(s, st),
                "address", Json.obj("street", Json.str(st, "address"), "zip", Json.str(st, "zip"), "lat", st.get("lat"), "lon", st.get("lon")),
                "distance", distance(st, geo), "flags", Json.copy(st.getAsJsonObject("flags")),
                "loyalty_program", program(s, st), "delivery_settings", Json.copy(st.getAsJsonObject("delivery_settings")),
                "timetable", st.has("timetable") ? dup(st.get("timetable")) : new JsonArray());
        JsonObject c = company(s, Json.str(st, "parent_id"));
        if (c != null) { // ParentCompany: only the keys (and JSON types) that model parses
            JsonObject pc = Json.obj("store_id", Json.integer(c, c.has("store_id") ? "store_id" : "company_id", 0));
            for (String k : new String[]{"name", "app_name", "address", "email", "primary_phone", "secondary_phone",
                    "points_label", "logo", "map_logo", "offline_map_logo"}) {
                if (c.has(k) && c.get(k).isJsonPrimitive()) pc.addProperty(k, c.get(k).getAsString());
            }
            o.add("parent_company", pc);
        }
        return o;
    }

    /** Store: the store part of GET mob/stores/{id} (lat/lon as strings, goal details, bank providers, links). */
    private static JsonObject storeInfo(State s, JsonObject st) {
        JsonObject goal = st.has("goal") ? st.getAsJsonObject("goal") : Json.obj("enabled", false);
        JsonObject details = Json.copy(goal);
        details.remove("enabled");
        JsonArray banks = new JsonArray();
        if (st.has("bank_providers")) {
            for (JsonElement id : st.getAsJsonArray("bank_providers")) {
                JsonObject b = s.find("bank_providers", "bank_provider_id", id.getAsInt());
                banks.add(b != null ? Json.copy(b) : Json.obj("bank_provider_id", id.getAsInt()));
            }
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"store_id", "parent_id", "name", "app_name", "address", "zip", "email", "primary_phone",
                "secondary_phone", "logo", "map_logo", "offline_map_logo", "shopping_cart"}) {
            if (st.has(k)) o.add(k, dup(st.get(k)));
        }
        o.addProperty("lat", Json.str(st, "lat"));
        o.addProperty("lon", Json.str(st, "lon"));
        o.add("goal_details", Json.obj("enabled", Json.bool(goal, "enabled"), "details", details));
        o.add("flags", Json.copy(st.getAsJsonObject("flags")));
        o.add("delivery_settings", Json.copy(st.getAsJsonObject("delivery_settings")));
        o.add("bank_providers", banks);
        o.add("external_links", st.has("external_links") ? dup(st.get("external_links")) : new JsonArray());
        return o;
    }

    /** {} when the store runs no goal; else the user's progress: orders of at least the minimum amount. */
    private static JsonObject goalStatus(State s, JsonObject st, JsonObject u) {
        JsonObject goal = st.getAsJsonObject("goal");
        if (goal == null || !Json.bool(goal, "enabled")) return new JsonObject();
        int sequence = Math.max(1, Json.integer(goal, "goal_sequence", 1));
        double min = Double.parseDouble(Json.str(goal, "goal_minimum_amount") == null ? "0" : Json.str(goal, "goal_minimum_amount"));
        int done = 0;
        for (JsonObject t : ProfileRoutes.mine(s, "transactions", u)) {
            if (Json.str(t, "store_id").equals(Json.str(st, "store_id")) && t.get("total_amount").getAsDouble() >= min) done++;
        }
        int counter = done == 0 ? 0 : (done - 1) % sequence + 1;
        return Json.obj("user_general_status", counter + "/" + sequence, "user_goal_counter", counter,
                "user_goal_completed", counter == sequence, "expiration_date", Json.str(goal, "expiration_date"),
                "goal_sequence", sequence, "goal_minimum_amount", min, "goal_maximum_days", Json.integer(goal, "goal_maximum_days", 0),
                "gift_title", Json.str(goal, "gift_title"), "gift_description", Json.str(goal, "gift_description"),
                "gift_image", Json.str(goal, "gift_image"), "coupon_id", 0, "coupon_claim_id", 0);
    }

    /** The store's loyalty program (B1's "loyalty_programs" row) in the shape LoyaltyShop reads: name as text. */
    static JsonObject program(State s, JsonObject st) {
        int id = Json.integer(st, "loyalty_program_id", 0);
        JsonObject p = s.find("loyalty_programs", "loyalty_program_id", id);
        JsonObject o = Json.obj("loyalty_program_id", id, "name", Json.str(st, "app_name"), "description", "",
                "point_label", "points", "logo", Json.str(st, "logo"), "active", true, "foreign", false);
        if (p != null) {
            for (String k : new String[]{"description", "point_label", "logo", "active", "foreign"}) if (p.has(k)) o.add(k, dup(p.get(k)));
            JsonElement name = p.get("name");
            if (name != null && name.isJsonObject()) o.addProperty("name", Json.str(name.getAsJsonObject(), "en"));
            else if (name != null && !name.isJsonNull()) o.addProperty("name", name.getAsString());
        }
        return o;
    }

    static JsonObject product(State s, JsonObject p) {
        JsonObject rt = s.find("reward_types", "reward_type_id", Json.integer(p, "reward_type_id", 1));
        JsonObject reward = rt == null ? Json.obj("reward_type_id", Json.integer(p, "reward_type_id", 1), "title", "", "slug", "",
                "mobile_text", "") : Json.copy(rt);
        reward.addProperty("reward_points", Json.str(p, "reward_points"));
        return Json.obj("product_id", p.get("product_id"), "name", Json.str(p, "name"), "description", Json.str(p, "description"),
                "image", Json.str(p, "image"), "retail_price", String.format(Locale.ROOT, "%.2f", p.get("retail_price").getAsDouble()),
                "group_product", Json.bool(p, "group_product"), "available_today", availableToday(p), "reward_type", reward);
    }

    /** A product is available on the week days (0 = Monday) it lists, or every day when it lists none. */
    static boolean availableToday(JsonObject p) {
        if (!p.has("available_days")) return true;
        String today = String.valueOf(today());
        for (JsonElement d : p.getAsJsonArray("available_days")) if (d.getAsString().equals(today)) return true;
        return false;
    }

    private static boolean hasProducts(State s, JsonObject st) {
        for (JsonObject p : s.table("products")) if (Json.str(p, "store_id").equals(Json.str(st, "store_id"))) return true;
        return false;
    }

    // ---- time and place

    private static int today() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** Open now by the timetable: "24h", or "regular"/"break" with a shift ["HH:mm","HH:mm"] around the time now. */
    static boolean isOpen(JsonObject st) {
        if (!st.has("timetable")) return false;
        Calendar now = Calendar.getInstance();
        String hm = String.format(Locale.ROOT, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        for (JsonElement e : st.getAsJsonArray("timetable")) {
            JsonObject day = e.getAsJsonObject();
            if (Json.integer(day, "day", -1) != today()) continue;
            String type = Json.str(day, "type");
            if ("24h".equalsIgnoreCase(type)) return true;
            if (!"regular".equalsIgnoreCase(type) && !"break".equalsIgnoreCase(type) || !day.has("shifts")) continue;
            for (JsonElement shift : day.getAsJsonArray("shifts")) {
                JsonArray sh = shift.getAsJsonArray();
                if (sh.size() >= 2 && hm.compareTo(sh.get(0).getAsString()) >= 0 && hm.compareTo(sh.get(1).getAsString()) < 0) return true;
            }
        }
        return false;
    }

    /** "lat,lng" as sent in the geo query, or null. */
    static double[] geo(String v) {
        if (v == null) return null;
        String[] p = v.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km from the point to the row's lat/lon. */
    static double km(JsonObject row, double[] from) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(row.get("lat").getAsDouble());
        double dLat = lat2 - lat1, dLon = Math.toRadians(row.get("lon").getAsDouble() - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonObject distance(JsonObject st, double[] geo) {
        if (geo == null) return Json.obj("amount", 0, "type", "km");
        double d = km(st, geo);
        return d < 1 ? Json.obj("amount", Math.round(d * 1000), "type", "m") : Json.obj("amount", Math.round(d * 10) / 10.0, "type", "km");
    }

    /** A deep copy of any JSON value (works with every Gson version). */
    static JsonElement dup(JsonElement e) {
        return e == null ? null : new com.google.gson.JsonParser().parse(e.toString());
    }
}
