package com.melberix.octopus.account.bind

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PhoneValidationTest {
    @Test
    fun mainlandMobileNumbersOnly() {
        assertTrue("13800000001".isValidPhoneNumber())
        assertTrue("19912345678".isValidPhoneNumber())
        assertFalse("12800000000".isValidPhoneNumber())
        assertFalse("1380000000".isValidPhoneNumber())
        assertFalse("138000000012".isValidPhoneNumber())
        assertFalse("1380000000a".isValidPhoneNumber())
    }
}
