package com.milefen.gaming.toolbox;

/**
 * The game level and remark that a claim was sent with.
 */
public class GameLevelConfig {
    private final String gameLevel;
    private final String remark;

    GameLevelConfig(String gameLevel, String remark) {
        this.gameLevel = gameLevel;
        this.remark = remark;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getRemark() {
        return remark;
    }
}
