/*
 * Exposes four string resource ids from the generated R class as int constants. The field names
 * give only their order, so the referenced resource names are the sole hint of each text.
 */
package com.melberix.im;

public final class ImResIdsTwo {

  public static final int firstTextId =
      R.string.resource_integration_im_sdk_string_network_connecting;

  public static final int secondTextId =
      R.string.resource_integration_im_sdk_string_multi_device_login_tips;

  public static final int thirdTextId =
      R.string.resource_integration_im_sdk_string_multi_device_logged_in_tips;

  public static final int fourthTextId =
      R.string.resource_integration_im_sdk_string_multi_device_multi_cause_tips;
}
