// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// The whole server state: tables of JSON rows (seeded from stubs/backend/seed*.json), uploaded files, SMS codes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class State {
    /** The X-App-Token the app sends (App.getXAppToken() returns this value). */
    public static final String APP_TOKEN = "elinup-rewards-app-token";

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** "http://127.0.0.1:<port>/" */
    final String root;

    State(String root) {
        this.root = root;
    }

    /** Loads one seed file: one JSON object, each key a table name -> array of rows. */
    synchronized void load(File f) throws Exception {
        JsonObject o = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (Map.Entry<String, JsonElement> t : o.entrySet()) {
            if (!t.getValue().isJsonArray()) continue;
            for (JsonElement row : t.getValue().getAsJsonArray()) {
                if (row.isJsonObject()) table(t.getKey()).add(resolveFiles(row).getAsJsonObject());
            }
        }
    }

    /** Seed strings that start with "files/" name images served by this server; they become absolute URLs. */
    private JsonElement resolveFiles(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive(root + e.getAsString());
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) out.add(m.getKey(), resolveFiles(m.getValue()));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(resolveFiles(x));
            return out;
        }
        return e;
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JsonObject find(String table, String idKey, Object id) {
        if (id == null) return null;
        String want = String.valueOf(id);
        for (JsonObject row : table(table)) {
            String v = Json.str(row, idKey);
            if (v != null && (v.equals(want) || sameNumber(v, want))) return row;
        }
        return null;
    }

    private static boolean sameNumber(String a, String b) {
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public synchronized JsonObject require(String table, String idKey, Object id) {
        JsonObject row = find(table, idKey, id);
        if (row == null) throw new ApiError(404, notFoundName(table) + " not found.");
        return row;
    }

    private static String notFoundName(String table) {
        String s = table.replace('_', ' ');
        if (s.endsWith("ies")) s = s.substring(0, s.length() - 3) + "y";
        else if (s.endsWith("s")) s = s.substring(0, s.length() - 1);
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** A fresh id for a new row of the table: above every "*_id" number the table holds so far. */
    public synchronized int nextId(String table) {
        Integer c = counters.get(table);
        if (c == null) {
            int max = 0;
            for (JsonObject row : table(table)) {
                for (Map.Entry<String, JsonElement> m : row.entrySet()) {
                    if ((m.getKey().endsWith("_id") || m.getKey().equals("id")) && m.getValue().isJsonPrimitive()
                            && m.getValue().getAsJsonPrimitive().isNumber()) {
                        max = Math.max(max, m.getValue().getAsInt());
                    }
                }
            }
            c = max;
        }
        counters.put(table, c + 1);
        return c + 1;
    }

    /** The SMS code last "sent" to a mobile number (or e-mail address); null when none. Sending is not rebuilt. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Makes and keeps a new 4-digit code for the number, and prints it, standing for the SMS. */
    public synchronized String newSmsCode(String mobile) {
        String code = String.valueOf(1000 + new java.security.SecureRandom().nextInt(9000));
        smsCodes.put(mobile, code);
        System.out.println("[backend stand-in] SMS code for " + mobile + ": " + code);
        return code;
    }

    public synchronized void clearSmsCode(String mobile) {
        smsCodes.remove(mobile);
    }

    /** The user's points in a loyalty program (row of "user_points", created on demand with 0). */
    public synchronized int points(JsonObject user, int programId) {
        return pointsRow(user, programId).get("current_points").getAsInt();
    }

    public synchronized void addPoints(JsonObject user, int programId, int delta) {
        JsonObject row = pointsRow(user, programId);
        row.addProperty("current_points", row.get("current_points").getAsInt() + delta);
    }

    private JsonObject pointsRow(JsonObject user, int programId) {
        int userId = user.get("user_id").getAsInt();
        for (JsonObject row : table("user_points")) {
            if (row.get("user_id").getAsInt() == userId && row.get("loyalty_program_id").getAsInt() == programId) return row;
        }
        JsonObject row = Json.obj("user_id", userId, "loyalty_program_id", programId, "current_points", 0);
        table("user_points").add(row);
        return row;
    }

    /** Keeps an uploaded file and returns the URL on this server that serves it back. */
    public synchronized String storeFile(String name, byte[] data) {
        files.put(name, data);
        return root + "files/" + name;
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** The time now as the app's dates read it: "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
