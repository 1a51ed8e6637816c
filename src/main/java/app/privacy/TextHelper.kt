/*
 * Text helpers for spans, searches and the clipboard. highlightAll and makeClickable find
 * clickText ignoring case and attach spans: rounded pills on every occurrence, or colour plus an
 * optional click handler on the first only. findAllMatches runs each string as a regular
 * expression, removeBetween and extractBetween cut by marker strings, and copyToClipboard adds a
 * label. Colour strings go through Color.parseColor, which throws on text it cannot parse.
 */
package app.privacy

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import app.common.ToastUtils2

object TextHelper {
    /**
     * Returns the object itself, so TextHelper.instance and TextHelper are the same thing.
     */
    val instance get() = this


    /**
     * 复制文本
     */
    fun copyToClipboard(context: Context, content: String) {
        if (content.isEmpty()) return
        val aiLabel = "内容由AI生成"
        // The clip holds content, a space, a newline, then the label.
        val clipData = ClipData.newPlainText("aiDbContent", "$content \n$aiLabel")
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.setPrimaryClip(clipData)

        ToastUtils2.show(context, "复制完成")
    }

    /**
     * 高亮显示
     */
    fun highlightAll(sbPan: SpannableStringBuilder, text: String, clickText: String, clickTextColor: String, clickBgColor: String): SpannableStringBuilder {
        var start = 0
        while (true) {
            // The search runs on text but spans are placed on sbPan at the same indices, so sbPan
            // must hold text with identical positions.
            val idx = text.indexOf(clickText, start, true)
            if (idx == -1) {
                break
            }
            // 设置自定义背景样式（圆角背景）
            val span = RoundBackgroundSpan(Color.parseColor(clickBgColor), Color.parseColor(clickTextColor))
            sbPan.setSpan(span, idx, idx +clickText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Resuming after the match keeps matches apart: "aaa" searched for "aa" marks only
            // 0..2.
            start = idx + clickText.length
        }
        return sbPan
    }


    fun makeClickable(text: String, clickText: String, clickTextColor: String, callback: (() -> Unit)? = null): CharSequence {
        // Only the first match ignoring case gets spans; with no match the plain String is
        // returned unchanged.
        val idx = text.indexOf(clickText, 0, true)
        if (idx < 0) {
            return text
        }
        val sb = SpannableStringBuilder(text)
        // 添加点击事件
        if (callback != null) {
            // Fires only when the TextView showing it uses a movement method such as
            // LinkMovementMethod.
            sb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    callback()
                }
            }, idx, idx + clickText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        //添加文字颜色
        sb.setSpan(ForegroundColorSpan(Color.parseColor(clickTextColor)), idx, idx + clickText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return sb
    }

    /**
     * 正则表达式查找字符串
     */
    private fun findMatches(text: String, pattern: String): List<MatchInfo> {
        // pattern is a regular expression, not literal text, and an invalid one throws.
        val regex: Regex = Regex(pattern = pattern)
        val matches = regex.findAll(text, 0)
        return matches.map {
            // range.last is inclusive, so +1 gives an exclusive end: "ab" in "xab" yields 1 to 3.
            MatchInfo(pattern, it.range.first, it.range.last+1)
        }.toList()
    }


    fun findAllMatches(warns: List<String>, original: String): List<MatchInfo>{
        val matches = mutableListOf<MatchInfo>()
        // Results are grouped by pattern in list order, not sorted by position, and may overlap or
        // repeat.
        warns.forEach {
            matches.addAll(findMatches(original, it))
        }
        return matches
    }


    /**
     * Cuts from startDiv through the first endDiv after it; if either is missing, str comes back
     * unchanged.
     */
    fun removeBetween(str: String, startDiv: String, endDiv: String): String{
        var start = -1
        var end = -1
        try {
            start = str.indexOf(startDiv)
            end = str.indexOf(endDiv, start)
            if (start >= 0 && start < end) {
                // Example: "a[b]c" with "[" and "]" gives start 1 and end 3, so the result is
                // "ac".
                return str.substring(0, start) + str.substring(end + endDiv.length, str.length)
            }
        } catch (_e: Exception) {
            _e.printStackTrace()
        }
        return str
    }

    /**
     * 提取字符串之间的字符串
     */
    fun extractBetween(str: String, startDiv: String, endDiv: String): String {
        var start = -1
        var end = -1
        try {
            start = str.indexOf(startDiv)
            end = str.indexOf(endDiv, start)
            // A missing marker, or endDiv found at the same index as startDiv, falls through to
            // the empty result.
            if (start >= 0 && start < end) {
                return str.substring(start + startDiv.length, end+1)
            }
        } catch (_e: Exception) {
            _e.printStackTrace()
        }
        return ""
    }



}
