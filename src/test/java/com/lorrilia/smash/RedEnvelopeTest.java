/*
 * Drives RedEnvelopeHelper in the running game against the in-process server. Each test checks the
 * lines GameCallbacks records, the helper's state and the claim bodies the server kept. Every
 * helper call is followed by game.next(), so each test reads exactly one callback per call.
 * Amounts follow the server's base + perLevel × level per type: InGaming gives 12 at level 1 and
 * 20 at level 5 (base 10, 2 per level), and Pass gives 35 at level 1. Two tests bypass the helper
 * and call RedEnvelopeTools directly: one to see the UI listener, the other to open an envelope
 * the helper's unopened flag would skip.
 */
package com.lorrilia.smash;

import static com.lorrilia.smash.GameCallbacks.await;
import static com.milefen.gaming.toolbox.RedEnvelopeType.InGaming;
import static com.milefen.gaming.toolbox.RedEnvelopeType.Pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.milefen.gaming.manager.GameManager;
import com.milefen.gaming.toolbox.RedEnvelopeTools;
import com.milefen.gaming.toolbox.RedEnvelopeType;

import org.junit.Test;

import java.util.Map;

public class RedEnvelopeTest extends RunningGame {
    @Test
    public void loginFillsTheAccountAndHandsTheGameTheConfigString() {
        // Before any login, the helper reports that it is disabled.
        assertFalse(helper.isEnabled());
        helper.login(game);
        // A fresh server creates a new account at level 1. The text after the level is the
        // configString argument as the game received it.
        assertEquals("login true 1 40* 70* 100#90* 95* 100#3#1", game.next());
        assertTrue(helper.isEnabled());
        assertNotNull(GameManager.getInstance().getUid());
        assertEquals(0, helper.getAccountBalance());
    }

    @Test
    public void loginFailsWhenTheServerIsDown() {
        // With the server stopped before login, the request fails, onFailure fires and the helper
        // stays disabled.
        server.stop();
        helper.login(game);
        assertTrue(game.next().startsWith("failure "));
        assertFalse(helper.isEnabled());
    }

    @Test
    public void claimedEnvelopeWaitsUnopened() {
        login();
        // The remark is 70 characters long, but the server receives only the first 60, so the
        // remark is cut to 60 characters before it is sent.
        helper.claimRedEnvelope(InGaming, 2, "x".repeat(70), game);
        assertEquals("claim true false", game.next());
        // The unopened flag is kept per type; claiming InGaming leaves Pass unset.
        assertTrue(helper.hasUnopenedRedEnvelope(InGaming));
        assertFalse(helper.hasUnopenedRedEnvelope(Pass));
        assertEquals("x".repeat(60), server.claims().get(0).get("remark").getAsString());
    }

    @Test
    public void claimWithinTheCacheTimeIsNotSentAgain() {
        login();
        helper.claimMultipleRedEnvelope(Pass, 1, "pass", game);
        assertEquals("claim true x2 false 2 left", game.next());
        // The second identical call falls within the claim cache time. It receives the same result
        // without a second request, which the count of one stored claim confirms.
        helper.claimMultipleRedEnvelope(Pass, 1, "pass", game);
        assertEquals("claim true x2 false 2 left", game.next());
        assertEquals(1, server.claims().size());
    }

    @Test
    public void claimHearsWhenTheDaysEnvelopesAreUsedUp() {
        login();
        // Each claim is opened before the next one. Otherwise the server would hand back the same
        // unopened envelope and the day's count would not grow. After three envelopes the day's
        // share is used up.
        for (int i = 0; i < 3; i++) {
            helper.claimRedEnvelope(InGaming, 1, "", game);
            assertEquals("claim true false", game.next());
            helper.openRedEnvelope(InGaming, game);
            assertTrue(game.next().startsWith("amount 12 "));
        }
        helper.claimRedEnvelope(InGaming, 1, "", game);
        // The fourth claim gets no envelope and the unopened flag stays clear.
        assertEquals("claim false false", game.next());
        assertFalse(helper.hasUnopenedRedEnvelope(InGaming));
        // The multiple-claim path reports the exhausted share too, with 0 left.
        helper.claimMultipleRedEnvelope(InGaming, 1, "", game);
        assertEquals("claim false x1 false 0 left", game.next());
    }

