// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// Transactions: the preview (totals from the basket or amount and the stored prices, won points, usable coupons),
// the order (cash, or card: accepted without charging, answered with a bank-style result page), the receipt scan,
// and the user's list (paged) and details. Orders and scans grant points through State.addPoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every pricing goes through bill, which builds a Bill from the stored product prices or the typed
 * amount and takes off the chosen coupon. The preview only prices the request and lists the usable
 * coupons: it stores nothing and leaves the coupon unused. The order and the receipt scan pass
 * their Bill to record, which appends the transaction row, marks any chosen claim used and grants
 * the points. The list gives the rows in reverse of the order ProfileRoutes.mine returns, without
 * items or cart flag, through Json.paged with a size of 10, while the details route keeps those
 * fields.
 */
public final class TransactionRoutes {
    private TransactionRoutes() {
    }

    /** A priced basket or amount: rows, totals, points and the coupon applied. */
    private static final class Bill {
        final JsonArray items = new JsonArray();
        double subtotal, discount, fee;
        int points;
        JsonObject claim;
        boolean products;

        double total() {
            return round(Math.max(0, subtotal - discount) + fee);
        }
    }

    public static void register(Router r, State s) {
        r.add("POST", "mob/me/transactions/transaction-preview", q -> {
            JsonObject u = q.requireUser();
            JsonObject st = ShopRoutes.store(s, q.required("store_id"));
            Bill b = bill(s, q, st, u, "coupon_claim_id", true);
            JsonArray coupons = new JsonArray();
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject c : usableClaims(s, u, st)) {
                JsonObject coupon = Json.obj("coupon_claim_id", c.get("coupon_claim_id"), "title", Json.str(couponOf(s, c), "title"),
                        "description", Json.str(couponOf(s, c), "description"));
                coupons.add(coupon);
                groups.computeIfAbsent(Json.str(c, "coupon_id"), k -> new JsonArray()).add(coupon);
            }
            JsonArray grouped = new JsonArray(); // the amount case reads an array of arrays (one per coupon)
            for (JsonArray g : groups.values()) grouped.add(g);
            return Json.data(Json.obj("total_amount", round(b.subtotal), "discount", round(b.discount), "final_amount", b.total(),
                    "won_points", b.points, "currency", ShopRoutes.currency(st),
                    "company_supported_payment_methods", methods(ShopRoutes.company(s, Json.str(st, "parent_id"))),
                    "store_supported_payment_methods", methods(st), "coupon_claims_for_use", b.products ? coupons : grouped));
        });

