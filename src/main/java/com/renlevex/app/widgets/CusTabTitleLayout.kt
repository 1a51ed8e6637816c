package com.renlevex.app.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of title tabs; exactly one is selected, and tapping another selects it.
 */
class CusTabTitleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    class TabItem(val key: String?, val title: String, var selected: Boolean)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /** onSelected runs when the user taps a tab that is not yet selected. */
    fun setItems(items: List<TabItem>, onSelected: (TabItem) -> Unit) {
        removeAllViews()
        val pad = (16 * resources.displayMetrics.density).toInt()
        items.forEach { item ->
            val tv = TextView(context)
            tv.text = item.title
            tv.gravity = Gravity.CENTER
            tv.setPadding(pad, 0, 0, 0)
            tv.setOnClickListener {
                if (item.selected) return@setOnClickListener
                items.forEach { it.selected = it == item }
                render(items)
                onSelected(item)
            }
            addView(tv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        render(items)
    }

    private fun render(items: List<TabItem>) {
        items.forEachIndexed { i, item ->
            (getChildAt(i) as TextView).apply {
                textSize = if (item.selected) 17f else 15f
                setTextColor(if (item.selected) 0xFF333333.toInt() else 0xFF999999.toInt())
                typeface = if (item.selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
    }
}
