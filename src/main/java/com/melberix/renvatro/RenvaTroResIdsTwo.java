/*
 * Exposes one layout resource id from the generated R class as a constant.
 */
package com.melberix.renvatro;

public final class RenvaTroResIdsTwo {

  public static final int ctrlVideoLayoutId = R.layout.resource_integration_ctrl_video_views;
}
