/*
 * Collects the callbacks of the game-side listeners as one-line strings in arrival order, and lets
 * a test take them one at a time. Each onSuccess or onFailure formats its arguments and hands them
 * to record, which appends the line and prints it. next waits through await until an entry past
 * the read cursor exists, then returns it and moves the cursor on. await drains the Robolectric
 * main looper between polls, so work posted to the main thread runs while the test thread waits.
 * The cursor only moves forward, so every callback must be taken with next, in order, before a
 * later one can be read.
 */
package com.lorrilia.smash;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrilia.smash.redenvelope.AppDoubleRedEnvelopeListener;
import com.lorrilia.smash.redenvelope.ApplyForWithdrawalListener;
import com.lorrilia.smash.redenvelope.ClaimMultipleRedEnvelopeListener;
import com.lorrilia.smash.redenvelope.ClaimRedEnvelopeDelListener;
import com.lorrilia.smash.redenvelope.GetAllWithdrawalRecordsListener;
import com.lorrilia.smash.redenvelope.LoginListener;
import com.lorrilia.smash.redenvelope.OpenRedEnvelopeListener;
import com.milefen.gaming.toolbox.RedEnvelopeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the listeners that the game's C# scripts implement: each callback is printed and kept as
 * one line, in the order it arrives.
 */
class GameCallbacks implements LoginListener, ClaimRedEnvelopeDelListener, ClaimMultipleRedEnvelopeListener,
        OpenRedEnvelopeListener, AppDoubleRedEnvelopeListener, ApplyForWithdrawalListener, GetAllWithdrawalRecordsListener {
    /**
     * Never cleared; entries before index read have already been returned by next.
     */
    final List<String> calls = new ArrayList<>();
    private int read;

    /**
     * Runs the main looper until condition holds; fails after five seconds.
     */
    static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time. A condition still false after 5000 ms throws
        // AssertionError, so the test fails instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the tasks queued on the main looper. Without this, callbacks posted to the main
            // thread would never run while the test thread loops here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short pause gives other threads time to progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The next callback, waited for.
     */
    String next() {
        // Waits for more than read entries. With read at 2 it waits for a third callback, returns
        // calls.get(2) and leaves read at 3.
        await(() -> calls.size() > read);
        return calls.get(read++);
    }

    private void record(String call) {
        calls.add(call);
        System.out.println("[game] " + call);
    }

    /**
     * The listener interfaces share the names onSuccess and onFailure, so there is one overload
     * per parameter list. The single onFailure serves all of them.
     */
    @Override
    public void onSuccess(boolean isNewAccount, int level, RedEnvelopeConfig config, String configString) {
        // Only configString is recorded; the config object is left out of the line.
        record("login " + isNewAccount + " " + level + " " + configString);
    }

    @Override
    public void onSuccess(boolean haveUnopenedRedEnvelope, boolean shouldShowNextTips) {
        record("claim " + haveUnopenedRedEnvelope + " " + shouldShowNextTips);
    }

    @Override
    public void onSuccess(boolean haveDoublingRedEnvelope, int doubling, boolean shouldShowNextTips, int todayRemaining) {
        // For example, true, 2, false and 2 give "claim true x2 false 2 left", the form the tests
        // compare against.
        record("claim " + haveDoublingRedEnvelope + " x" + doubling + " " + shouldShowNextTips + " " + todayRemaining + " left");
    }

    @Override
    public void onSuccess(Integer amount, Integer balance) {
        record("amount " + amount + " balance " + balance);
    }

    @Override
    public void onSuccess(String description, String msg, Integer balance) {
        record("withdrawal " + description + " | " + msg + " | balance " + balance);
    }

    @Override
    public void onSuccess(String records) {
        record("records " + records);
    }

    @Override
    public void onFailure(Exception exception) {
        // Only the message is kept, so tests match on its text. A null message is recorded as
        // "failure null".
        record("failure " + exception.getMessage());
    }
}
