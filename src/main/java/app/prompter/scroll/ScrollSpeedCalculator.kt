/*
 * Converts a speed level into characters per minute, then into a per-tick step. Total reading time
 * comes from the counted characters, and the overflow height is spread over that time as pixels
 * per 16 ms, or as 1 pixel per longer interval when the motion is slower.
 */
package app.prompter.scroll

import android.view.View
import android.widget.TextView
import app.log.LogController

internal object ScrollSpeedCalculator {

    /**
     * 根据速度审计参数计算滚动一次消耗的时间和滚动距离
     * @param iScrollSpeed 每分钟跳动字数
     * @param iScrollH 总需要滚动的像素数
     * @param tvContent 内容文本视图
     * @param model 存放结果的滚动速度参数
     */
    fun computeSpeedParam(
        iScrollSpeed: Int,
        iScrollH: Int,
        tvContent: TextView,
        model: ScrollSpeedParam
    ) {

        // Leading and trailing whitespace is trimmed before counting, so it never adds reading
        // time.
        val strScrollContent = tvContent.text.toString().trim()
        val charCount = countReadableChars(strScrollContent, 0, strScrollContent.length)
        //根据速度计算总滚动一遍时间
        if (iScrollSpeed <= 0 || charCount <= 0) {
            // Zero speed or no countable characters gives a still step of 0 px every 60 ms.
            model.scrollPixels = 0
            model.scrollInTimeMillis = 60L
            return
        }

        // For example, 700 characters at 350 per minute give 120000 ms.
        val totalInTimeMill = (charCount.toFloat() / iScrollSpeed * 60 * 1000).toLong()
        calculateSpeedParam(iScrollH.toFloat(), totalInTimeMill, model)
    }

    /*
	* 速度计算
	* **/
    private fun calculateSpeedParam(
        scrollH: Float,
        time: Long,
        refParam: ScrollSpeedParam
    ) {
        refParam.scrollInTimeMillis = 16L

        val scrollByPosition = scrollH / time.toFloat() * refParam.scrollInTimeMillis
        // 24000 px over 120000 ms is 3.2 px per 16 ms, which rounds to 3 px. 2400 px gives 0.32,
        // so the next branch uses 1 px every 50 ms. A result of exactly 1 also lands there and
        // gives 1 px every 16 ms.
        if (scrollByPosition > 1) {
            refParam.scrollPixels = Math.round(scrollByPosition.toDouble()).toInt()
        } else if (scrollByPosition > 0) {
            refParam.scrollInTimeMillis = (1F * time / scrollH.toFloat()).toLong()
            refParam.scrollPixels = Math.round(1.0).toInt()
        } else {
            // Reached when scrollH is zero or negative, as when the text fits inside the viewport.
            refParam.scrollPixels = 0
            refParam.scrollInTimeMillis = 60
        }

        LogController.error(
            "MyDebug", "calculateSpeedParam速度计算；scrollH=" + scrollH + ";time="
                    + time + ";scrollByPosition=" + refParam.scrollPixels
                    + ";scrollByInTimeMills=" + refParam.scrollInTimeMillis
        )


    }

    /**
     * 统计指定范围文本的可参与计数的字数，[start,end)
     */
    fun countReadableChars(text: String, start: Int, end: Int): Int {
        // An empty text or a range outside [0, length] counts as zero.
        if (text.isEmpty() || start > end || start < 0 || end > text.length) {
            return 0
        }
        var count = 0
        for (i in start until end) {
            if (!IgnoredChars.chars().contains(text[i].toString())) {
                ++count
            }
        }
        return count
    }


    /**
     * 将速度等级转换为每分钟字数
     */
    fun toScrollSpeed(level: Int): Int {
        // Level 0 gives 100, level 50 gives 350 and level 100 gives 600 characters per minute.
        return Math.round(100 + 500 * ((level / 100f)))
    }


    /**
     * 文本可滚动的像素数
     */
    fun getOverflowHeight(svContainer: View, tvContent: TextView): Int {
        return tvContent.measuredHeight - svContainer.measuredHeight
    }

    fun levelToWordsPerMinute(level: Int): Int {
        return level * 5 + 100
    }


    fun levelToTextSize(level: Int): Int {
        return level * 2 + 10
    }


}
