package com.lorrilia.smash;

import com.milefen.gaming.YolooStorage;
import com.milefen.gaming.manager.GameManager;
import com.milefen.gaming.server.SdkServer;
import com.milefen.gaming.settings.SdkSettings;
import com.milefen.gaming.toolbox.RedEnvelopeTools;
import com.milefen.gaming.toolbox.Toolbox;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The game as Android starts it (Robolectric has created UntiyApplication), with the game screen
 * launched and the server stand-in running at the URL the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningGame {
    protected SdkServer server;
    protected UnityPlayerActivity activity;
    protected final RedEnvelopeHelper helper = RedEnvelopeHelper.getInstance();
    protected final GameCallbacks game = new GameCallbacks();

    @Before
    public void startGame() throws Exception {
        // The SDK's singletons would otherwise keep the state of the test before.
        restartSdk();
        server = SdkServer.start(SdkSettings.getInstance().getServerUrl());
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * Drops the SDK's singletons, as a new process would; the server and the stored preferences stay.
     */
    protected static void restartSdk() throws Exception {
        for (Class<?> type : new Class<?>[]{RedEnvelopeTools.class, Toolbox.class, GameManager.class, YolooStorage.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Logs the game in and checks that it worked.
     */
    protected void login() {
        helper.login(game);
        if (!game.next().startsWith("login")) {
            throw new AssertionError(game.calls);
        }
    }
}
