/*
 * Formats a count of seconds as zero-padded minutes and seconds, so 125 gives "02:05".
 */
package com.melberix.im.helper

fun formatDuration(duration: Long): String {
    if (duration <= 0) {
        return "00:00"
    }
    var min = duration / 60
    var second = duration % 60
    return (if (min < 10) "0$min" else min.toString()) + ":" + (if (second < 10) "0$second" else second.toString())
}
