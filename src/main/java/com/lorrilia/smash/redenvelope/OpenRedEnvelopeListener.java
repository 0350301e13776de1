package com.lorrilia.smash.redenvelope;

/**
 * Implemented by the game's C# scripts: the amount opened and the new balance.
 */
public interface OpenRedEnvelopeListener {
    void onSuccess(Integer amount, Integer balance);

    void onFailure(Exception exception);
}
