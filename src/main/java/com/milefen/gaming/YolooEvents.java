/*
 * All sends go through onEvent, which queues a task on one single-thread executor, so events reach
 * the server one at a time in the order they were submitted and the caller never waits. The task
 * reads GameSDK.api, which GameSDK.initialize sets; an event fired before that fails inside the
 * task and is logged like any other failed send. The named methods only fix the event name and at
 * most one parameter.
 */
package com.milefen.gaming;

import com.milefen.gaming.toolbox.RedEnvelopeResponse;
import com.milefen.gaming.utils.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Game events. Each method sends one named event with its parameters to the server, on a
 * background thread; an event that cannot be sent is only logged.
 */
public class YolooEvents {
    private static final Logger LOGGER = new Logger(YolooEvents.class.getSimpleName());
    /**
     * One worker thread keeps server calls sequential, so a slow request delays later events
     * instead of running beside them.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void onEvent(String name) {
        // An empty mutable map rather than null, so the server still receives a params object,
        // shown as "{}" in the tests.
        onEvent(name, new HashMap<>());
    }

    public static void onEvent(String name, Map<String, Object> params) {
        EXECUTOR.execute(() -> {
            try {
                RedEnvelopeResponse response = GameSDK.api.sendEvent(name, params);
                // A non-zero code means the server declined the event; it is not retried.
                if (response.getCode() != 0) {
                    LOGGER.warn("event " + name + " refused: " + response.getMessage());
                }
            } catch (Exception e) {
                LOGGER.errorWithThrowable("event " + name + " not sent", e);
            }
        });
    }

    public static void onRewardedAdImpression(String placement) {
        onEvent("rewarded_ad_impression", Collections.singletonMap("placement", placement));
    }

    public static void onRewardedAdReward(String placement) {
        onEvent("rewarded_ad_reward", Collections.singletonMap("placement", placement));
    }

    public static void onInterstitialAdImpression(String placement) {
        onEvent("interstitial_ad_impression", Collections.singletonMap("placement", placement));
    }

    public static void enterLaunchLoading() {
        onEvent("enter_launch_loading");
    }

    public static void enterGame() {
        onEvent("enter_game");
    }

    public static void onFirstBonusSceneShown() {
        onEvent("first_bonus_scene_shown");
    }

    public static void onFirstBonusOpen() {
        onEvent("first_bonus_open");
    }

    /**
     * The level is boxed to an Integer and sent as a JSON number, for example "level":3.
     */
    public static void onLevelStart(int level) {
        onEvent("level_start", Collections.singletonMap("level", level));
    }

    public static void onLevelPassed(int level) {
        onEvent("level_passed", Collections.singletonMap("level", level));
    }

    public static void onLevelFailed(int level) {
        onEvent("level_failed", Collections.singletonMap("level", level));
    }
}
