/*
 * Full-screen dialog that reports how many prohibited words were found, with a close button that
 * dismisses it.
 */
package app.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.priveria.app.R

internal class SensitiveWordDialog(mContext: Context, private var count: Int) :
    AlertDialog(mContext, R.style.style_full_screen_dialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_sensitive_word)

        findViewById<TextView>(R.id.tv_content)?.apply {
            // A zero or negative count shows the fixed message used when none are found.
            if (count <= 0) {
                text = "本次检测暂无违禁词"
            } else {
                val value = "本篇笔记共有${count}个违禁词"
                val spannableString = SpannableStringBuilder("$value(见红色标记处)")
                // Only the parenthesized suffix is red. For a count of 3 the prefix is 11
                // characters, so the 8-character suffix spans 11 to 19. INCLUSIVE_INCLUSIVE would
                // also colour text inserted at either edge.
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF1919")),
                    value.length,
                    value.length + "(见红色标记处)".length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                text = spannableString
            }
        }

        findViewById<View>(R.id.ib_close)?.setOnClickListener(::onCloseClick)

    }


    private fun onCloseClick(view: View) {
        dismiss()
    }

}
