/*
 * Turns epoch-millisecond timestamps into fixed-pattern date, date-time, time and month/day
 * strings, all in the device's default time zone. Each pattern uses Locale.US, so digits come out
 * as ASCII numerals whatever the device language is.
 */
package com.brivatec.tripexp.ui.format

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ArabicDateFormatter {

    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
    private val dateTimeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.US)

    fun formatDate(timestamp: Long): String = dateFormat.format(Date(timestamp))

    fun formatDateTime(timestamp: Long): String = dateTimeFormat.format(Date(timestamp))

    fun formatTime(timestamp: Long): String = timeFormat.format(Date(timestamp))

    fun formatShortDate(timestamp: Long): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timestamp
        // Calendar.MONTH counts from 0, hence the +1; a March timestamp gives 2 + 1 = 3, padded to
        // "03".
        val month = (cal.get(Calendar.MONTH) + 1).toString().padStart(2, '0')
        val day = cal.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')
        return "$month/$day"
    }
}
