package com.lorrilia.smash.redenvelope;

/**
 * Implemented by the game's C# scripts: the server's answer to a withdrawal.
 */
public interface ApplyForWithdrawalListener {
    void onSuccess(String description, String msg, Integer balance);

    void onFailure(Exception exception);
}
