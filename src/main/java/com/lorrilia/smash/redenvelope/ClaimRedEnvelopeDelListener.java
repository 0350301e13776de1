package com.lorrilia.smash.redenvelope;

/**
 * Implemented by the game's C# scripts: the result of a single claim.
 */
public interface ClaimRedEnvelopeDelListener {
    void onSuccess(boolean haveUnopenedRedEnvelope, boolean shouldShowNextTips);

    void onFailure(Exception exception);
}
