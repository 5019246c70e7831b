/*
 * Lets a login screen report outcomes and ask about agreement consent.
 */
package com.melberix.octopus.module.account.ui

interface LoginCallback {
    fun loginResult(success: Boolean, content: String? = null, msg: String? = null, classify: String? = null)

    fun isAgreementChecked(): Boolean
}
