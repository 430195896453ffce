// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// One parsed request: method, path after "/v1/", decoded query, route params, body fields, multipart files, user.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Req {
    public final String method;
    public final String path;
    public final Map<String, String> query = new HashMap<>();
    public final Map<String, String> params = new HashMap<>();
    public final JsonObject body = new JsonObject();
    public final Map<String, byte[]> files = new HashMap<>();
    public JsonObject user;
    /** The Bearer token sent, or null. */
    public String token;
    private final Map<String, String> headers = new HashMap<>();

    Req(String method, String path, String rawQuery, Map<String, List<String>> headerMap, byte[] raw) {
        this.method = method;
        this.path = path;
        for (Map.Entry<String, List<String>> h : headerMap.entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
        }
        parseForm(rawQuery, query);
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (raw.length == 0) return;
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, header("Content-Type"));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> f = new HashMap<>();
            parseForm(new String(raw, StandardCharsets.UTF_8), f);
            for (Map.Entry<String, String> e : f.entrySet()) body.addProperty(e.getKey(), e.getValue());
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return;
            JsonElement e;
            try {
                e = new JsonParser().parse(text);
            } catch (RuntimeException ex) {
                throw new ApiError(400, "The request body is not valid JSON.");
            }
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) body.add(m.getKey(), m.getValue());
            }
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (k.isEmpty()) continue;
            into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] raw, String contentType) {
        int b = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0) throw new ApiError(400, "Multipart body without boundary.");
        String boundary = contentType.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(raw, headEnd + 4, Math.max(0, dataEnd - headEnd - 4));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data.toByteArray());
                    body.addProperty(name + "_filename", fileName);
                } else {
                    body.addProperty(name, new String(data.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    public JsonObject requireUser() {
        if (user == null) throw new ApiError(401, "Unauthenticated.");
        return user;
    }

    public String required(String key) {
        String v = opt(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(422, "The " + key + " field is required.");
        return v;
    }

    public String opt(String key) {
        return Json.str(body, key);
    }

    /** A route param as int, or 404 "<what> not found." when it is not a number. */
    public int intParam(String name, String what) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            throw new ApiError(404, what + " not found.");
        }
    }

    /** The "page" query value, at least 1. */
    public int page() {
        try {
            return Math.max(1, Integer.parseInt(query.getOrDefault("page", "1").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
