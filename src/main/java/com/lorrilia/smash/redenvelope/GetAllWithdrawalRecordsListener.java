package com.lorrilia.smash.redenvelope;

/**
 * Implemented by the game's C# scripts: the records as "orderId*timestamp*amount" joined by '&'.
 */
public interface GetAllWithdrawalRecordsListener {
    void onSuccess(String records);

    void onFailure(Exception exception);
}
