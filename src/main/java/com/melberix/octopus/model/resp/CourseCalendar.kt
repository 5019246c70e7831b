/*
 * Pairs a Long class_time with an Int state, and the companion names the state values 0 and 1 as
 * NOT_FULL and FULL.
 */
package com.melberix.octopus.model.resp

data class CourseCalendar(
    val class_time: Long,
    val state: Int
){
    companion object{
        val NOT_FULL = 0
        val FULL = 1
    }
}
