/*
 * Exposes two view ids from the generated R class as int constants for use elsewhere.
 */
package com.melberix.renvatro;

public final class RenvaTroResIdsOne {

  public static final int playerViewId = R.id.resource_integration_ctrl_video_single_view_gone;

  public static final int fullScreenButtonId = R.id.resource_integration_ctrl_video_single_view_visible;
}
