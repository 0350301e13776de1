package com.lorrilia.smash;

import static com.lorrilia.smash.GameCallbacks.await;
import static com.milefen.gaming.toolbox.RedEnvelopeType.Pass;

import org.junit.Test;

/**
 * The README's start: Android has created UntiyApplication and launched UnityPlayerActivity, the
 * server stand-in runs, and this plays the game's C# part, calling RedEnvelopeHelper as the game
 * does and printing each callback. Its name keeps it out of the test run.
 */
public class GameExample extends RunningGame {
    @Test
    public void play() {
        UntiyApplication.m_UntiyApplication.UmInIt();
        helper.OnEventGoLoading();
        helper.OnEventGoGameing();
        helper.login(game);
        game.next();
        helper.startLevel(3);
        helper.finishLevel(3);
        helper.claimMultipleRedEnvelope(Pass, 3, "level 3 passed", game);
        game.next();
        helper.OnEventRedPacket(1);
        helper.openRedEnvelope(Pass, game);
        game.next();
        helper.OnEventStart(2);
        helper.OnEventFinish(2);
        helper.openRedEnvelopeDouble(Pass, game);
        game.next();
        System.out.println("[game] balance " + helper.getAccountBalance());
        helper.applyForWithdrawal("Li Lei", "6222-0000", "13800000000", 30, game);
        game.next();
        helper.getAllWithdrawalRecords(game);
        game.next();
        System.out.println("[game] balance " + helper.getAccountBalance() + ", interstitial " + helper.IsInterstitial());
        await(() -> server.events().stream().anyMatch(event -> event.startsWith("red_envelope_multiple")));
    }
}
