/*
 * Permission hook; isAllowed returns true unless an implementer overrides it.
 */
package com.melberix.pythonmobile.core

interface JsHelperMixin {
    fun isAllowed(): Boolean = true
}
