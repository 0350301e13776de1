package com.milefen.gaming;

import java.util.Collections;
import java.util.Map;

/**
 * The remote config that GameSDK.initialize fetched from the server; empty before that.
 */
public class YolooConfig {
    static volatile Map<String, Object> values = Collections.emptyMap();

    public static boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
