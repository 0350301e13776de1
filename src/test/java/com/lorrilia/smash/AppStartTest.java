/*
 * Robolectric tests run against a started game from RunningGame, which supplies activity, helper
 * and server. They check that the application and activity publish their instances, that each
 * initialization request runs the SDK once, and that vibration, small lookups and the SDK log
 * switch behave as expected. Initialization finishes on a background thread, so it is observed by
 * counting log lines.
 */
package com.lorrilia.smash;

import static com.lorrilia.smash.GameCallbacks.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.milefen.gaming.toolbox.RedEnvelopeType;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends RunningGame {
    private static long initializedLogs() {
        // Each finished SDK initialization writes one line on this tag starting with the success
        // text, so the count tells how many have finished.
        return ShadowLog.getLogsForTag("红包").stream().filter(log -> log.msg.startsWith("StudioSDK初始化成功")).count();
    }

    @Test
    public void applicationStartInitializesTheSdk() {
        assertSame(RuntimeEnvironment.getApplication(), UntiyApplication.m_UntiyApplication);
        await(() -> initializedLogs() == 1);
    }

    @Test
    public void gameScreenSetsItsInstanceAndUnityPlayer() {
        assertSame(activity, UnityPlayerActivity.m_instace);
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void analyticsInitRunsTheSdkInitializationAgain() {
        await(() -> initializedLogs() == 1);
        // A second, separate initialization, so the count goes from 1 to 2.
        UntiyApplication.m_UntiyApplication.UmInIt();
        await(() -> initializedLogs() == 2);
    }

    @Test
    public void vibratesWithPatternAndMilliseconds() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        helper.SetVibrator(new long[]{0, 100, 50, 200});
        assertArrayEquals(new long[]{0, 100, 50, 200}, shadowOf(vibrator).getPattern());
        // A repeat of -1 means the pattern plays once.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
        helper.SetVibrator(300L);
        assertEquals(300L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void plainValues() {
        assertEquals("150", helper.GetNumber());
        assertTrue(helper.IsClean());
        // Here 2 maps to Pass, while 1 and 7 both give InGaming.
        assertEquals(RedEnvelopeType.Pass, helper.getRedEnvelopeType(2));
        assertEquals(RedEnvelopeType.InGaming, helper.getRedEnvelopeType(1));
        assertEquals(RedEnvelopeType.InGaming, helper.getRedEnvelopeType(7));
    }

    @Test
    public void sdkLoggingFollowsTheSettingsLogSwitch() {
        await(() -> initializedLogs() == 1);
        // With the switch on, RedEnvelopeApi's debug line for the config request is logged under
        // the SDK tag, prefixed with the class name.
        assertTrue(ShadowLog.getLogsForTag("YolooSDK").stream().anyMatch(log -> log.msg.startsWith("RedEnvelopeApi::POST config")));

        // Turns the manifest switch off; InitRed reloads SdkSettings, so the new initialization
        // logs nothing under the SDK tag.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("com.milefen.gaming.LOG_ENABLED", false);
        // Clearing restarts the count at 0, so 1 again means the new initialization finished.
        ShadowLog.clear();
        helper.InitRed();
        await(() -> initializedLogs() == 1);
        assertTrue(ShadowLog.getLogsForTag("YolooSDK").isEmpty());
    }
}
