/*
 * Callback contract that hands back a start and end Long with a result string.
 */
package com.melberix.octopus.calendar.callback

interface RangeResultCallback {

    fun onResult(startDate: Long, endDate: Long, result: String)
}
