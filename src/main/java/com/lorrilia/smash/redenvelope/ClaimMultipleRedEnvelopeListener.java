package com.lorrilia.smash.redenvelope;

/**
 * Implemented by the game's C# scripts: the result of a claim with doubling.
 */
public interface ClaimMultipleRedEnvelopeListener {
    void onSuccess(boolean haveDoublingRedEnvelope, int doubling, boolean shouldShowNextTips, int todayRemaining);

    void onFailure(Exception exception);
}
