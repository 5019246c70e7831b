/*
 * Holds two int constants for theme and dialog styles, assigned once in the static block.
 */
package com.cretin.tools.fanpermission;

public final class FanPermissionIds {
    public static final int themeStyleRes;
    public static final int dialogStyleRes;

    static {
        themeStyleRes = 2131886593;
        dialogStyleRes = 2131886594;
    }
}
