/*
 * Returns the receiver unchanged, statically typed as Context.
 */
package com.melberix.octopus.base.ui.extensions

import android.content.Context

fun Context.asContext(): Context = this
