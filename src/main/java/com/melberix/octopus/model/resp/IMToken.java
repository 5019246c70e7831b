/*
 * Holds a token with its im_type and two fixed type constants.
 */
package com.melberix.octopus.model.resp;

public class IMToken {

    public static final String RC_TYPE = "RC";

    public static final String EA_TYPE = "P_EA";

    public String token;

    public String im_type;
}
