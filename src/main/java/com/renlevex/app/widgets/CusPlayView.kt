package com.renlevex.app.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * An audio row: a play/stop label, the spoken text and the duration. The host plays the audio
 * and calls show when it starts and reset when it stops.
 */
class CusPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tvState = TextView(context)
    private val tvText = TextView(context)
    private val tvDuration = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        background = GradientDrawable().apply {
            setColor(0xFFFFFFFF.toInt())
            cornerRadius = pad.toFloat()
        }
        tvState.setTextColor(0xFFFF1919.toInt())
        tvText.setTextColor(0xFF333333.toInt())
        tvText.setSingleLine()
        tvText.ellipsize = TextUtils.TruncateAt.END
        tvDuration.setTextColor(0xFF999999.toInt())
        addView(tvState)
        addView(tvText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { setMargins(pad / 2, 0, pad / 2, 0) })
        addView(tvDuration)
        reset()
    }

    /** Shows text and duration (ms; 0 hides it) in the playing or stopped state. */
    fun show(duration: Long, text: String?, playing: Boolean) {
        tvText.text = text
        val seconds = duration / 1000
        tvDuration.text = if (duration > 0) String.format("%02d:%02d", seconds / 60, seconds % 60) else ""
        tvState.text = if (playing) "停止" else "播放"
    }

    fun show(duration: Int, text: String?, playing: Boolean) = show(duration.toLong(), text, playing)

    /** Back to the stopped state; text and duration stay. */
    fun reset() {
        tvState.text = "播放"
    }
}
