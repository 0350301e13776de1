package com.milefen.gaming.manager;

import com.milefen.gaming.toolbox.RedEnvelopeConfig;
import com.milefen.gaming.toolbox.RedEnvelopeInfo;
import com.milefen.gaming.toolbox.RedEnvelopeType;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's red envelope state: the account from the login and what the claims left.
 */
public class GameManager {
    private static GameManager instance;

    /**
     * Whether each type has a claimed envelope that is not opened yet.
     */
    public final Map<RedEnvelopeType, Boolean> redEnvelopeFlags = new HashMap<>();
    /**
     * The last claimed envelope of each type, served again while it is younger than
     * claimCacheSeconds.
     */
    public final Map<RedEnvelopeType, RedEnvelopeInfo> pendingRedEnvelopes = new HashMap<>();
    /**
     * Storage key names that the server names.
     */
    public final Map<String, String> configKeys = new HashMap<>();
    public volatile int claimCacheSeconds;

    private volatile String uid;
    private volatile int balance;
    private volatile RedEnvelopeConfig redEnvelopeConfig = new RedEnvelopeConfig(new HashMap<>());
    private volatile boolean redEnvelopeEnabled;

    public static synchronized GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    /**
     * Takes the account and the red envelope settings from a login answer.
     */
    public void onLogin(RedEnvelopeInfo data) {
        uid = data.getUid();
        balance = data.getBalance();
        redEnvelopeConfig = new RedEnvelopeConfig(data.getConfig());
        redEnvelopeEnabled = data.isEnabled();
        claimCacheSeconds = data.getClaimCacheSeconds();
        configKeys.putAll(data.getConfigKeys());
    }

    public String getUid() {
        return uid;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public RedEnvelopeConfig getRedEnvelopeConfig() {
        return redEnvelopeConfig;
    }

    public boolean isRedEnvelopeEnabled() {
        return redEnvelopeEnabled;
    }
}
