// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// The app provider's company info, loyalty programs, the user's loyalty cards (add, list, delete), the user's
// state in a program (points, cards, gifts, terms/marketing consent).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

public final class CardRoutes {
    private CardRoutes() {
    }

    public static void register(Router r, State s) {
        r.add("GET", "mob/app-provider/info", q -> {
            JsonObject company = appProvider(s);
            JsonObject store = Json.copy(company);
            store.remove("page_style");
            JsonObject program = s.find("loyalty_programs", "store_id", Json.str(company, "store_id"));
            store.add("owns_loyalty_program", program == null ? null : Json.copy(program));
            return Json.data(Json.obj("store", store));
        });
        r.add("POST", "mob/companies/{company_id}/stores", q -> {
            q.requireUser();
            int cid = s.require("companies", "store_id", q.params.get("company_id")).get("store_id").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonObject st : s.table("stores")) {
                if (Json.integer(st, "parent_id", -1) != cid) continue;
                out.add(Json.obj("store_id", st.get("store_id").getAsInt(), "name", Json.str(st, "name"),
                        "app_name", Json.str(st, "app_name"), "address", Json.str(st, "address"), "logo", Json.str(st, "logo"),
                        "alternate_logo", Json.str(st, "alternate_logo"), "lat", Json.str(st, "lat"), "lon", Json.str(st, "lon")));
            }
            return Json.data(Json.obj("stores", out));
        });
        r.add("GET", "mob/loyalty-programs", q -> {
            q.requireUser();
            JsonArray out = new JsonArray();
            for (JsonObject p : s.table("loyalty_programs")) if (active(p)) out.add(listed(p, q));
            return Json.data(out);
        });
        r.add("GET", "mob/me/loyalty-programs", q -> {
            JsonObject u = q.requireUser();
            JsonArray out = new JsonArray();
            for (JsonObject p : s.table("loyalty_programs")) {
                int id = p.get("loyalty_program_id").getAsInt();
                if (hasCard(s, u, id) || own(p)) {
                    JsonObject o = listed(p, q);
                    o.addProperty("current_points", s.points(u, id));
                    out.add(o);
                }
            }
            return Json.data(out);
        });
        r.add("GET", "mob/me/account/loyalty-program/{loyalty_program_id}", q -> {
            JsonObject u = q.requireUser();
            JsonObject p = program(s, q.params.get("loyalty_program_id"));
            return Json.data(Json.obj("loyalty_program", program(p, q), "user", userInProgram(s, u, p)));
        });
        Route consent = q -> {
            JsonObject u = q.requireUser();
            JsonObject p = program(s, q.params.get("id"));
            JsonObject row = consentRow(s, u, p.get("loyalty_program_id").getAsInt());
            boolean changed = false;
            for (String k : new String[]{"accepted_terms", "accepted_marketing"}) {
                if (q.opt(k) != null) {
                    row.addProperty(k, Json.bool(q.body, k));
                    changed = true;
                }
            }
            if (!changed) throw new ApiError(422, "The accepted_terms or accepted_marketing field is required.");
            return Json.obj("message", "Saved.", "data", userInProgram(s, u, p));
        };
        r.add("PUT", "mob/me/account/loyalty-programs/{id}/gdpr-settings", consent);
        r.add("PUT", "mob/me/loyalty-programs/{id}/terms", consent);

