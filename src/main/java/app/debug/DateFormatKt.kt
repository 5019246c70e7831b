/*
 * Formats epoch milliseconds as a local date-time string, to the second.
 */
package app.debug

import java.text.SimpleDateFormat
import java.util.Date

/*** 格式化时间*/
fun formatTime(time:Long):String{
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time))
}
