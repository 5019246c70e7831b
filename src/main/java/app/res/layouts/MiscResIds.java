/*
 * Holds a single fixed integer resource id constant named loadingIcon.
 */
package app.res.layouts;

public final class MiscResIds {

  public static final int loadingIcon = 0x7f0f0044;
}
