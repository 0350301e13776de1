package com.lorrilia.smash.redenvelope;

import com.milefen.gaming.toolbox.RedEnvelopeConfig;

/**
 * Implemented by the game's C# scripts: the result of the red envelope login, with the config as
 * a '#' string.
 */
public interface LoginListener {
    void onSuccess(boolean isNewAccount, int level, RedEnvelopeConfig config, String configString);

    void onFailure(Exception exception);
}
