/*
 * Exposes two color resource ids from the generated R class as int constants.
 */
package com.melberix.im;

public final class ImResIdsOne {

  public static final int translucentWhiteColorId = R.color.resource_integration_im_sdk_color_value_ffffffb3;

  public static final int grayTextColorId = R.color.resource_integration_im_sdk_color_ff666666;
}
