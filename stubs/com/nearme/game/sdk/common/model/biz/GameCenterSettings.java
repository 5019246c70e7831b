// Stand-in for the OPPO game SDK's init settings (com.nearme.game.sdk.common.model.biz.GameCenterSettings),
// which no registry serves. An offline game is a single game.
package com.nearme.game.sdk.common.model.biz;

import java.io.Serializable;

public class GameCenterSettings implements Serializable {
    public final String appKey;
    public final String appId;
    public final boolean isOrientationPortrait;
    public final int gameMode;
    public boolean isSingleGame;
    public boolean isDebugModel;
    public String pkgName;
    public int appType;
    public int versionCode;
    public String versionName;

    public GameCenterSettings(boolean isSingleGame, String appKey, String appId, boolean isDebugModel,
                              boolean isOrientationPortrait, int gameMode) {
        this.isSingleGame = isSingleGame;
        this.appKey = appKey;
        this.appId = appId;
        this.isDebugModel = isDebugModel;
        this.isOrientationPortrait = isOrientationPortrait;
        this.gameMode = gameMode;
    }
}
