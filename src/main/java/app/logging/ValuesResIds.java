/*
 * Declares a single fixed integer constant named resId.
 */
package app.logging;

public final class ValuesResIds {

  public static final int resId = 0x7f06022b;
}
