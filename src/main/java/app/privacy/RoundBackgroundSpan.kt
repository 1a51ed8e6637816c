/*
 * Draws a stretch of text as a coloured text run on a filled rounded rectangle, reserving extra
 * width so the pill keeps clear of neighbouring text. getSize and draw measure with the same
 * paint, so the reserved room and the drawn shape line up.
 */
package app.privacy

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * 圆角背景样式
 */
class RoundBackgroundSpan(
    private val backgroundColor: Int,
    private val textColor: Int = Color.WHITE,
    private val padding: Float = 6f, // 左右额外padding
    private val radius: Float = 12f // 圆角
) : ReplacementSpan() {

    /**
     * With padding 6 and 40px of text, 52px are reserved. fm is left unchanged, so the span never
     * alters line height.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val textWidth = paint.measureText(text, start, end)
        return (textWidth + padding * 2).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        // Same example: the background runs from x+3 to x+49 and the text starts at x+6.
        val textWidth = paint.measureText(text, start, end)
        // Background is inset by half the padding on every side; the text itself starts a full
        // padding in.
        val rect = RectF(x + padding / 2, top + padding / 2, x + textWidth + padding * 3 / 2, bottom - padding / 2)

        // 绘制背景
        val oldColor = paint.color
        // The paint is shared with the rest of the line, so its colour is saved first and restored
        // after drawing.
        paint.color = backgroundColor
        canvas.drawRoundRect(rect, radius, radius, paint)

        // 绘制文字（左侧偏移 padding）
        paint.color = textColor
        canvas.drawText(text!!, start, end, x + padding, y.toFloat(), paint)

        // 恢复颜色
        paint.color = oldColor
    }
}
