// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// Gift catalogue: a company's gift categories, the stores of a category, company and store gifts with paging;
// claiming by code (a gift takes the points or is refused when too few; a promo code grants points); the user's
// gifts and a gift's details; redemption requests in store and delivery requests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class GiftRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int PER_PAGE = 5;
    /** promo_type_id of a physical product shipped to the user (the app asks for shipping details). */
    private static final int PHYSICAL = 8;

    private GiftRoutes() {
    }

    public static void register(Router r, State s) {
        r.add("GET", "mob/companies/{company_id}/gift-categories", q -> {
            JsonObject u = q.requireUser();
            JsonObject company = company(s, q.params.get("company_id"));
            int cid = company.get("store_id").getAsInt();
            JsonArray cats = new JsonArray();
            boolean storeGifts = false;
            for (JsonObject g : s.table("coupons")) {
                if (!available(g) || companyOf(s, g) != cid) continue;
                storeGifts |= !Json.bool(g, "from_company");
            }
            for (JsonObject c : s.table("gift_categories")) {
                boolean used = false;
                for (JsonObject g : s.table("coupons")) {
                    used |= available(g) && companyOf(s, g) == cid && Json.integer(g, "gift_category_id", -1) == c.get("gift_category_id").getAsInt();
                }
                if (used) cats.add(Json.copy(c));
            }
            JsonObject program = s.find("loyalty_programs", "store_id", cid);
            int points = program == null ? 0 : s.points(u, program.get("loyalty_program_id").getAsInt());
            return Json.data(Json.obj("user", Json.obj("current_points", points), "page_style", company.get("page_style"),
                    "company", Json.obj("store_id", cid, "name", Json.str(company, "name"),
                            "group_gift_catalog", groupCatalog(company)),
                    "store_gifts_found", storeGifts, "gift_categories", cats));
        });
        r.add("POST", "mob/companies/{company_id}/gift-categories/{category_id}/stores", q -> {
            q.requireUser();
            JsonObject company = company(s, q.params.get("company_id"));
            int cid = company.get("store_id").getAsInt();
            int cat = category(s, q.params.get("category_id"));
            double lat = num(q.opt("lat")), lon = num(q.opt("lon"));
            JsonArray out = new JsonArray();
            int companyGifts = 0;
            List<Integer> storeIds = new ArrayList<>();
            List<Integer> counts = new ArrayList<>();
            for (JsonObject g : s.table("coupons")) {
                if (!available(g) || companyOf(s, g) != cid || Json.integer(g, "gift_category_id", -1) != cat) continue;
                if (Json.bool(g, "from_company")) {
                    companyGifts++;
                } else {
                    int sid = Json.integer(g, "store_id", -1);
                    int i = storeIds.indexOf(sid);
                    if (i < 0) {
                        storeIds.add(sid);
                        counts.add(1);
                    } else {
                        counts.set(i, counts.get(i) + 1);
                    }
                }
            }
            if (companyGifts > 0) out.add(categoryStore(company, companyGifts, true, lat, lon));
            for (int i = 0; i < storeIds.size(); i++) {
                JsonObject st = s.find("stores", "store_id", storeIds.get(i));
                if (st != null) out.add(categoryStore(st, counts.get(i), false, lat, lon));
            }
            return Json.data(Json.obj("stores", out));
        });
        r.add("GET", "mob/companies/{company_id}/gift-categories/{category_id}/gifts", q -> {
            q.requireUser();
            JsonObject company = company(s, q.params.get("company_id"));
            int cid = company.get("store_id").getAsInt();
            int cat = category(s, q.params.get("category_id"));
            boolean withStores = "1".equals(q.query.get("include_stores"));
            JsonArray items = new JsonArray();
            for (JsonObject g : s.table("coupons")) {
                if (available(g) && companyOf(s, g) == cid && Json.integer(g, "gift_category_id", -1) == cat
                        && (Json.bool(g, "from_company") || withStores)) {
                    items.add(gift(g));
                }
            }
            return Json.paged(items, "gifts", q.page(), PER_PAGE);
        });
        r.add("GET", "mob/stores/{store_id}/gift-categories/{category_id}/gifts", q -> {
            q.requireUser();
            JsonObject store = s.require("stores", "store_id", q.params.get("store_id"));
            int cat = category(s, q.params.get("category_id"));
            JsonArray items = new JsonArray();
            for (JsonObject g : s.table("coupons")) {
                if (available(g) && !Json.bool(g, "from_company") && Json.integer(g, "gift_category_id", -1) == cat
                        && Json.integer(g, "store_id", -1) == store.get("store_id").getAsInt()) {
                    items.add(gift(g));
                }
            }
            return Json.paged(items, "coupons", q.page(), PER_PAGE);
        });

        r.add("POST", "mob/me/transactions/coupon-claim", q -> {
            JsonObject u = q.requireUser();
            String code = q.required("code").trim();
            JsonObject promo = null;
            for (JsonObject p : s.table("promo_codes")) if (code.equalsIgnoreCase(Json.str(p, "code"))) promo = p;
            if (promo != null) return claimPromo(s, u, promo);
            JsonObject g = null;
            for (JsonObject c : s.table("coupons")) if (code.equals(Json.str(c, "code"))) g = c;
            if (g == null || !available(g)) throw new ApiError(404, "This code is not valid.");
            return claimGift(s, q, u, g);
        });
        r.add("GET", "mob/me/loyalty-programs/{loyalty_program_id}/gifts", q -> {
            JsonObject u = q.requireUser();
            JsonObject p = CardRoutes.program(s, q.params.get("loyalty_program_id"));
            List<JsonObject> claims = claimsOf(s, u, p.get("loyalty_program_id").getAsInt());
            JsonArray items = new JsonArray();
            for (int i = claims.size() - 1; i >= 0; i--) items.add(userGift(s, claims.get(i)));
            return Json.paged(items, "user_gifts", q.page(), PER_PAGE);
        });
        r.add("GET", "mob/me/gifts/{coupon_claim_id}", q -> Json.data(userGift(s, myClaim(s, q.requireUser(), q.params.get("coupon_claim_id")))));

        r.add("POST", "mob/coupons/redemption/request", q -> {
            JsonObject u = q.requireUser();
            JsonObject claim = byVoucher(s, u, q.required("voucher"));
            int storeId = (int) num(q.required("store_id"));
            usable(claim);
            JsonObject g = s.require("coupons", "coupon_id", claim.get("coupon_id").getAsInt());
            int giftStore = Json.integer(g, "store_id", -1);
            if (!Json.bool(g, "from_company") && giftStore != storeId) {
                throw new ApiError(422, "This gift can be redeemed only at the store that offers it.");
            }
            if (s.find("stores", "store_id", storeId) == null && s.find("companies", "store_id", storeId) == null) {
                throw new ApiError(404, "Store not found.");
            }
            JsonObject req = null;
            for (JsonObject x : s.table("redemption_requests")) {
                if (x.get("coupon_claim_id").getAsInt() == claim.get("coupon_claim_id").getAsInt() && "pending".equals(Json.str(x, "status"))) req = x;
            }
            if (req == null) {
                req = Json.obj("redemption_request_id", s.nextId("redemption_requests"), "coupon_claim_id",
                        claim.get("coupon_claim_id").getAsInt(), "voucher", Json.str(claim, "voucher"), "store_id", storeId,
                        "status", "pending", "created_at", State.now());
                s.table("redemption_requests").add(req);
                claim.addProperty("status", "Redemption requested");
            }
            JsonArray out = new JsonArray();
            out.add(Json.copy(req));
            return Json.obj("message", "Show your code at the store to complete the redemption.", "data", out);
        });
        r.add("POST", "mob/coupons/redemption/delivery", q -> {
            JsonObject u = q.requireUser();
            JsonObject claim = byVoucher(s, u, q.required("voucher"));
            usable(claim);
            JsonElement ship = q.body.get("shipping_details");
            if (ship == null || !ship.isJsonObject()) ship = claim.get("shipping_details");
            JsonObject g = s.require("coupons", "coupon_id", claim.get("coupon_id").getAsInt());
            if (Json.integer(g, "promo_type_id", 0) == PHYSICAL) shipping(ship);
            claim.add("shipping_details", ship);
            claim.addProperty("is_used", true);
            claim.addProperty("status", "Sent for delivery");
            claim.addProperty("status_color_id", 2);
            JsonArray out = new JsonArray();
            out.add(userGift(s, claim));
            return Json.obj("message", "Your gift will be delivered.", "data", out);
        });
    }

    /** The user's claims of gifts in a program, oldest first. */
    static List<JsonObject> claimsOf(State s, JsonObject u, int programId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.table("coupon_claims")) {
            if (c.get("user_id").getAsInt() == NotificationRoutes.uid(u) && Json.integer(c, "loyalty_program_id", -1) == programId) out.add(c);
        }
        return out;
    }

    private static JsonObject claimPromo(State s, JsonObject u, JsonObject promo) {
        if (!available(promo)) throw new ApiError(422, "This promo code has expired.");
        int pid = promo.get("promo_code_id").getAsInt();
        int uses = 0, total = 0;
        for (JsonObject x : s.table("promo_code_uses")) {
            if (x.get("promo_code_id").getAsInt() != pid) continue;
            total++;
            if (x.get("user_id").getAsInt() == NotificationRoutes.uid(u)) uses++;
        }
        if (uses >= Json.integer(promo, "uses_per_user", 1)) throw new ApiError(422, "You have already used this promo code.");
        if (total >= Json.integer(promo, "max_uses", Integer.MAX_VALUE)) throw new ApiError(422, "This promo code has been used up.");
        int points = Json.integer(promo, "points", 0);
        int program = promo.get("loyalty_program_id").getAsInt();
        s.table("promo_code_uses").add(Json.obj("promo_code_id", pid, "user_id", NotificationRoutes.uid(u), "created_at", State.now()));
        s.addPoints(u, program, points);
        JsonObject claim = Json.obj("title", Json.str(promo, "title"), "description", Json.str(promo, "description"),
                "image", Json.str(promo, "image"), "points", String.valueOf(points), "code", Json.str(promo, "code"));
        return Json.obj("message", "You won " + points + " points.", "data",
                Json.obj("coupon_claim", claim, "user", Json.obj("current_points", s.points(u, program))));
    }

    private static JsonObject claimGift(State s, Req q, JsonObject u, JsonObject g) {
        int program = g.get("loyalty_program_id").getAsInt();
        int cost = Json.integer(g, "points", 0);
        int have = s.points(u, program);
        JsonElement ship = q.body.get("shipping_details");
        if (Json.integer(g, "promo_type_id", 0) == PHYSICAL) shipping(ship);
        if (have < cost) {
            throw new ApiError(422, "You don't have enough points for this gift: it needs " + cost + " points and you have " + have + ".");
        }
        s.addPoints(u, program, -cost);
        JsonObject type = s.find("coupon_creation_types", "coupon_creation_type_id", Json.str(g, "coupon_creation_type_id"));
        Calendar exp = Calendar.getInstance();
        exp.add(Calendar.DAY_OF_YEAR, Json.integer(g, "expires_in_days", 30));
        JsonObject claim = Json.obj("coupon_claim_id", s.nextId("coupon_claims"), "user_id", NotificationRoutes.uid(u),
                "coupon_id", g.get("coupon_id").getAsInt(), "loyalty_program_id", program,
                "voucher", voucher(type != null && Json.bool(type, "only_numbers")), "is_used", false, "status", "Active",
                "status_color_id", 1, "expires_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(exp.getTime()),
                "created_at", State.now());
        if (ship != null && ship.isJsonObject()) claim.add("shipping_details", ship);
        s.table("coupon_claims").add(claim);
        NotificationRoutes.notify(s, u, "Gift claimed: " + Json.str(g, "title"),
                "You used " + cost + " points. Find the gift and its code in My gifts.");
        JsonObject out = Json.obj("coupon_claim_id", claim.get("coupon_claim_id").getAsInt(), "title", Json.str(g, "title"),
                "description", Json.str(g, "description"), "image", Json.str(g, "image"), "points", String.valueOf(cost),
                "voucher", Json.str(claim, "voucher"));
        return Json.obj("message", "The gift is yours.", "data",
                Json.obj("coupon_claim", out, "user", Json.obj("current_points", s.points(u, program))));
    }

    private static void shipping(JsonElement ship) {
        if (ship == null || !ship.isJsonObject()) throw new ApiError(422, "The shipping details field is required.");
        JsonObject o = ship.getAsJsonObject();
        JsonObject a = o.has("recipient_address") && o.get("recipient_address").isJsonObject() ? o.getAsJsonObject("recipient_address") : null;
        JsonObject i = o.has("recipient_information") && o.get("recipient_information").isJsonObject() ? o.getAsJsonObject("recipient_information") : null;
        String[][] need = {{"address", "postal_code", "city"}, {"first_name", "last_name", "mobile"}};
        JsonObject[] parts = {a, i};
        for (int k = 0; k < 2; k++) {
            for (String key : need[k]) {
                String v = Json.str(parts[k], key);
                if (v == null || v.trim().isEmpty()) throw new ApiError(422, "The " + key.replace('_', ' ') + " field is required.");
            }
        }
    }

    private static String voucher(boolean digits) {
        String abc = digits ? "0123456789" : "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < (digits ? 12 : 10); i++) sb.append(abc.charAt(RANDOM.nextInt(abc.length())));
        return sb.toString();
    }

    private static JsonObject myClaim(State s, JsonObject u, String id) {
        JsonObject c = s.find("coupon_claims", "coupon_claim_id", id);
        if (c == null || c.get("user_id").getAsInt() != NotificationRoutes.uid(u)) throw new ApiError(404, "Gift not found.");
        return c;
    }

    private static JsonObject byVoucher(State s, JsonObject u, String voucher) {
        for (JsonObject c : s.table("coupon_claims")) {
            if (voucher.trim().equals(Json.str(c, "voucher")) && c.get("user_id").getAsInt() == NotificationRoutes.uid(u)) return c;
        }
        throw new ApiError(404, "Gift not found.");
    }

    private static void usable(JsonObject claim) {
        if (Json.bool(claim, "is_used")) throw new ApiError(422, "This gift has already been used.");
        if (daysLeft(claim) < 1) throw new ApiError(422, "This gift has expired.");
    }

    private static int daysLeft(JsonObject claim) {
        try {
            Date exp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Json.str(claim, "expires_at"));
            long ms = exp.getTime() - System.currentTimeMillis();
            return ms <= 0 ? 0 : (int) ((ms + 86_399_999L) / 86_400_000L);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A claim as the app's UserGift reads it. */
    private static JsonObject userGift(State s, JsonObject claim) {
        JsonObject g = s.require("coupons", "coupon_id", claim.get("coupon_id").getAsInt());
        JsonObject type = s.find("coupon_creation_types", "coupon_creation_type_id", Json.str(g, "coupon_creation_type_id"));
        JsonObject store = Json.bool(g, "from_company") ? s.find("companies", "store_id", Json.str(g, "company_id"))
                : s.find("stores", "store_id", Json.str(g, "store_id"));
        if (store == null) store = CardRoutes.appProvider(s);
        int days = daysLeft(claim);
        boolean used = Json.bool(claim, "is_used");
        String status = used || days > 0 ? Json.str(claim, "status") : "Expired";
        return Json.obj("coupon_claim_id", claim.get("coupon_claim_id").getAsInt(), "is_instant", Json.bool(g, "is_instant"),
                "coupon_creation_type", type == null ? null : Json.copy(type), "voucher", Json.str(claim, "voucher"),
                "is_used", used, "status", status, "status_color_id", used ? 2 : days > 0 ? Json.integer(claim, "status_color_id", 1) : 3,
                "expires_in_days", days,
                "gift", Json.obj("gift_category_id", Json.integer(g, "gift_category_id", 0), "title", Json.str(g, "title"),
                        "description", Json.str(g, "description"), "image", Json.str(g, "image"), "points", Json.str(g, "points")),
                "store", Json.obj("store_id", store.get("store_id").getAsInt(), "name", Json.str(store, "name"),
                        "address", address(store), "primary_phone", Json.str(store, "primary_phone"), "email", Json.str(store, "email"),
                        "logo", Json.str(store, "logo"), "map_logo", Json.str(store, "map_logo"),
                        "offline_map_logo", Json.str(store, "offline_map_logo")),
                "created_by_store", false, "created_at", Json.str(claim, "created_at"));
    }

    /** A gift as the catalogue lists it (StoreOrCompanyGift). */
    private static JsonObject gift(JsonObject g) {
        return Json.obj("coupon_id", g.get("coupon_id").getAsInt(), "promo_type_id", Json.integer(g, "promo_type_id", 0),
                "code", Json.str(g, "code"), "title", Json.str(g, "title"), "description", Json.str(g, "description"),
                "image", Json.str(g, "image"), "alternate_image", Json.str(g, "alternate_image"),
                "points", String.valueOf(Json.integer(g, "points", 0)), "from_company", Json.bool(g, "from_company"),
                "store_id", Json.integer(g, "store_id", 0));
    }

    private static JsonObject categoryStore(JsonObject st, int gifts, boolean isCompany, double lat, double lon) {
        double[] ll = latLon(st);
        double km = ll == null || (lat == 0 && lon == 0) ? 0 : distanceKm(lat, lon, ll[0], ll[1]);
        JsonObject dist = km < 1 ? Json.obj("amount", Math.round(km * 1000), "type", "m")
                : Json.obj("amount", Math.round(km * 10) / 10.0, "type", "km");
        return Json.obj("store_id", st.get("store_id").getAsInt(), "name", Json.str(st, "name"),
                "app_name", Json.str(st, "app_name") != null ? Json.str(st, "app_name") : Json.str(st, "name"),
                "logo", Json.str(st, "logo"), "map_logo", Json.str(st, "map_logo"), "offline_map_logo", Json.str(st, "offline_map_logo"),
                "distance", dist, "total_gifts", gifts, "is_company", isCompany);
    }

    private static double[] latLon(JsonObject st) {
        JsonObject src = st.has("address") && st.get("address").isJsonObject() ? st.getAsJsonObject("address") : st;
        String la = Json.str(src, "lat"), lo = Json.str(src, "lon");
        if (la == null || lo == null) return null;
        return new double[]{num(la), num(lo)};
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A store's address as one line (stores may keep it as text or as {street, zip, ...}). */
    private static String address(JsonObject st) {
        JsonElement a = st.get("address");
        if (a == null || a.isJsonNull()) return "";
        if (!a.isJsonObject()) return a.getAsString();
        String street = Json.str(a.getAsJsonObject(), "street"), zip = Json.str(a.getAsJsonObject(), "zip");
        return ((street == null ? "" : street) + (zip == null ? "" : " " + zip)).trim();
    }

    private static JsonObject company(State s, String id) {
        return s.require("companies", "store_id", id);
    }

    private static int category(State s, String id) {
        return s.require("gift_categories", "gift_category_id", id).get("gift_category_id").getAsInt();
    }

    /** The company a gift belongs to: its company_id, or its store's parent_id (the app provider when unknown). */
    private static int companyOf(State s, JsonObject g) {
        int c = Json.integer(g, "company_id", -1);
        if (c != -1) return c;
        JsonObject st = s.find("stores", "store_id", Json.str(g, "store_id"));
        int parent = st == null ? -1 : Json.integer(st, "parent_id", -1);
        return parent != -1 ? parent : CardRoutes.appProvider(s).get("store_id").getAsInt();
    }

    private static boolean groupCatalog(JsonObject company) {
        JsonElement f = company.get("flags");
        if (f == null || !f.isJsonObject()) return false;
        JsonElement a = f.getAsJsonObject().get("app_settings");
        return a != null && a.isJsonObject() && Json.bool(a.getAsJsonObject(), "group_gift_catalog");
    }

    /** Active and, when it has valid_until ("yyyy-MM-dd"), not past it. */
    private static boolean available(JsonObject row) {
        if (row.has("active") && !Json.bool(row, "active")) return false;
        String until = Json.str(row, "valid_until");
        return until == null || until.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())) >= 0;
    }

    private static double num(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
