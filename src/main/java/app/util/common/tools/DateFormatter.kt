package app.util.common.tools

import com.blankj.utilcode.util.TimeUtils
import java.util.Date

object DateFormatter {
    /** Formats the date with the pattern, e.g. "yyyy-MM-dd-HH-mm-ss". */
    fun format(date: Date, pattern: String): String = TimeUtils.date2String(date, pattern)
}
