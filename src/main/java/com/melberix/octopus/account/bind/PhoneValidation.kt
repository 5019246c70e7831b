/*
 * Returns true only for eleven digits: 1, then a digit from 3 to 9, then nine more digits.
 */
package com.melberix.octopus.account.bind

/**
 * 校验中国大陆手机号。
 */
fun String.isValidPhoneNumber(): Boolean {
    val pattern = "^1[3456789]\\d{9}$"
    return this.length == 11 && this.matches(pattern.toRegex())
}
