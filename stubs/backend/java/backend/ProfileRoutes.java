// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// The user's addresses (exactly one primary), vehicles (types -> brands -> models catalogue; add, change, delete,
// list) and payment cards (add, list, delete; the card is checked, never charged).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

public final class ProfileRoutes {
    private ProfileRoutes() {
    }

    public static void register(Router r, State s) {
        // ---- addresses
        r.add("GET", "mob/me/addresses", q -> Json.data(rows(s, "user_addresses", q.requireUser(), ProfileRoutes::address)));
        r.add("GET", "mob/me/addresses/{id}", q -> Json.data(address(myAddress(s, q))));
        r.add("POST", "mob/me/addresses", q -> {
            JsonObject u = q.requireUser();
            JsonObject a = Json.obj("user_address_id", s.nextId("user_addresses"), "user_id", userId(u));
            fillAddress(a, q);
            List<JsonObject> mine = mine(s, "user_addresses", u);
            s.table("user_addresses").add(a);
            if (mine.isEmpty() || Json.bool(q.body, "is_primary")) makePrimary(s, u, a);
            else a.addProperty("is_primary", false);
            return Json.data(address(a));
        });
        Route edit = q -> {
            JsonObject a = myAddress(s, q);
            if (q.body.has("street")) fillEditedAddress(a, q); // the app's edit form (AddAddressActivity.setupRequestData)
            else fillAddress(a, q);
            if (Json.bool(q.body, "is_primary") || Json.bool(q.body, "default")) makePrimary(s, q.user, a);
            return Json.data(address(a));
        };
        r.add("PUT", "mob/me/addresses/{id}", edit);
        r.add("POST", "mob/me/addresses/{id}", edit);
        r.add("PUT", "mob/me/addresses/{id}/default", q -> {
            JsonObject a = myAddress(s, q);
            makePrimary(s, q.user, a);
            return Json.data(address(a));
        });
        r.add("DELETE", "mob/me/addresses/{id}", q -> {
            JsonObject a = myAddress(s, q);
            s.table("user_addresses").remove(a);
            List<JsonObject> rest = mine(s, "user_addresses", q.user);
            if (Json.bool(a, "is_primary") && !rest.isEmpty()) makePrimary(s, q.user, rest.get(0));
            return Json.data(true);
        });

        // ---- vehicle catalogue and the user's vehicles
        r.add("GET", "mob/vehicle-types", q -> {
            q.requireUser();
            JsonArray out = new JsonArray();
            for (JsonObject t : s.table("vehicle_types")) out.add(Json.copy(t));
            return Json.data(out);
        });
        r.add("GET", "mob/vehicle-brands", q -> {
            q.requireUser();
            String type = q.query.get("vehicle_type_id");
            JsonArray out = new JsonArray();
            for (JsonObject b : s.table("vehicle_brands")) {
                if (type == null || hasModel(s, Json.integer(b, "vehicle_brand_id", -1), type)) out.add(brand(b));
            }
            return Json.data(out);
        });
        r.add("GET", "mob/vehicle-brands/{brand_id}/vehicle-models", q -> {
            q.requireUser();
            s.require("vehicle_brands", "vehicle_brand_id", q.params.get("brand_id"));
            String type = q.query.get("vehicle_type_id");
            JsonArray out = new JsonArray();
            for (JsonObject m : s.table("vehicle_models")) {
                if (Json.str(m, "vehicle_brand_id").equals(q.params.get("brand_id"))
                        && (type == null || type.equals(Json.str(m, "vehicle_type_id")))) out.add(model(s, m, false));
            }
            return Json.data(out);
        });
        r.add("GET", "mob/me/vehicles", q -> Json.data(rows(s, "user_vehicles", q.requireUser(), v -> vehicle(s, v))));
        r.add("GET", "mob/me/vehicles/{id}", q -> Json.data(vehicle(s, myVehicle(s, q))));
        r.add("POST", "mob/me/vehicles", q -> {
            JsonObject u = q.requireUser();
            JsonObject v = Json.obj("user_vehicle_id", s.nextId("user_vehicles"), "user_id", userId(u),
                    "created_at", State.now());
            fillVehicle(s, v, q);
            s.table("user_vehicles").add(v);
            return Json.data(vehicle(s, v));
        });
        r.add("PUT", "mob/me/vehicles/{id}", q -> {
            JsonObject v = myVehicle(s, q);
            fillVehicle(s, v, q);
            return Json.data(vehicle(s, v));
        });
        r.add("DELETE", "mob/me/vehicles/{id}", q -> {
            s.table("user_vehicles").remove(myVehicle(s, q));
            return Json.data(true);
        });

        // ---- payment cards (numbers are checked and kept masked; charging a card is not rebuilt)
        r.add("GET", "mob/me/credit-cards", q -> Json.data(Json.obj("credit_cards",
                rows(s, "user_credit_cards", q.requireUser(), ProfileRoutes::card))));
        r.add("POST", "mob/me/credit-cards", q -> {
            JsonObject u = q.requireUser();
            String number = q.required("card_number").replaceAll("[\\s-]", "");
            String holder = q.required("cardholder_name").trim();
            int year = Json.integer(q.body, "exp_year", -1), month = Json.integer(q.body, "exp_month", -1);
            q.required("exp_year");
            q.required("exp_month");
            if (!number.matches("\\d{13,19}") || !luhn(number)) throw new ApiError(422, "The card number is not valid.");
            Calendar now = Calendar.getInstance();
            if (month < 1 || month > 12 || year < now.get(Calendar.YEAR)
                    || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1)) {
                throw new ApiError(422, "The card has expired.");
            }
            String last4 = number.substring(number.length() - 4);
            for (JsonObject c : mine(s, "user_credit_cards", u)) {
                if (Json.str(c, "card_number").endsWith(last4) && Json.integer(c, "exp_year", 0) == year
                        && Json.integer(c, "exp_month", 0) == month) throw new ApiError(422, "This card is already saved.");
            }
            String brand = number.startsWith("4") ? "visa" : number.matches("^(5[1-5]|2[2-7]).*") ? "mastercard"
                    : number.matches("^3[47].*") ? "amex" : "card";
            JsonObject c = Json.obj("user_credit_card_id", s.nextId("user_credit_cards"), "user_id", userId(u),
                    "card_number", "**** **** **** " + last4, "cardholder_name", holder,
                    "card_logo", s.root + "files/card_" + brand + ".png", "exp_year", year, "exp_month", month);
            s.table("user_credit_cards").add(c);
            return Json.data(card(c));
        });
        r.add("DELETE", "mob/me/credit-cards/{id}", q -> {
            s.table("user_credit_cards").remove(mineById(s, "user_credit_cards", "user_credit_card_id", q, "Credit card"));
            return Json.data(true);
        });
    }

    // ---- shared helpers (also used by the shop routes)

    static int userId(JsonObject u) {
        return u.get("user_id").getAsInt();
    }

    /** The user's rows of a table. */
    static List<JsonObject> mine(State s, String table, JsonObject u) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject row : s.table(table)) if (Json.integer(row, "user_id", -1) == userId(u)) out.add(row);
        return out;
    }

    /** The user's row with the id of the {id} path param, or 404. */
    static JsonObject mineById(State s, String table, String idKey, Req q, String what) {
        JsonObject u = q.requireUser();
        JsonObject row = s.find(table, idKey, q.params.get("id"));
        if (row == null || Json.integer(row, "user_id", -1) != userId(u)) throw new ApiError(404, what + " not found.");
        return row;
    }

    private static JsonArray rows(State s, String table, JsonObject u, java.util.function.Function<JsonObject, JsonObject> view) {
        JsonArray out = new JsonArray();
        for (JsonObject row : mine(s, table, u)) out.add(view.apply(row));
        return out;
    }

    // ---- addresses

    static JsonObject myAddress(State s, Req q) {
        return mineById(s, "user_addresses", "user_address_id", q, "Address");
    }

    private static void fillAddress(JsonObject a, Req q) {
        a.addProperty("address", q.required("address").trim());
        a.addProperty("region", q.required("region").trim());
        a.addProperty("lat", number(q, "lat"));
        a.addProperty("lon", number(q, "lon"));
        for (String k : new String[]{"floor", "bell_name", "notes"}) {
            if (q.opt(k) != null || !a.has(k)) a.addProperty(k, q.opt(k) == null ? "" : q.opt(k).trim()); // an edit keeps what it omits
        }
    }

    /** The edit form's keys: street, street_number, city, floor, resident_name, comment; the coordinates stay. */
    private static void fillEditedAddress(JsonObject a, Req q) {
        String number = q.opt("street_number") == null ? "" : q.opt("street_number").trim();
        String old = Json.str(a, "region") == null ? "" : Json.str(a, "region");
        // region is "<city> <postal code>"; the form sends the city only, so the postal code stays unless sent
        String postal = q.opt("postal_code") != null ? q.opt("postal_code").trim()
                : old.matches(".*\\s\\S*\\d\\S*") ? old.substring(old.lastIndexOf(' ') + 1) : "";
        a.addProperty("address", (q.required("street").trim() + " " + number).trim());
        a.addProperty("region", (q.required("city").trim() + " " + postal).trim());
        if (q.opt("floor") != null) a.addProperty("floor", q.opt("floor").trim());
        if (q.opt("resident_name") != null) a.addProperty("bell_name", q.opt("resident_name").trim());
        if (q.opt("comment") != null) a.addProperty("notes", q.opt("comment").trim());
    }

    private static double number(Req q, String key) {
        try {
            return Double.parseDouble(q.required(key));
        } catch (NumberFormatException e) {
            throw new ApiError(422, "The " + key + " must be a number.");
        }
    }

    private static void makePrimary(State s, JsonObject u, JsonObject primary) {
        for (JsonObject a : mine(s, "user_addresses", u)) a.addProperty("is_primary", a == primary);
    }

    static JsonObject address(JsonObject a) {
        JsonObject o = Json.copy(a);
        o.remove("user_id");
        return o;
    }

    /** The address as a transaction's delivery_address reads it: floor must be an int there. */
    static JsonObject deliveryAddress(JsonObject a) {
        JsonObject o = address(a);
        o.remove("is_primary");
        String floor = Json.str(a, "floor") == null ? "" : Json.str(a, "floor").replaceAll("[^0-9-]", "");
        o.addProperty("floor", floor.matches("-?\\d{1,6}") ? Integer.parseInt(floor) : 0);
        return o;
    }

    // ---- vehicles

    private static JsonObject myVehicle(State s, Req q) {
        return mineById(s, "user_vehicles", "user_vehicle_id", q, "Vehicle");
    }

    private static void fillVehicle(State s, JsonObject v, Req q) {
        String plate = q.required("plate").replaceAll("\\s", "").toUpperCase();
        JsonObject m = s.find("vehicle_models", "vehicle_brand_model_id", q.required("vehicle_brand_model_id"));
        if (m == null) throw new ApiError(422, "The selected vehicle model is invalid.");
        for (JsonObject other : mine(s, "user_vehicles", q.user)) {
            if (other != v && plate.equals(Json.str(other, "plate"))) throw new ApiError(422, "You have already added this vehicle.");
        }
        v.addProperty("vehicle_brand_model_id", m.get("vehicle_brand_model_id").getAsInt());
        v.addProperty("plate", plate);
        v.addProperty("updated_at", State.now());
    }

    static JsonObject vehicle(State s, JsonObject v) {
        JsonObject o = Json.copy(v);
        o.add("deleted_at", com.google.gson.JsonNull.INSTANCE);
        JsonObject m = s.find("vehicle_models", "vehicle_brand_model_id", Json.str(v, "vehicle_brand_model_id"));
        o.add("user_vehicle_brand_model", m == null ? new JsonObject() : model(s, m, true));
        return o;
    }

    private static JsonObject model(State s, JsonObject m, boolean withBrand) {
        JsonObject o = Json.copy(m);
        o.addProperty("created_at", "2024-01-01 00:00:00");
        o.addProperty("updated_at", "2024-01-01 00:00:00");
        if (withBrand) {
            JsonObject b = s.find("vehicle_brands", "vehicle_brand_id", Json.str(m, "vehicle_brand_id"));
            o.add("vehicle_brand", b == null ? new JsonObject() : brand(b));
        }
        return o;
    }

    private static JsonObject brand(JsonObject b) {
        JsonObject o = Json.copy(b);
        o.addProperty("created_at", "2024-01-01 00:00:00");
        o.addProperty("updated_at", "2024-01-01 00:00:00");
        return o;
    }

    private static boolean hasModel(State s, int brandId, String type) {
        for (JsonObject m : s.table("vehicle_models")) {
            if (Json.integer(m, "vehicle_brand_id", -2) == brandId && type.equals(Json.str(m, "vehicle_type_id"))) return true;
        }
        return false;
    }

    // ---- cards

    private static JsonObject card(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"user_credit_card_id", "card_number", "cardholder_name", "card_logo"}) o.add(k, c.get(k));
        return o;
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }
}
