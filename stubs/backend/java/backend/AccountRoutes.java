// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// Users and their account: registration (init -> SMS code -> verification -> complete), log in, forgotten password
// by SMS code (or e-mail code), change password, profile (GET/POST mob/me/account), avatar upload, devices, log out.
// Sending an SMS is not rebuilt: the code is kept in State (lastSmsCode) and printed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public final class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    public static void register(Router r, State s) {
        r.add("POST", "mob/users/register/init", q -> {
            String mobile = mobile(q);
            if (!Json.bool(q.body, "accepted_terms")) throw new ApiError(422, "You must accept the terms of use.");
            if (s.find("users", "mobile", mobile) != null) throw new ApiError(422, "This mobile number is already registered.");
            JsonObject reg = s.find("registrations", "mobile", mobile);
            if (reg == null) {
                reg = Json.obj("mobile", mobile);
                s.table("registrations").add(reg);
            }
            reg.addProperty("verified", false);
            reg.addProperty("accepted_terms", true);
            s.newSmsCode(mobile);
            return message("An SMS code was sent to " + mobile + ".", Json.obj("mobile", mobile));
        });
        r.add("POST", "mob/users/mobile/verification", q -> {
            String mobile = mobile(q);
            JsonObject reg = s.find("registrations", "mobile", mobile);
            if (reg == null) throw new ApiError(422, "Start the registration for this mobile number first.");
            checkCode(s, mobile, q.required("code"));
            reg.addProperty("verified", true);
            return message("Your mobile number is verified.", Json.obj("mobile", mobile, "verified", true));
        });
        r.add("POST", "mob/users/register/complete", q -> {
            String mobile = mobile(q);
            JsonObject reg = s.find("registrations", "mobile", mobile);
            if (reg == null || !Json.bool(reg, "verified")) throw new ApiError(422, "The mobile number is not verified.");
            String first = q.required("first_name").trim(), last = q.required("last_name").trim();
            String email = email(s, q, null);
            String password = newPassword(q);
            JsonObject u = Json.obj("user_id", s.nextId("users"), "first_name", first, "last_name", last,
                    "mobile", mobile, "email", email, "password", hash(password), "birth_date", birthDate(q.opt("birth_date")),
                    "sex", sex(q.opt("sex")), "avatar", "", "accepted_terms", true,
                    "accepted_marketing", Json.bool(q.body, "accepted_marketing"), "created_at", State.now());
            s.table("users").add(u);
            s.table("registrations").remove(reg);
            NotificationRoutes.notify(s, u, "Welcome, " + first + "!", "Your account is ready. Collect points at our stores and claim gifts.");
            return session(s, q, u, "Your account was created.");
        });
        r.add("POST", "mob/users/login", q -> {
            String mobile = mobile(q);
            String password = q.required("password");
            JsonObject u = s.find("users", "mobile", mobile);
            if (u == null || !hash(password).equals(Json.str(u, "password"))) {
                throw new ApiError(422, "The mobile number or the password is wrong.");
            }
            return session(s, q, u, "You are logged in.");
        });
        r.add("POST", "loginFacebookCheckAndroid.php", q -> {
            throw new ApiError(422, "Facebook sign-in is not available. Please sign in with your mobile number.");
        });

        // ---- forgotten password: a code by SMS (or by e-mail when the body gives "email" instead of "mobile")
        r.add("POST", "mob/forgot-password", q -> {
            String key = resetKey(q);
            JsonObject u = key.contains("@") ? byEmail(s, key) : s.find("users", "mobile", key);
            if (u == null) throw new ApiError(404, key.contains("@") ? "No account uses this email." : "No account uses this mobile number.");
            s.newSmsCode(key);
            return message(key.contains("@") ? "A code was sent to your email." : "An SMS code was sent to " + key + ".",
                    Json.obj(key.contains("@") ? "email" : "mobile", key));
        });
        r.add("POST", "mob/change-password-via-sms-code", q -> {
            String key = resetKey(q);
            JsonObject u = key.contains("@") ? byEmail(s, key) : s.find("users", "mobile", key);
            if (u == null) throw new ApiError(404, "No account found.");
            checkCode(s, key, q.required("code"));
            u.addProperty("password", hash(newPassword(q)));
            dropTokens(s, u, null);
            return message("Your password was changed. Log in with the new password.", Json.obj("mobile", Json.str(u, "mobile")));
        });

        // ---- the logged-in user
        Route profile = q -> message(null, profile(q.requireUser()));
        r.add("GET", "mob/me/account", profile);
        r.add("POST", "mob/me/account", q -> {
            JsonObject u = q.requireUser();
            String full = q.opt("full_name");
            if (full != null) {
                full = full.trim();
                if (full.isEmpty()) throw new ApiError(422, "The full name field is required.");
                int sp = full.indexOf(' ');
                u.addProperty("first_name", sp < 0 ? full : full.substring(0, sp));
                u.addProperty("last_name", sp < 0 ? "" : full.substring(sp + 1).trim());
            }
            if (q.opt("first_name") != null) u.addProperty("first_name", q.required("first_name").trim());
            if (q.opt("last_name") != null) u.addProperty("last_name", q.opt("last_name").trim());
            if (q.opt("birth_date") != null) u.addProperty("birth_date", birthDate(q.opt("birth_date")));
            if (q.opt("email") != null) u.addProperty("email", email(s, q, u));
            if (q.opt("sex") != null) u.addProperty("sex", sex(q.opt("sex")));
            if (q.opt("accepted_marketing") != null) u.addProperty("accepted_marketing", Json.bool(q.body, "accepted_marketing"));
            return message("Your profile was updated.", profile(u));
        });
        r.add("POST", "mob/me/change-password", q -> {
            JsonObject u = q.requireUser();
            if (!hash(q.required("current_password")).equals(Json.str(u, "password"))) {
                throw new ApiError(422, "The current password is wrong.");
            }
            u.addProperty("password", hash(newPassword(q)));
            dropTokens(s, u, q.token);
            return message("Your password was changed.", Json.obj("changed", true));
        });
        r.add("POST", "mob/me/upload-avatar", q -> {
            JsonObject u = q.requireUser();
            byte[] img = q.files.get("avatar");
            if (img == null || img.length == 0) throw new ApiError(422, "The avatar field is required.");
            String fn = q.opt("avatar_filename");
            String ext = fn != null && fn.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
            String url = s.storeFile("avatar_" + u.get("user_id").getAsInt() + "_" + System.currentTimeMillis() + ext, img);
            u.addProperty("avatar", url);
            return message("Your photo was updated.", Json.obj("avatar", url));
        });
        r.add("POST", "mob/me/devices", q -> {
            JsonObject u = q.requireUser();
            String id = q.opt("device_id") != null ? q.opt("device_id") : q.header("X-Device-Id");
            JsonObject d = device(s, u, id);
            for (String k : new String[]{"push_token", "os", "os_version", "app_version", "model"}) {
                if (q.opt(k) != null) d.addProperty(k, q.opt(k));
            }
            d.addProperty("updated_at", State.now());
            return message("The device was saved.", Json.copy(d));
        });
        r.add("DELETE", "mob/me/logout", q -> {
            q.requireUser();
            s.table("tokens").remove(s.find("tokens", "token", q.token));
            return message("You are logged out.", Json.obj("logged_out", true));
        });
    }

    /** The user's profile as the app reads it (UserProfileResponse: data.full_name/mobile/birth_date/avatar). */
    static JsonObject profile(JsonObject u) {
        JsonObject p = Json.copy(u);
        p.remove("password");
        p.addProperty("full_name", (Json.str(u, "first_name") + " " + Json.str(u, "last_name")).trim());
        return p;
    }

    private static JsonObject message(String msg, JsonObject data) {
        JsonObject o = Json.data(data);
        if (msg != null) o.addProperty("message", msg);
        return o;
    }

    /** A new session: token (and a device id when the app has none yet). */
    private static JsonObject session(State s, Req q, JsonObject u, String msg) {
        String deviceId = q.opt("device_id") != null ? q.opt("device_id") : q.header("X-Device-Id");
        JsonObject d = device(s, u, deviceId);
        byte[] b = new byte[20];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        s.table("tokens").add(Json.obj("token", token.toString(), "user_id", u.get("user_id").getAsInt(),
                "device_id", Json.str(d, "device_id"), "created_at", State.now()));
        JsonObject data = Json.obj("token", token.toString(), "device_id", Json.str(d, "device_id"), "user", profile(u));
        // The app's LoginResponseNew model reads message, token, user and info at the top level; data holds the same.
        JsonObject o = message(msg, data);
        o.addProperty("token", token.toString());
        o.add("user", profile(u));
        o.add("info", new JsonArray());
        return o;
    }

    private static JsonObject device(State s, JsonObject u, String deviceId) {
        String id = deviceId == null || deviceId.trim().isEmpty() ? UUID.randomUUID().toString() : deviceId.trim();
        JsonObject d = s.find("devices", "device_id", id);
        if (d == null) {
            d = Json.obj("device_id", id, "created_at", State.now());
            s.table("devices").add(d);
        }
        d.addProperty("user_id", u.get("user_id").getAsInt());
        return d;
    }

    /** Drops the user's tokens except keep (all of them when keep is null). */
    private static void dropTokens(State s, JsonObject u, String keep) {
        int id = u.get("user_id").getAsInt();
        for (Iterator<JsonObject> it = s.table("tokens").iterator(); it.hasNext(); ) {
            JsonObject t = it.next();
            if (t.get("user_id").getAsInt() == id && !t.get("token").getAsString().equals(keep)) it.remove();
        }
    }

    /** "mobile" (+ optional "country_code") -> "+<country code><number>", digits only. */
    static String mobile(Req q) {
        String m = q.required("mobile").replaceAll("[\\s\\-()]", "");
        String cc = q.opt("country_code");
        if (cc != null && !cc.trim().isEmpty() && !m.startsWith("+") && !m.startsWith("00")) {
            m = "+" + cc.trim().replace("+", "") + m;
        }
        if (m.startsWith("00")) m = "+" + m.substring(2);
        if (!m.matches("\\+?[0-9]{6,15}")) throw new ApiError(422, "The mobile must be a valid mobile number.");
        return m;
    }

    private static String resetKey(Req q) {
        if (q.opt("mobile") == null && q.opt("email") != null) return q.required("email").trim().toLowerCase(Locale.ROOT);
        return mobile(q);
    }

    private static JsonObject byEmail(State s, String email) {
        for (JsonObject u : s.table("users")) if (email.equalsIgnoreCase(Json.str(u, "email"))) return u;
        return null;
    }

    private static void checkCode(State s, String key, String code) {
        String sent = s.lastSmsCode(key);
        if (sent == null || !sent.equals(code.trim())) throw new ApiError(422, "The code is wrong.");
        s.clearSmsCode(key);
    }

    private static String email(State s, Req q, JsonObject self) {
        String e = q.required("email").trim().toLowerCase(Locale.ROOT);
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(422, "The email must be a valid email address.");
        JsonObject other = byEmail(s, e);
        if (other != null && other != self) throw new ApiError(422, "The email has already been taken.");
        return e;
    }

    private static String newPassword(Req q) {
        String p = q.required("password");
        if (p.length() < 6) throw new ApiError(422, "The password must be at least 6 characters.");
        String c = q.opt("password_confirmation");
        if (c != null && !c.equals(p)) throw new ApiError(422, "The password confirmation does not match.");
        return p;
    }

    /** Accepts "yyyy-M-d" (what the app's date picker gives), answers "yyyy-MM-dd"; empty stays empty. */
    private static String birthDate(String raw) {
        if (raw == null || raw.trim().isEmpty()) return "";
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(raw.trim().split(" ")[0]));
        } catch (ParseException e) {
            throw new ApiError(422, "The birth date is not a valid date (yyyy-mm-dd).");
        }
    }

    private static String sex(String raw) {
        if (raw == null || raw.trim().isEmpty()) return "";
        String v = raw.trim().toLowerCase(Locale.ROOT);
        if (!v.equals("male") && !v.equals("female") && !v.equals("other")) {
            throw new ApiError(422, "The sex must be male, female or other.");
        }
        return v;
    }

    static String hash(String password) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(("elinup:" + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte x : d) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