        // ---- loyalty cards
        r.add("GET", "mob/me/loyalty-programs/{loyalty_id}/loyalty-cards", q -> {
            JsonObject u = q.requireUser();
            JsonObject p = program(s, q.params.get("loyalty_id"));
            int id = p.get("loyalty_program_id").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonObject c : s.table("loyalty_cards")) {
                if (c.get("user_id").getAsInt() != NotificationRoutes.uid(u)) continue;
                int cpid = c.get("loyalty_program_id").getAsInt();
                JsonObject cp = cpid == 0 ? customProgram(s) : s.find("loyalty_programs", "loyalty_program_id", cpid);
                // the umbrella program's list holds its own cards and those of the programs under it
                if (cp != null && (cp.get("loyalty_program_id").getAsInt() == id || Json.integer(cp, "umbrella_id", -1) == id)) {
                    out.add(card(c, cp));
                }
            }
            return Json.data(out);
        });
        r.add("POST", "mob/me/loyalty-cards", q -> {
            JsonObject u = q.requireUser();
            // a card of an unknown program (the app's "scan an unknown card") comes with program id 0: a custom card
            String programId = q.required("loyalty_program_id");
            JsonObject p = programId.trim().equals("0") ? customProgram(s) : program(s, programId);
            if (!active(p)) throw new ApiError(422, "This loyalty program does not accept new cards.");
            String number = q.required("card_number").trim().replace(" ", "");
            String type = q.opt("type") == null ? "barcode" : q.opt("type").toLowerCase(Locale.ROOT);
            if (!type.equals("qr") && !type.equals("barcode")) throw new ApiError(422, "The type must be barcode or qr.");
            int pid = p.get("loyalty_program_id").getAsInt();
            if (!Json.bool(p, "foreign")) {
                // the program's own cards are issued by it: number and the password printed on the card must match
                String password = q.required("card_password");
                JsonObject issued = null;
                for (JsonObject c : s.table("issued_cards")) {
                    if (Json.integer(c, "loyalty_program_id", -1) == pid && number.equals(Json.str(c, "card_number"))) issued = c;
                }
                if (issued == null || !password.trim().equals(Json.str(issued, "card_password"))) {
                    throw new ApiError(422, "The card number or the card password is wrong.");
                }
            }
            for (JsonObject c : s.table("loyalty_cards")) {
                if (c.get("loyalty_program_id").getAsInt() == pid && number.equals(Json.str(c, "card_number"))) {
                    throw new ApiError(422, c.get("user_id").getAsInt() == NotificationRoutes.uid(u)
                            ? "This card is already in your cards." : "This card belongs to another user.");
                }
            }
            JsonObject c = Json.obj("loyalty_card_id", s.nextId("loyalty_cards"), "user_id", NotificationRoutes.uid(u),
                    "loyalty_program_id", pid, "card_number", number, "card_type", type, "created_at", State.now());
            s.table("loyalty_cards").add(c);
            return Json.obj("message", "The card was added.", "data", card(c, p));
        });
        r.add("DELETE", "mob/me/loyalty-cards/{id}", q -> {
            JsonObject u = q.requireUser();
            JsonObject c = s.find("loyalty_cards", "loyalty_card_id", q.params.get("id"));
            if (c == null || c.get("user_id").getAsInt() != NotificationRoutes.uid(u)) throw new ApiError(404, "Loyalty card not found.");
            s.table("loyalty_cards").remove(c);
            return Json.obj("message", "The card was deleted.", "data", true);
        });
    }

    /** The app provider's company (table "companies", the row with app_provider true, else the first). */
    static JsonObject appProvider(State s) {
        for (JsonObject c : s.table("companies")) if (Json.bool(c, "app_provider")) return c;
        if (s.table("companies").isEmpty()) throw new ApiError(404, "Company not found.");
        return s.table("companies").get(0);
    }

    static JsonObject program(State s, Object id) {
        return s.require("loyalty_programs", "loyalty_program_id", id);
    }

    /** The app provider's own program (not foreign, owned by a company). */
    private static boolean own(JsonObject p) {
        return !Json.bool(p, "foreign") && Json.integer(p, "umbrella_id", -1) == -1;
    }

    /** The program of the custom cards (id 0): foreign, no name or logo, listed with the app provider's program. */
    private static JsonObject customProgram(State s) {
        JsonObject own = s.find("loyalty_programs", "store_id", Json.str(appProvider(s), "store_id"));
        return Json.obj("loyalty_program_id", 0, "umbrella_id", own == null ? -1 : own.get("loyalty_program_id").getAsInt(),
                "name", Json.obj("en", "", "el", "", "it", ""), "logo", "", "foreign", true);
    }

    private static boolean active(JsonObject p) {
        return p.get("active") == null || Json.bool(p, "active");
    }

    static boolean hasCard(State s, JsonObject u, int programId) {
        for (JsonObject c : s.table("loyalty_cards")) {
            if (c.get("user_id").getAsInt() == NotificationRoutes.uid(u) && c.get("loyalty_program_id").getAsInt() == programId) return true;
        }
        return false;
    }

    /** The program's name in the request's X-Locale (el, en, it; English otherwise). */
    static String name(JsonObject p, Req q) {
        JsonElement n = p.get("name");
        if (n == null || n.isJsonNull()) return "";
        if (!n.isJsonObject()) return n.getAsString();
        String lang = q.header("X-Locale");
        JsonObject o = n.getAsJsonObject();
        if (lang != null && o.has(lang.toLowerCase(Locale.ROOT))) return o.get(lang.toLowerCase(Locale.ROOT)).getAsString();
        return o.has("en") ? o.get("en").getAsString() : "";
    }

    /** A program as mob/loyalty-programs lists it: name as one string. */
    private static JsonObject listed(JsonObject p, Req q) {
        JsonObject o = program(p, q);
        o.addProperty("name", name(p, q));
        return o;
    }

    private static JsonObject program(JsonObject p, Req q) {
        JsonObject o = Json.copy(p);
        o.remove("notification_types");
        return o;
    }

    private static JsonObject card(JsonObject c, JsonObject p) {
        JsonObject prog = Json.obj("loyalty_program_id", p.get("loyalty_program_id").getAsInt(), "name", p.get("name"),
                "logo", Json.str(p, "logo"), "foreign", Json.bool(p, "foreign"));
        return Json.obj("loyalty_card_id", c.get("loyalty_card_id").getAsInt(), "card_number", Json.str(c, "card_number"),
                "card_type", Json.str(c, "card_type"), "loyalty_program", prog);
    }

    private static JsonObject consentRow(State s, JsonObject u, int programId) {
        for (JsonObject c : s.table("program_consents")) {
            if (c.get("user_id").getAsInt() == NotificationRoutes.uid(u) && c.get("loyalty_program_id").getAsInt() == programId) return c;
        }
        JsonObject c = Json.obj("user_id", NotificationRoutes.uid(u), "loyalty_program_id", programId,
                "accepted_terms", Json.bool(u, "accepted_terms"), "accepted_marketing", Json.bool(u, "accepted_marketing"));
        s.table("program_consents").add(c);
        return c;
    }

    /** The user's state in a program (LoyaltyUserData keys). */
    private static JsonObject userInProgram(State s, JsonObject u, JsonObject p) {
        int pid = p.get("loyalty_program_id").getAsInt();
        JsonObject consent = consentRow(s, u, pid);
        return Json.obj("has_loyalty_card", hasCard(s, u, pid), "current_points", s.points(u, pid),
                "total_gifts", GiftRoutes.claimsOf(s, u, pid).size(),
                "accepted_terms", Json.bool(consent, "accepted_terms"), "accepted_marketing", Json.bool(consent, "accepted_marketing"));
    }
}
