/*
 * Exposes two string resource ids from the generated R class as constants.
 */
package com.melberix.renvatro;

public final class RenvaTroResIdsThree {

  public static final int firstStringId = R.string.value_int_maximum_consecutive;
  public static final int secondStringId = R.string.value_int_current_consecutive;
}