    @Test
    public void claimShowsItsUiOnTheMainThread() {
        login();
        // A one-element array lets the anonymous listener store a value the test thread then
        // reads.
        String[] ui = new String[1];
        RedEnvelopeTools.getInstance(activity).claimMultipleRedEnvelope(Pass, 1, true, "", new RedEnvelopeTools.ClaimMultipleRedEnvelopeListener() {
            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onSuccess(boolean haveDoublingRedEnvelope, int doubling, boolean shouldShowNextTips, int todayRemaining) {
            }
        }, new RedEnvelopeTools.ClaimRedEnvelopeUIListener() {
            // Both UI callbacks write ui[0], so the assertion shows which one arrived and whether
            // it ran on the main looper.
            @Override
            public void shouldPlayRedEnveloperCollapseAnimation() {
                ui[0] = "collapse";
            }

            @Override
            public void shouldShowOpenRedEnvelopeUI(boolean shouldShowNextTips) {
                ui[0] = "show, on the main thread " + (Looper.myLooper() == Looper.getMainLooper());
            }
        });
        // await idles the main looper, which runs the UI callback that was posted there.
        await(() -> ui[0] != null);
        assertEquals("show, on the main thread true", ui[0]);
    }

    @Test
    public void openPaysTheClaimedEnvelope() {
        login();
        // A level 5 InGaming claim is worth 10 + 2 × 5 = 20, which the open then adds to a balance
        // of 0.
        helper.claimRedEnvelope(InGaming, 5, "", game);
        game.next();
        helper.openRedEnvelope(InGaming, game);
        assertEquals("amount 20 balance 20", game.next());
        assertEquals(20, helper.getAccountBalance());
        assertFalse(helper.hasUnopenedRedEnvelope(InGaming));
    }

    @Test
    public void openWithNothingUnopenedClaimsFirst() {
        login();
        // Nothing was claimed, so the helper claims first and then opens. The server saw exactly
        // one claim.
        helper.openRedEnvelope(Pass, game);
        assertEquals("amount 35 balance 35", game.next());
        assertEquals(1, server.claims().size());
        // The same call with the server down ends in onFailure.
        server.stop();
        helper.openRedEnvelope(Pass, game);
        assertTrue(game.next().startsWith("failure "));
    }

    @Test
    public void openAfterARestartPaysTheEnvelopeClaimedBefore() throws Exception {
        login();
        helper.claimMultipleRedEnvelope(Pass, 1, "", game);
        game.next();
        // The singletons are dropped, but the server still holds the claimed Pass envelope.
        restartSdk();
        login();
        // Going through the tools skips the helper's flag, so the result depends only on the
        // server still holding the claim: 35 is added to a balance of 0.
        assertEquals("amount 35 balance 35", openThroughTheTools(Pass));
        assertEquals(35, helper.getAccountBalance());
    }

    @Test
    public void openThatTheServerFindsNothingForClaimsAgain() {
        login();
        helper.claimRedEnvelope(InGaming, 4, "level 4", game);
        game.next();
        helper.openRedEnvelope(InGaming, game);
        game.next();
        // The server has nothing left.
        assertEquals("no claimed InGaming red envelope (code -5)", openThroughTheTools(InGaming));
        // After the server answers code -5, the SDK sends a second claim with the remark suffixed
        // "_retry". That claim sets the unopened flag again.
        assertEquals("level 4_retry", server.claims().get(1).get("remark").getAsString());
        assertTrue(helper.hasUnopenedRedEnvelope(InGaming));
    }

    @Test
    public void doubleAddsTheAmountOfAClaimWithDoubling() {
        login();
        helper.claimMultipleRedEnvelope(Pass, 1, "", game);
        game.next();
        helper.openRedEnvelope(Pass, game);
        assertEquals("amount 35 balance 35", game.next());
        helper.openRedEnvelopeDouble(Pass, game);
        // Doubling adds the opened amount again: 35 + 35 = 70.
        assertEquals("amount 35 balance 70", game.next());
        assertEquals(70, helper.getAccountBalance());
    }

    @Test
    public void doubleWithoutDoublingIsRefused() {
        login();
        helper.claimRedEnvelope(InGaming, 1, "", game);
        game.next();
        // The envelope came from claimRedEnvelope, not claimMultipleRedEnvelope, and there is
        // nothing to double.
        helper.openRedEnvelopeDouble(InGaming, game);
        assertEquals("failure No doubling red envelopes found", game.next());
    }

    /**
     * Opens through the SDK's tools, which don't look at the unopened flag, and waits for the result.
     */
    private String openThroughTheTools(RedEnvelopeType type) {
        String[] result = new String[1];
        RedEnvelopeTools.getInstance(activity).openRedEnvelope(type, new RedEnvelopeTools.OpenRedEnvelopeListener() {
            @Override
            public void onFailure(Exception exception) {
                result[0] = exception.getMessage();
            }

            @Override
            public void onSuccess(Integer amount, Integer balance, Map<String, Integer> record) {
                result[0] = "amount " + amount + " balance " + balance;
            }
        });
        // Waits for either listener method, then returns its text: the message on failure, the
        // amount and balance on success.
        await(() -> result[0] != null);
        return result[0];
    }
}
