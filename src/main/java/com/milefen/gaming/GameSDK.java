package com.milefen.gaming;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.milefen.gaming.settings.SdkSettings;
import com.milefen.gaming.toolbox.RedEnvelopeApi;
import com.milefen.gaming.toolbox.RedEnvelopeResponse;
import com.milefen.gaming.utils.Logger;

/**
 * Entry point of the game SDK: loads the settings and fetches the remote config.
 */
public class GameSDK {
    private static final Logger LOGGER = new Logger(GameSDK.class.getSimpleName());
    private static final String INTERSTITIAL_KEY = "interstitial_enabled";

    private static Application application;
    private static volatile boolean initialized;
    /**
     * The server client that YolooEvents sends through.
     */
    static RedEnvelopeApi api;

    public interface InitializeListener {
        void onFinished();
    }

    /**
     * Loads the settings and switches logging on or off, then fetches the remote config on a
     * background thread. onFinished is posted to the main thread, also when the fetch fails.
     */
    public static void initialize(Application app, InitializeListener listener) {
        application = app;
        Logger.setLoggable(SdkSettings.load(app).isLogEnabled());
        api = new RedEnvelopeApi(app);
        Handler mainHandler = new Handler(app.getMainLooper());
        new Thread(() -> {
            try {
                RedEnvelopeResponse response = api.getConfig();
                if (response.getCode() == 0) {
                    YolooConfig.values = response.getData().getConfig();
                } else {
                    LOGGER.warn("remote config refused: " + response.getMessage());
                }
            } catch (Exception e) {
                LOGGER.errorWithThrowable("remote config not fetched", e);
            }
            initialized = true;
            mainHandler.post(listener::onFinished);
        }).start();
    }

    /**
     * Whether the app is a debuggable build.
     */
    public static boolean isLoggable() {
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True once initialized, unless the remote config switches interstitials off. The placement
     * is not looked at.
     */
    public static boolean canShowInterstitial(String placement) {
        return initialized && YolooConfig.getBoolean(INTERSTITIAL_KEY, true);
    }
}
