// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// The user's notifications (seeded ones for everybody plus ones the server creates for a user; paging, read flag,
// one by id) and the contact-rights settings per loyalty program (at least 3 settings each; PUT to change).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class NotificationRoutes {
    private static final String[] DEFAULT_TYPES = {"SMS", "Email", "Push notifications"};

    private NotificationRoutes() {
    }

    public static void register(Router r, State s) {
        r.add("GET", "mob/me/notifications", q -> {
            JsonObject u = q.requireUser();
            JsonArray items = new JsonArray();
            for (JsonObject n : mine(s, u)) items.add(item(s, u, n));
            return Json.paged(items, "notifications", q.page(), 5);
        });
        r.add("GET", "mob/me/notifications/{id}", q -> {
            JsonObject u = q.requireUser();
            JsonObject n = s.find("notifications", "notification_id", q.params.get("id"));
            if (n == null || !visible(n, u)) throw new ApiError(404, "Notification not found.");
            if (!read(s, u, n)) {
                s.table("notification_reads").add(Json.obj("user_id", uid(u), "notification_id", n.get("notification_id").getAsInt(),
                        "read_at", State.now()));
            }
            return Json.data(item(s, u, n));
        });

        r.add("GET", "mob/me/loyalty/{loyalty_program_id}/notification-settings", q -> {
            JsonObject u = q.requireUser();
            JsonObject program = s.require("loyalty_programs", "loyalty_program_id", q.params.get("loyalty_program_id"));
            JsonArray out = new JsonArray();
            out.add(settingsOf(s, u, program, q));
            int id = program.get("loyalty_program_id").getAsInt();
            for (JsonObject p : s.table("loyalty_programs")) {
                if (Json.integer(p, "umbrella_id", -1) == id && CardRoutes.hasCard(s, u, Json.integer(p, "loyalty_program_id", -1))) {
                    out.add(settingsOf(s, u, p, q));
                }
            }
            return Json.data(out);
        });
        r.add("PUT", "mob/me/loyalty/{loyalty_program_id}/notification-settings", q -> {
            JsonObject u = q.requireUser();
            JsonObject program = s.require("loyalty_programs", "loyalty_program_id", q.params.get("loyalty_program_id"));
            JsonElement list = q.body.get("data");
            if (list == null || !list.isJsonArray()) throw new ApiError(422, "The data field is required.");
            List<JsonObject> rows = settingRows(s, u, program);
            List<JsonObject> targets = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject change = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                JsonObject row = null;
                for (JsonObject x : rows) {
                    if (x.get("user_notification_setting_id").getAsInt() == Json.integer(change, "user_notification_setting_id", -1)) row = x;
                }
                if (row == null) throw new ApiError(404, "Notification setting not found.");
                if (Json.str(change, "active") == null) throw new ApiError(422, "The active field is required.");
                targets.add(row);
                targets.add(change);
            }
            for (int i = 0; i < targets.size(); i += 2) {
                targets.get(i).addProperty("status", Json.bool(targets.get(i + 1), "active"));
                targets.get(i).addProperty("saved", true);
            }
            return Json.obj("message", "Your contact settings were saved.", "data", settingsOf(s, u, program, q));
        });
    }

    /** Creates a notification for one user (the server's own messages: welcome, gift claimed, ...). */
    static void notify(State s, JsonObject u, String title, String body) {
        s.table("notifications").add(Json.obj("notification_id", s.nextId("notifications"), "user_id", uid(u),
                "title", title, "body", body, "image", "", "link", "", "created_at", State.now()));
    }

    private static List<JsonObject> mine(State s, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : s.table("notifications")) if (visible(n, u)) out.add(n);
        out.sort((a, b) -> Json.str(b, "created_at").compareTo(Json.str(a, "created_at")) != 0
                ? Json.str(b, "created_at").compareTo(Json.str(a, "created_at"))
                : b.get("notification_id").getAsInt() - a.get("notification_id").getAsInt());
        return out;
    }

    /** A notification without user_id goes to every user. */
    private static boolean visible(JsonObject n, JsonObject u) {
        int to = Json.integer(n, "user_id", -1);
        return to == -1 || to == uid(u);
    }

    private static boolean read(State s, JsonObject u, JsonObject n) {
        for (JsonObject r : s.table("notification_reads")) {
            if (r.get("user_id").getAsInt() == uid(u) && r.get("notification_id").getAsInt() == n.get("notification_id").getAsInt()) return true;
        }
        return false;
    }

    private static JsonObject item(State s, JsonObject u, JsonObject n) {
        return Json.obj("user_notification_id", n.get("notification_id").getAsInt(), "title", Json.str(n, "title"),
                "body", Json.str(n, "body"), "image", nz(Json.str(n, "image")), "link", nz(Json.str(n, "link")),
                "is_read", read(s, u, n), "created_at", Json.str(n, "created_at"));
    }

    /** The user's settings for a program, created on demand from the program's notification_types (3 at least). */
    private static List<JsonObject> settingRows(State s, JsonObject u, JsonObject program) {
        int pid = program.get("loyalty_program_id").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : s.table("user_notification_settings")) {
            if (x.get("user_id").getAsInt() == uid(u) && x.get("loyalty_program_id").getAsInt() == pid) rows.add(x);
        }
        if (rows.isEmpty()) {
            List<String> types = new ArrayList<>();
            JsonElement t = program.get("notification_types");
            if (t != null && t.isJsonArray()) for (JsonElement e : t.getAsJsonArray()) types.add(e.getAsString());
            for (int i = types.size(); i < 3; i++) types.add(DEFAULT_TYPES[i]);
            for (String type : types) {
                JsonObject row = Json.obj("user_notification_setting_id", s.nextId("user_notification_settings"), "user_id", uid(u),
                        "loyalty_program_id", pid, "type", type, "status", Json.bool(u, "accepted_marketing"), "saved", false);
                s.table("user_notification_settings").add(row);
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject settingsOf(State s, JsonObject u, JsonObject program, Req q) {
        JsonArray settings = new JsonArray();
        boolean saved = false;
        for (JsonObject row : settingRows(s, u, program)) {
            settings.add(Json.obj("user_notification_setting_id", row.get("user_notification_setting_id").getAsInt(),
                    "type", Json.str(row, "type"), "status", Json.bool(row, "status")));
            saved |= Json.bool(row, "saved");
        }
        JsonObject company = s.find("companies", "store_id", Json.str(program, "store_id"));
        if (company == null) company = s.find("stores", "store_id", Json.str(program, "store_id"));
        return Json.obj("loyalty_program_id", program.get("loyalty_program_id").getAsInt(),
                "company_name", company != null ? Json.str(company, "name") : CardRoutes.name(program, q),
                "loyalty_program_name", CardRoutes.name(program, q), "user_notification_settings", settings,
                // locked: the user has not set these contact rights yet
                "locked", !saved);
    }

    static int uid(JsonObject u) {
        return u.get("user_id").getAsInt();
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }
}
