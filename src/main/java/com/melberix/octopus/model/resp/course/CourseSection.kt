/*
 * Groups course items under one month heading. The heading is the given title, or else month_time
 * formatted as year and month.
 */
package com.melberix.octopus.model.resp.course

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.util.UUID

data class CourseSection(
    val items: List<CourseItem> = listOf(),
    val month_time: Long = 0,
    private val title: String? = null
) {
    /**
     * A new id is made for each instance. Because it is declared in the body, equals, hashCode and
     * copy ignore it, so a copied section gets a fresh id.
     */
    val sectionId: String = UUID.randomUUID().toString()
    private fun timestampToMonthYear(timestamp: Long): String {
        val dateTime = DateTime(timestamp)
        val formatter = DateTimeFormat.forPattern("yyyy年M月")

        return dateTime.toString(formatter)
    }
    val sectionTitle: String
        get() {
            // month_time is in seconds. Joda DateTime takes milliseconds, so a month_time of 1
            // becomes 1000.
            return title ?: timestampToMonthYear(month_time * 1000)
        }
}
