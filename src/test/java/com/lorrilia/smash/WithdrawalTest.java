/*
 * Checks applyForWithdrawal and getAllWithdrawalRecords against the in-process server. Each test
 * logs in, funds the account by opening an envelope, and then withdraws. A withdrawal is either
 * accepted, refused before any request is sent, or refused by the server with a code. The tests
 * check the callback line, the balance and the records string.
 */
package com.lorrilia.smash;

import static com.milefen.gaming.toolbox.RedEnvelopeType.InGaming;
import static com.milefen.gaming.toolbox.RedEnvelopeType.Pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WithdrawalTest extends RunningGame {
    @Test
    public void withdrawalAtW1WithinTheBalanceIsAccepted() {
        login();
        // Nothing is claimed yet, so the open claims a level 1 Pass envelope first, worth 35.
        helper.openRedEnvelope(Pass, game);
        assertEquals("amount 35 balance 35", game.next());
        helper.applyForWithdrawal("Li Lei", "acc-1", "13800000000", 30, game);
        // 35 − 30 leaves 5. A fresh server numbers its first order WD1, and the description
        // carries the account and phone.
        assertEquals("withdrawal order WD1 to acc-1, phone 13800000000 | withdrawal of 30 accepted | balance 5", game.next());
        assertEquals(5, helper.getAccountBalance());
    }

    @Test
    public void withdrawalBelowW1FailsAndSendsNothing() {
        login();
        helper.openRedEnvelope(InGaming, game);
        assertEquals("amount 12 balance 12", game.next());
        // 10 against a balance of 12 is refused by the SDK itself. The empty records and the
        // unchanged balance show that no withdrawal reached the server.
        helper.applyForWithdrawal("Li Lei", "acc-1", "13800000000", 10, game);
        assertEquals("failure balance below 30", game.next());
        helper.getAllWithdrawalRecords(game);
        assertEquals("records ", game.next());
        assertEquals(12, helper.getAccountBalance());
    }

    @Test
    public void withdrawalTheServerRefusesReachesFailure() {
        login();
        helper.openRedEnvelope(Pass, game);
        game.next();
        helper.applyForWithdrawal("Li Lei", "acc-1", "13800000000", 100, game);
        // 100 exceeds 35, so the server answers code 2 and the message carries the current
        // balance.
        assertEquals("failure amount above the balance of 35 (code 2)", game.next());
        // The server checks for empty name, phone or account before checking the balance, so this
        // request gets code 1. After both refusals the balance is still 35.
        helper.applyForWithdrawal("", "acc-1", "13800000000", 30, game);
        assertEquals("failure name, phone and account are required (code 1)", game.next());
        assertEquals(35, helper.getAccountBalance());
    }

    @Test
    public void recordsJoinEachWithdrawal() {
        login();
        // A level 7 Pass claim is worth 30 + 5 × 7 = 65. Two withdrawals of 30 take the balance to
        // 35 and then to 5.
        helper.claimMultipleRedEnvelope(Pass, 7, "", game);
        game.next();
        helper.openRedEnvelope(Pass, game);
        assertEquals("amount 65 balance 65", game.next());
        helper.applyForWithdrawal("Li Lei", "acc-1", "13800000000", 30, game);
        game.next();
        helper.applyForWithdrawal("Li Lei", "acc-1", "13800000000", 30, game);
        game.next();
        helper.getAllWithdrawalRecords(game);
        String records = game.next();
        // Each record reads as order id, a varying number and the amount, joined by '*'. Records
        // are separated by '&' in the order they were made.
        assertTrue(records, records.matches("records WD1\\*\\d+\\*30&WD2\\*\\d+\\*30"));
    }
}
