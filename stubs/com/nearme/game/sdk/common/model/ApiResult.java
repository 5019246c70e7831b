// Stand-in for the OPPO game SDK's reply message (com.nearme.game.sdk.common.model.ApiResult), which no
// registry serves.
package com.nearme.game.sdk.common.model;

import java.io.Serializable;

public class ApiResult implements Serializable {
    public int resultCode;
    public String resultMsg;
    public long seq;
    public int requestCode;
}
