/*
 * Holds the theme resource id that the auth activity applies before it creates itself.
 */
package com.dralatro.personalsettingauth;

public final class AuthTheme {

    public static final int theme;
    static {
        theme = 2131952506;
    }
}
