/*
 * One SharedPreferences file, opened once per process through getInstance, holds the device id,
 * flags, counters and two sets of type names under flat keys. Writes use apply, so they show in
 * this object at once and reach disk later. Methods that read a value and write it back are
 * synchronized, so two threads cannot both read the old value and lose an update.
 */
package com.milefen.gaming;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The SDK's red envelope bookkeeping, kept in SharedPreferences.
 */
public class YolooStorage {
    private static final String PREFERENCES_NAME = "yoloo_storage";
    private static YolooStorage instance;

    private final SharedPreferences preferences;

    private YolooStorage(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized YolooStorage getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the shared instance
            // does not hold on to the activity that first asked for it.
            instance = new YolooStorage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The id this installation logs in with, made on first use.
     */
    public synchronized String getDeviceId() {
        String deviceId = preferences.getString("device_id", null);
        // The first call makes and stores a random UUID; later calls return that stored one for as
        // long as the preferences are kept.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * The value stored under key in group, or defaultValue when there is none.
     */
    public Object getValue(String group, String key, Object defaultValue) {
        // Grouped values live under "group.key", e.g. group "level" and key "max" read the entry
        // "level.max"; getAll is used so a value of any stored type comes back.
        Object value = preferences.getAll().get(group + "." + key);
        return value != null ? value : defaultValue;
    }

    public void setClaimPending(boolean pending) {
        preferences.edit().putBoolean("claim_pending", pending).apply();
    }

    public void setOpenPending(boolean pending) {
        preferences.edit().putBoolean("open_pending", pending).apply();
    }

    public void setHasPending(boolean pending) {
        preferences.edit().putBoolean("has_pending", pending).apply();
    }

    public void setRedEnvelopeChanged(boolean changed) {
        preferences.edit().putBoolean("red_envelope_changed", changed).apply();
    }

    public void setTotalClaimCount(long count) {
        preferences.edit().putLong("total_claim_count", count).apply();
    }

    public synchronized void increaseOpenCount() {
        preferences.edit().putInt("open_count", preferences.getInt("open_count", 0) + 1).apply();
    }

    public void removePendingType(String type) {
        updateTypes("pending_types", type, false);
    }

    public void addOpenedType(String type) {
        updateTypes("opened_types", type, true);
    }

    private synchronized void updateTypes(String key, String type, boolean add) {
        // The stored set is copied before the change, since a set returned by getStringSet must
        // not be modified in place; removing a name that is absent still writes the unchanged set.
        Set<String> types = new HashSet<>(preferences.getStringSet(key, new HashSet<>()));
        if (add) {
            types.add(type);
        } else {
            types.remove(type);
        }
        preferences.edit().putStringSet(key, types).apply();
    }
}
