package com.lorrilia.smash.redenvelope;

/**
 * Implemented by the game's C# scripts: the amount added by doubling and the new balance.
 */
public interface AppDoubleRedEnvelopeListener {
    void onSuccess(Integer amount, Integer balance);

    void onFailure(Exception exception);
}
