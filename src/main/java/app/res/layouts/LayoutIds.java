/*
 * Holds fixed integer resource id constants for three dialog layouts.
 */
package app.res.layouts;

public final class LayoutIds {

  public static final int dialogCommon = 0x7f0d00c9;
  public static final int dialogLoading = 0x7f0d00ca;
  public static final int dialogTip = 0x7f0d0109;
}
