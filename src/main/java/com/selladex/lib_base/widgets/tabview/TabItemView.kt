/*
 * Tab cell that inflates a layout into itself and fills its icon and text from a MenuItem. The
 * layout is expected to provide tabIcon and tabText views; if either is missing, that part is
 * skipped. The title view is hidden when the title is null or empty and shown with the title
 * otherwise. setSelected only passes through to FrameLayout.
 */
package com.selladex.lib_base.widgets.tabview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.common.menu.MenuItem
import com.selladex.lib_base.R

/**
 * JvmOverloads lets Java callers omit layoutRes and attrs, which then default to custom_tab_view
 * and null.
 */
class TabItemView @JvmOverloads constructor(
    context: Context,
    var tabModel: MenuItem,
    layoutRes: Int = R.layout.custom_tab_view,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var iconView: ImageView? = null
    var textView: TextView? = null

    init {
        View.inflate(context, layoutRes, this)

        this.iconView = findViewById(R.id.tabIcon)
        this.textView = findViewById(R.id.tabText)

        this.iconView?.run {
            // icon is passed to setImageResource, so it must be a drawable resource id. Zero
            // or a negative value hides the icon instead.
            if (tabModel.icon > 0) {
                visibility = View.VISIBLE
                this.setImageResource(tabModel.icon)
            } else {
                visibility = View.GONE
            }
        }

        this.textView?.run {
            if (tabModel.title.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                this.text = tabModel.title
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
    }
}
