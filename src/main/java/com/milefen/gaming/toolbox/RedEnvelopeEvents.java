/*
 * Each method forwards a fixed event name to YolooEvents.onEvent, so these events share its single
 * queue, its ordering and its log-only handling of failures.
 */
package com.milefen.gaming.toolbox;

import com.milefen.gaming.YolooEvents;

import java.util.Collections;
import java.util.Map;

/**
 * Red envelope events; each call sends one event through YolooEvents.
 */
public class RedEnvelopeEvents {
    public static void onOpenPageShown() {
        YolooEvents.onEvent("red_envelope_open_page_shown");
    }

    public static void onOpenPageClicked() {
        YolooEvents.onEvent("red_envelope_open_page_clicked");
    }

    public static void onDoublePageShown() {
        YolooEvents.onEvent("red_envelope_double_page_shown");
    }

    public static void onDoublePageClicked() {
        YolooEvents.onEvent("red_envelope_double_page_clicked");
    }

    /**
     * The name travels under "name", e.g. bonus_shown {"name":"px49"} in the tests.
     */
    public static void bonusShown(String name) {
        YolooEvents.onEvent("bonus_shown", Collections.singletonMap("name", name));
    }

    /**
     * The caller's map is sent as the event's params unchanged; the three log methods differ only
     * in event name.
     */
    public static void logClaim(Map<String, Object> extra) {
        YolooEvents.onEvent("red_envelope_claim", extra);
    }

    public static void logOpen(Map<String, Object> extra) {
        YolooEvents.onEvent("red_envelope_open", extra);
    }

    public static void logMultiple(Map<String, Object> extra) {
        YolooEvents.onEvent("red_envelope_multiple", extra);
    }
}
