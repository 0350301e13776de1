/*
 * Each test makes game calls through helper, then waits until the test server has received every
 * expected event, written as the name, a space and the params as JSON. containsAll is used, so
 * order and extra events do not fail a test.
 */
package com.lorrilia.smash;

import static com.lorrilia.smash.GameCallbacks.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class EventsTest extends RunningGame {
    private void assertServerGets(String... events) {
        await(() -> server.events().containsAll(Arrays.asList(events)));
    }

    @Test
    public void customEvents() {
        helper.OnEvent("share");
        // The value is sent under the event's own name as key.
        helper.OnEvent("win", "3");
        assertServerGets("share {}", "win {\"win\":\"3\"}");
    }

    @Test
    public void adEvents() {
        helper.OnEventStart(1);
        helper.OnEventStart(0);
        helper.OnEventFinish(1);
        helper.OnEventFinish(2);
        helper.OnEventInterstitialAd();
        // The numeric arguments pick "open" or "double" as placement; the expected set also holds
        // red_envelope_open_page_shown, so one of these calls sends that too.
        assertServerGets("rewarded_ad_impression {\"placement\":\"open\"}", "rewarded_ad_impression {\"placement\":\"double\"}",
                "rewarded_ad_reward {\"placement\":\"open\"}", "rewarded_ad_reward {\"placement\":\"double\"}",
                "interstitial_ad_impression {\"placement\":\"使用位置\"}", "red_envelope_open_page_shown {}");
    }

    @Test
    public void redEnvelopePageEvents() {
        for (int page = 0; page <= 4; page++) {
            helper.OnEventRedPacket(page);
        }
        helper.OnEventNomalRedPacket("px49", 1);
        helper.OnEventNomalRedPacket("px50", 2);
        helper.OnEventNomalRedPacket("px51", 3);
        // The second argument chooses an extra event: 1 bonus_shown, 2 a rewarded impression, 3 a
        // rewarded reward, 9 none; every call also sends its first argument as an event of its
        // own.
        helper.OnEventNomalRedPacket("px52", 9);
        assertServerGets("red_envelope_open_page_shown {}", "red_envelope_open_page_clicked {}",
                "red_envelope_double_page_shown {}", "red_envelope_double_page_clicked {}",
                "bonus_shown {\"name\":\"px49\"}", "px49 {}", "rewarded_ad_impression {\"placement\":\"px50\"}", "px50 {}",
                "rewarded_ad_reward {\"placement\":\"px51\"}", "px51 {}", "px52 {}");
    }

    @Test
    public void gameFlowAndLevelEvents() {
        helper.OnEventGoLoading();
        helper.OnEventGoGameing();
        helper.OnEventGetMoney();
        helper.startLevel(3);
        helper.finishLevel(3);
        helper.failLevel(4);
        assertServerGets("enter_launch_loading {}", "enter_game {}", "first_bonus_scene_shown {}",
                "level_start {\"level\":3}", "level_passed {\"level\":3}", "level_failed {\"level\":4}");
    }

    @Test
    public void remoteConfigFromTheServer() {
        // Switches interstitials off in the server's remote config; InitRed fetches it again, and
        // the wait covers that background fetch.
        server.settings().getAsJsonObject("remoteConfig").addProperty("interstitial_enabled", false);
        helper.InitRed();
        await(() -> !helper.IsInterstitial());
        // The server's config holds this key as false, so the stored value wins over the default;
        // a missing key returns the default.
        assertFalse(helper.YolooConfigGetBoolean("show_daily_bonus", true));
        assertTrue(helper.YolooConfigGetBoolean("not_in_the_config", true));
    }
}