        r.add("POST", "mob/me/transactions/online-transaction-order", q -> {
            JsonObject u = q.requireUser();
            JsonObject st = ShopRoutes.store(s, q.required("store_id"));
            if (!ShopRoutes.isOpen(st)) throw new ApiError(422, "The store is closed at the moment.");
            Bill b = bill(s, q, st, u, "coupon_claims_for_use", false);
            if (!q.body.has("cash")) throw new ApiError(422, "The payment method is required.");
            boolean cash = Json.bool(q.body, "cash");
            JsonObject company = ShopRoutes.company(s, Json.str(st, "parent_id"));
            JsonObject card = null;
            if (cash) {
                if (!b.products || !Json.bool(methods(company), "pay_in_cash") || !Json.bool(methods(st), "pay_in_cash")) {
                    throw new ApiError(422, "This store does not accept cash payments.");
                }
            } else {
                if (!Json.bool(methods(company), "pay_by_credit_card") || !Json.bool(methods(st), "pay_by_credit_card")
                        || !ShopRoutes.flag(st, "reward", "online_payment_processing")) {
                    throw new ApiError(422, "This store does not accept card payments.");
                }
                card = owned(s, "user_credit_cards", "user_credit_card_id", q.required("user_credit_card_id"), u, "credit card");
                if (!q.required("user_credit_card_cvv").matches("\\d{3,4}")) throw new ApiError(422, "The CVV is not valid.");
            }
            JsonObject vehicle = null;
            if (ShopRoutes.flag(st, "app_settings", "show_vehicle")) {
                vehicle = owned(s, "user_vehicles", "user_vehicle_id", q.required("user_vehicle_id"), u, "vehicle");
            }
            JsonObject address = null;
            JsonObject ds = st.getAsJsonObject("delivery_settings");
            if (b.products && Json.bool(q.body, "delivery")) {
                JsonObject dd = ds == null ? new JsonObject() : ds.getAsJsonObject("delivery_details");
                if (ds == null || !Json.bool(ds, "delivery")) throw new ApiError(422, "This store does not deliver.");
                address = owned(s, "user_addresses", "user_address_id", q.required("user_address_id"), u, "address");
                double min = dd.has("minimum_amount") ? dd.get("minimum_amount").getAsDouble() : 0;
                if (b.subtotal - b.discount < min) {
                    throw new ApiError(422, String.format(Locale.ROOT, "The minimum amount for delivery is %.2f %s.", min, ShopRoutes.currency(st)));
                }
                if (!Json.bool(dd, "global") && dd.has("distance")
                        && ShopRoutes.km(address, new double[]{st.get("lat").getAsDouble(), st.get("lon").getAsDouble()}) > dd.get("distance").getAsDouble()) {
                    throw new ApiError(422, "Sorry, this address is out of the store's delivery range.");
                }
                b.fee = dd.has("fee") ? dd.get("fee").getAsDouble() : 0;
            }
            JsonObject t = record(s, u, st, b, b.products ? 1 : 2, b.products ? "Online order" : "Mobile payment");
            t.addProperty("payment", cash ? "cash" : "card");
            if (card != null) t.add("user_credit_card_id", card.get("user_credit_card_id"));
            if (vehicle != null) t.add("user_vehicle_id", vehicle.get("user_vehicle_id"));
            t.add("delivery_address", address == null ? JsonNull.INSTANCE : ProfileRoutes.deliveryAddress(address));
            t.addProperty("delivery_fee", String.format(Locale.ROOT, "%.2f", b.fee));
            t.addProperty("total_amount", b.total());
            String content = String.format(Locale.ROOT, "%s #%d at %s: %.2f %s%s. You won %d %s.", b.products ? "Order" : "Payment", t.get("transaction_id").getAsInt(),
                    Json.str(st, "app_name"), b.total(), ShopRoutes.currency(st), cash ? (address != null ? ", to be paid in cash on delivery"
                            : ", to be paid in cash at the store") : " paid by card " + Json.str(card, "card_number"),
                    b.points, Json.str(ShopRoutes.program(s, st), "point_label"));
            JsonObject message = Json.obj("title", cash ? "Order placed" : "Payment completed", "content", content);
            if (cash) return Json.data(Json.obj("is_html", false, "html_code", "", "message", message));
            // Charging a card is not rebuilt: the payment is accepted as it is, and said so on the result page.
            System.out.println("[backend stand-in] card payment accepted without charging the card: " + content);
            String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Card payment</title>"
                    + "</head><body style=\"font-family:sans-serif;text-align:center;padding:24px\"><h2>" + message.get("title").getAsString()
                    + "</h2><p>" + esc(content) + "</p><p><small>Backend stand-in: card payments are accepted without charging the card."
                    + "</small></p><form><input type=\"hidden\" name=\"status\" value=\"success\"></form></body></html>";
            return Json.data(Json.obj("is_html", true, "html_code", html, "message", message));
        });

        r.add("POST", "mob/me/transactions/receipt-scanning", q -> {
            JsonObject u = q.requireUser();
            JsonObject st = ShopRoutes.store(s, q.required("store_id"));
            if (!ShopRoutes.flag(st, "reward", "open_receipt")) throw new ApiError(422, "This store does not take receipts.");
            String vat = q.opt("vat_number"); // "0": the app found no VAT number on the receipt
            if (vat != null && !vat.trim().isEmpty() && !"0".equals(vat.trim()) && st.has("vat_number") && !vat.trim().equals(Json.str(st, "vat_number"))) {
                throw new ApiError(422, "The receipt is not from this store.");
            }
            Bill b = new Bill();
            b.subtotal = amount(q.required("amount"));
            b.points = (int) Math.floor(b.subtotal * Json.integer(st, "points_per_euro", 0));
            JsonObject t = record(s, u, st, b, 3, "Receipt scan");
            t.addProperty("total_amount", b.total());
            return Json.data(Json.obj("transaction_id", t.get("transaction_id"), "won_points", b.points,
                    "current_points", s.points(u, Json.integer(st, "loyalty_program_id", 0)),
                    "message", Json.obj("title", "Receipt accepted", "content", "You won " + b.points + " points.")));
        });

