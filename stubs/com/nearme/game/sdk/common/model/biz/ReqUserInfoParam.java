// Stand-in for the OPPO game SDK's user-info request parameters
// (com.nearme.game.sdk.common.model.biz.ReqUserInfoParam), which no registry serves.
package com.nearme.game.sdk.common.model.biz;

import java.io.Serializable;

public class ReqUserInfoParam implements Serializable {
    public final String token;
    public final String ssoid;

    public ReqUserInfoParam(String token, String ssoid) {
        this.token = token;
        this.ssoid = ssoid;
    }
}
