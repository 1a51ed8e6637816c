package com.renlevex.app.widgets

import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.common.ToastUtils2

/**
 * One titled text field of a generated form. The form reads mModel.key and content.
 */
class CusInputLayout(config: InputConfig, context: Context) : LinearLayout(context) {

    class InputConfig {
        var title: String = ""
        var hint: String? = null
        var key: String = ""
        var required = false
        /** Shown as "请输入<emptyTip>" when the field is left empty; empty means optional. */
        var emptyTip: String = ""
        /** Maximum characters; 0 or less means no limit. */
        var maxLength = -1
        var minHeight = 0
    }

    val mModel: InputConfig? = config
    private val etContent = EditText(context)

    /**
     * The trimmed input, or null (after a toast) when a required field is empty.
     */
    val content: String?
        get() {
            val text = etContent.text.toString().trim()
            val model = mModel ?: return text
            if (text.isEmpty() && (model.required || model.emptyTip.isNotEmpty())) {
                ToastUtils2.show(context, "请输入" + model.emptyTip.ifEmpty { model.title })
                return null
            }
            return text
        }

    init {
        val pad = addFieldTitle(config.title)
        etContent.hint = config.hint
        etContent.textSize = 14f
        etContent.gravity = Gravity.TOP
        etContent.setTextColor(0xFFFFFFFF.toInt())
        etContent.setHintTextColor(0xFF9A9CA3.toInt())
        etContent.setBackgroundColor(0xFF24262C.toInt())
        etContent.setPadding(pad, pad, pad, pad)
        if (config.maxLength > 0) etContent.filters = arrayOf(InputFilter.LengthFilter(config.maxLength))
        if (config.minHeight > 0) etContent.minHeight = config.minHeight
        addView(etContent, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = pad / 2 })
    }
}

/** The title row that both field kinds of a generated form start with; returns the field's padding unit. */
internal fun LinearLayout.addFieldTitle(title: String?): Int {
    orientation = LinearLayout.VERTICAL
    val pad = (10 * resources.displayMetrics.density).toInt()
    setPadding(0, pad / 2, 0, pad / 2)
    addView(TextView(context).apply {
        text = title
        textSize = 15f
        setTextColor(0xFFFFFFFF.toInt())
    })
    return pad
}
