/*
 * The map is kept as given, not copied; the typed getters fall back on the default when a key is
 * missing or holds another type.
 */
package com.milefen.gaming.toolbox;

import java.util.Map;

/**
 * The red envelope config that the login brings; empty before the login.
 */
public class RedEnvelopeConfig {
    private final Map<String, Object> values;

    public RedEnvelopeConfig(Map<String, Object> values) {
        this.values = values;
    }

    public Map<String, Object> getAll() {
        return values;
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // Gson reads JSON numbers in an Object map as Double, so any Number is accepted and
        // truncated: 2.0 and 2.9 both give 2.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