        r.add("GET", "mob/me/transactions", q -> {
            JsonObject u = q.requireUser();
            List<JsonObject> mine = ProfileRoutes.mine(s, "transactions", u);
            JsonArray items = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) items.add(view(s, mine.get(i), false));
            return Json.paged(items, "transactions", q.page(), 10);
        });
        r.add("GET", "mob/me/transactions/{id}", q -> Json.data(view(s,
                ProfileRoutes.mineById(s, "transactions", "transaction_id", q, "Transaction"), true)));
    }

    // ---- pricing

    /** Prices the request body: "products" (line totals from the stored prices) or "amount"; applies the coupon. */
    private static Bill bill(State s, Req q, JsonObject st, JsonObject u, String couponKey, boolean preview) {
        Bill b = new Bill();
        JsonElement products = q.body.get("products");
        b.products = products != null && !products.isJsonNull();
        if (b.products) {
            if (!products.isJsonArray() || products.getAsJsonArray().size() == 0) throw new ApiError(422, "The products field is required.");
            for (JsonElement e : products.getAsJsonArray()) {
                JsonObject line = e.getAsJsonObject();
                JsonObject p = s.find("products", "product_id", Json.str(line, "product_id"));
                if (p == null || !Json.str(p, "store_id").equals(Json.str(st, "store_id"))) throw new ApiError(422, "The selected product is invalid.");
                if (!ShopRoutes.availableToday(p)) throw new ApiError(422, Json.str(p, "name") + " is not available today.");
                int qty = Json.integer(line, "quantity", 0);
                if (qty < 1) throw new ApiError(422, "The quantity must be at least 1.");
                double unit = p.get("retail_price").getAsDouble();
                int type = Json.integer(p, "reward_type_id", 1);
                boolean byAmount = type == 4 || Json.bool(p, "group_product"); // the user types the amount for these
                double row = byAmount ? amount(Json.str(line, "retail_price")) : round(unit * qty);
                double litres = type == 4 && unit > 0 ? Math.round(row / unit * 1000) / 1000.0 : 0;
                double per = Double.parseDouble(Json.str(p, "reward_points") == null ? "0" : Json.str(p, "reward_points"));
                int rowPoints = (int) Math.floor(per * (type == 2 ? row : type == 4 ? litres : qty));
                b.subtotal += row;
                b.points += rowPoints;
                b.items.add(Json.obj("product_id", p.get("product_id"), "product_name", Json.str(p, "name"), "price", unit,
                        "points", (int) per, "quantity", qty, "total_row_price", row, "total_row_points", rowPoints,
                        "reward_type_id", type, "reward_points", Json.str(p, "reward_points"), "total_litres", litres,
                        "reward_points_shared", false, "currency", ShopRoutes.currency(st)));
            }
        } else {
            if (!ShopRoutes.flag(st, "reward", "online_payment_processing")) throw new ApiError(422, "This store does not take mobile payments.");
            b.subtotal = amount(q.required("amount"));
        }
        b.subtotal = round(b.subtotal);
        String claimId = Json.str(q.body, couponKey);
        if (claimId != null && !claimId.isEmpty()) {
            for (JsonObject c : usableClaims(s, u, st)) if (claimId.equals(Json.str(c, "coupon_claim_id"))) b.claim = c;
            if (b.claim == null) throw new ApiError(422, "The selected coupon can not be used.");
            JsonObject coupon = couponOf(s, b.claim);
            double off = coupon.has("discount_amount") ? coupon.get("discount_amount").getAsDouble()
                    : coupon.has("discount_percent") ? b.subtotal * coupon.get("discount_percent").getAsDouble() / 100 : 0;
            b.discount = round(Math.min(off, b.subtotal));
            // The amount order sends the preview's final_amount (the coupon already taken off) with the coupon id.
            if (!preview && !b.products) b.discount = 0;
        }
        if (!b.products) b.points = (int) Math.floor((b.subtotal - b.discount) * Json.integer(st, "points_per_euro", 0));
        return b;
    }

    private static double amount(String v) {
        try {
            double d = Double.parseDouble(v == null ? "" : v.trim());
            if (d > 0 && d < 100000) return round(d);
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(422, "The amount must be a positive number.");
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** {pay_in_cash, pay_by_credit_card} of a store or company row; both allowed when the row says nothing. */
    private static JsonObject methods(JsonObject row) {
        JsonObject m = row == null ? null : row.getAsJsonObject("payment_methods");
        return Json.obj("pay_in_cash", m == null || !m.has("pay_in_cash") || Json.bool(m, "pay_in_cash"),
                "pay_by_credit_card", m == null || !m.has("pay_by_credit_card") || Json.bool(m, "pay_by_credit_card"));
    }

    // ---- coupons: the user's unused, unexpired claims ("coupon_claims", kept by GiftRoutes) of coupons that carry a
    // discount_amount or discount_percent and belong to the store (store_id) or to its company (company_id)

    static List<JsonObject> usableClaims(State s, JsonObject u, JsonObject st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : ProfileRoutes.mine(s, "coupon_claims", u)) {
            JsonObject coupon = couponOf(s, c);
            String expires = Json.str(c, "expires_at");
            if (Json.bool(c, "is_used") || (expires != null && expires.compareTo(State.now()) < 0)
                    || !(coupon.has("discount_amount") || coupon.has("discount_percent"))) continue;
            if (Json.str(st, "store_id").equals(Json.str(coupon, "store_id"))
                    || Json.str(st, "parent_id").equals(Json.str(coupon, "company_id"))) out.add(c);
        }
        return out;
    }

    private static JsonObject couponOf(State s, JsonObject claim) {
        JsonObject c = s.find("coupons", "coupon_id", Json.str(claim, "coupon_id"));
        return c == null ? new JsonObject() : c;
    }

    // ---- records and views

    private static JsonObject owned(State s, String table, String idKey, String id, JsonObject u, String what) {
        JsonObject row = s.find(table, idKey, id);
        if (row == null || Json.integer(row, "user_id", -1) != ProfileRoutes.userId(u)) throw new ApiError(422, "The selected " + what + " is invalid.");
        return row;
    }

    /** Stores a completed transaction, grants its points and uses up its coupon. */
    private static JsonObject record(State s, JsonObject u, JsonObject st, Bill b, int type, String typeName) {
        JsonObject t = Json.obj("transaction_id", s.nextId("transactions"), "user_id", ProfileRoutes.userId(u), "store_id", st.get("store_id"),
                "transaction_type", type, "transaction_type_name", typeName, "transaction_status_id", 3,
                "transaction_status_name", "Completed", "total_points", b.points, "total_price", b.subtotal, "discount", b.discount,
                "delivery_fee", "0.00", "delivery_address", JsonNull.INSTANCE, "created_at", State.now(),
                "currency", ShopRoutes.currency(st), "cart_details", b.products, "transaction_items", b.items);
        if (b.claim != null) {
            t.add("coupon_claim_id", b.claim.get("coupon_claim_id"));
            b.claim.addProperty("is_used", true);
            b.claim.addProperty("status", "Used");
            b.claim.addProperty("status_color_id", 2);
        }
        s.table("transactions").add(t);
        s.addPoints(u, Json.integer(st, "loyalty_program_id", 0), b.points);
        return t;
    }

    private static JsonObject view(State s, JsonObject t, boolean details) {
        JsonObject o = Json.copy(t);
        o.remove("user_id");
        if (!details) {
            o.remove("transaction_items");
            o.remove("cart_details");
        }
        JsonObject st = s.find("stores", "store_id", Json.str(t, "store_id"));
        o.add("store", Json.obj("store_id", t.get("store_id"), "name", st == null ? "" : Json.str(st, "app_name"),
                "logo", st == null ? "" : Json.str(st, "logo"), "address", st == null ? "" : Json.str(st, "address")));
        return o;
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
