/*
 * Gson fills the fields by name from the data object of whichever call was made; fields the answer
 * lacks stay null, and the boxed getters return that null. isNewAccount, getLevel, isEnabled and
 * getClaimCacheSeconds unbox to primitives, so they need an answer that carries those fields,
 * which the login answer is read for.
 */
package com.milefen.gaming.toolbox;

import java.util.List;
import java.util.Map;

/**
 * The data of a server answer; each call fills the fields that belong to it.
 */
public class RedEnvelopeInfo {
    // claim
    private Boolean hasRedEnvelope;
    private Integer doubling;
    private Long doublingAmount;
    private Long totalNo;
    private Integer todayRemaining;
    /**
     * When this envelope arrived here; set locally, not by the server.
     */
    private transient long claimTime;
    // open, double and withdrawal
    private Integer amount;
    private Integer balance;
    private Map<String, Integer> record;
    private String message;
    private String describe;
    private List<WithdrawalRecordItem> withdrawalRecords;
    // login and remote config
    private String uid;
    private Boolean newAccount;
    private Integer level;
    /**
     * Numbers inside this map arrive as Double, which RedEnvelopeConfig.getInt converts.
     */
    private Map<String, Object> config;
    private Boolean enabled;
    private Integer claimCacheSeconds;
    /**
     * GameManager merges these into its own map with putAll, so keys from an earlier login stay
     * unless a later one names them again.
     */
    private Map<String, String> configKeys;

    public Boolean hasRedEnvelope() {
        return hasRedEnvelope;
    }

    public Integer getDoubling() {
        return doubling;
    }

    public Long getDoublingAmount() {
        return doublingAmount;
    }

    public Long getTotalNo() {
        return totalNo;
    }

    public Integer getTodayRemaining() {
        return todayRemaining;
    }

    public long getClaimTime() {
        return claimTime;
    }

    /**
     * claimTime is transient, so Gson neither reads nor writes it; it stays 0 until this setter is
     * called.
     */
    public void setClaimTime(long claimTime) {
        this.claimTime = claimTime;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getBalance() {
        return balance;
    }

    public Map<String, Integer> getRecord() {
        return record;
    }

    public String getMessage() {
        return message;
    }

    public String getDescribe() {
        return describe;
    }

    public List<WithdrawalRecordItem> getWithdrawalRecords() {
        return withdrawalRecords;
    }

    public String getUid() {
        return uid;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    public int getLevel() {
        return level;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getClaimCacheSeconds() {
        return claimCacheSeconds;
    }

    public Map<String, String> getConfigKeys() {
        return configKeys;
    }
}
