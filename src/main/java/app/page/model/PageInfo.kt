/*
 * Records a visited page, the page before it, its start time and its mutable duration.
 */
package app.page.model

data class PageInfo(val pageReference: String, val pageReferenceName: String, val startTime: Long, private val prePageReference: String, val prePageReferenceName: String, var duration: Long = 0L) {
}
