// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// Maps "VERB path-pattern" to a Route; patterns like "mob/me/addresses/{id}" match whole paths (trailing '/' tolerated).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Router {
    private static final class Entry {
        final String method;
        final String[] parts;
        final Route route;

        Entry(String method, String[] parts, Route route) {
            this.method = method;
            this.parts = parts;
            this.route = route;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public void add(String method, String pattern, Route r) {
        entries.add(new Entry(method.toUpperCase(), split(pattern), r));
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/", -1);
    }

    /** Finds the route for method and path, filling params with the {name} values; null when none matches. */
    Route match(String method, String path, Map<String, String> params) {
        String[] segs = split(path);
        for (Entry e : entries) {
            if (!e.method.equals(method) || e.parts.length != segs.length) continue;
            Map<String, String> found = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                String part = e.parts[i];
                if (part.startsWith("{") && part.endsWith("}")) {
                    if (segs[i].isEmpty()) ok = false;
                    else found.put(part.substring(1, part.length() - 1), segs[i]);
                } else {
                    ok = part.equals(segs[i]);
                }
            }
            if (ok) {
                params.putAll(found);
                return e.route;
            }
        }
        return null;
    }
}
