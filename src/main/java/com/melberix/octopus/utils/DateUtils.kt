/*
 * Converts date strings between patterns and turns Unix timestamps into display strings for dates,
 * weekdays, times and countdowns. It uses SimpleDateFormat and Joda-Time. Helpers that take
 * seconds multiply by 1000 before building a Joda DateTime, which uses the default time zone.
 * formatDateTime delegates to formatDateWithWeekday with the time part turned on.
 */
package com.melberix.octopus.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType

/**
 * 将日期字符串从输入格式转换为输出格式。
 *
 * @return 转换后的字符串，解析或格式化失败时返回空字符串。
 */
fun convertDateFormat(dateString: String,inputPattern:String,outputPattern:String):String{
    val inputFormat = SimpleDateFormat(inputPattern)
    val outputFormat = SimpleDateFormat(outputPattern)
    // A ParseException is printed and turns into a null date, which the next step handles.
    val date = try {
        inputFormat.parse(dateString)
    } catch (e: ParseException) {
        e.printStackTrace()
        null
    }
    // Formatting a null date throws, and this catch turns that into an empty string, so
    // unparseable input ends up as "".
    val formattedDate = try{
        outputFormat.format(date)
    }catch (e:Exception){
        ""
    }
    return formattedDate?: ""
}

/**
 * 将以秒为单位的时间戳格式化为带星期和时间的字符串。
 */
fun formatDateTime(timestamp: Long): String {
    // Converts seconds to milliseconds, so 1 becomes 1000. The result has the shape "yyyy-MM-dd
    // (EEE) HH:mm".
    return formatDateWithWeekday(timestamp * 1000, true)
}

/**
 * 将时间戳转换为特定格式的日期字符串。
 *
 * @param timestamp 时间戳，以秒为单位。
 * @return 格式化后的日期字符串，格式为："yyyy-MM-dd"。
 */
fun formatDate(timestamp: Long): String {
    return DateTime(timestamp * 1000).toString("yyyy-MM-dd")
}

/**
 * 将时间戳格式化为带有星期的特定格式的日期字符串。
 *
 * @param timestamp 时间戳，以毫秒为单位。
 * @param showTime 是否显示时间部分。
 * @return 格式化后的日期字符串，格式为："yyyy-MM-dd (EEE)" 或 "yyyy-MM-dd (EEE) HH:mm"（根据 showTime 的值）。
 */
fun formatDateWithWeekday(timestamp: Long, showTime: Boolean): String {
    val dateTime = DateTime(timestamp)

    val dateString = dateTime.toString("yyyy-MM-dd")

    // 获取星期
    val weekday = dateTime.dayOfWeek().getAsShortText(Locale.CHINA)

    val formattedDate = "$dateString ($weekday)"

    return if (showTime) {
        val timeString = dateTime.toString("HH:mm")
        return "$formattedDate $timeString"
    } else {
        return formattedDate
    }
}

/**
 * 将毫秒数格式化为倒计时的时间字符串。
 *
 * @param millis 毫秒数。
 * @param shouldShowDays 是否始终显示天数。
 * @param shouldShowHours 是否始终显示小时。
 * @return 倒计时的时间字符串，格式为："n天hh:mm:ss"。
 */
fun formatCountdown(
    millis: Long, shouldShowDays: Boolean = false, shouldShowHours: Boolean = true
): String {
    val now = System.currentTimeMillis()
    // The dayTime period type splits the span into days, hours, minutes and seconds with no months
    // or years, and drops any sub-second remainder. For example, 90061000 ms gives 1 day, 1 hour,
    // 1 minute and 1 second, shown as "1天01:01:01".
    val period = Period(now, now + millis, PeriodType.dayTime())

    var countdownMessage =
        String.format("%d天%02d:%02d:%02d", period.days, period.hours, period.minutes, period.seconds)

    val hourMessage = String.format("%02d:%02d:%02d", period.hours, period.minutes, period.seconds)

    val minuteMessage = String.format("%02d:%02d", period.minutes, period.seconds)

    // Days are dropped only for spans under a day when shouldShowDays is false. Hours are dropped
    // only when they are also zero and shouldShowHours is false. So 65000 ms gives "00:01:05" with
    // the defaults and "01:05" when shouldShowHours is false.
    if (period.days <= 0 && !shouldShowDays) {
        countdownMessage = if (period.hours <= 0 && !shouldShowHours) {
            minuteMessage
        } else {
            hourMessage
        }
    }

    return countdownMessage
}

/**
 * 将时间戳转换为特定格式的时间字符串。
 *
 * @param timestamp 时间戳，以秒为单位。
 * @return 格式化后的时间字符串，格式为："HH:mm"。
 */
fun formatTime(timestamp: Long): String {
    // HH gives a 24-hour clock, so 15:30 stays "15:30" rather than becoming 3:30.
    return DateTime(timestamp * 1000).toString("HH:mm")
}
