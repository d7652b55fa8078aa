// Part of the stand-in for the app's own server (which can't be had here): one stored record (a user, a need, a
// notice, ...), a map of JSON fields that Gson writes out as it is.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Rec extends LinkedHashMap<String, Object> {

    public Rec() {
    }

    public Rec(Object... keysAndValues) {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    public Rec with(String key, Object value) {
        put(key, value);
        return this;
    }

    /** The field as text, "" when unset. */
    public String s(String key) {
        Object v = get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** The field as a whole number, 0 when unset or not a number. */
    public int i(String key) {
        return Call.toInt(s(key), 0);
    }

    /** A list field, created empty on first use. */
    @SuppressWarnings("unchecked")
    public <T> List<T> list(String key) {
        Object v = get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<T>();
            put(key, v);
        }
        return (List<T>) v;
    }

    /** A copy with only the given fields (unset ones as ""). */
    public Rec view(String... keys) {
        Rec out = new Rec();
        for (String k : keys) {
            Object v = get(k);
            out.put(k, v == null ? "" : v);
        }
        return out;
    }
}
