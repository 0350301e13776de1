package com.milefen.gaming.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings, read from the manifest's meta-data: the server URL and the log switch.
 * Before load they are empty, with logging off.
 */
public class SdkSettings {
    private static final String SERVER_URL_KEY = "com.milefen.gaming.SERVER_URL";
    private static final String LOG_ENABLED_KEY = "com.milefen.gaming.LOG_ENABLED";

    private static SdkSettings instance = new SdkSettings(new Bundle());

    private final String serverUrl;
    private final boolean logEnabled;

    private SdkSettings(Bundle metaData) {
        this.serverUrl = metaData.getString(SERVER_URL_KEY);
        this.logEnabled = metaData.getBoolean(LOG_ENABLED_KEY, false);
    }

    public static SdkSettings getInstance() {
        return instance;
    }

    /**
     * Reads the settings of the app that context belongs to; getInstance returns them from then on.
     */
    public static SdkSettings load(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            instance = new SdkSettings(metaData);
            return instance;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
