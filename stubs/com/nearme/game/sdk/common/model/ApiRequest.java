// Stand-in for the OPPO game SDK's request message (com.nearme.game.sdk.common.model.ApiRequest), which no
// registry serves: the request code, its parameters (as ParamConverter makes them) and the sequence number
// that matches the reply.
package com.nearme.game.sdk.common.model;

import java.io.Serializable;

public class ApiRequest implements Serializable {
    public int requestCode;
    public String params;
    public long seq;
}
