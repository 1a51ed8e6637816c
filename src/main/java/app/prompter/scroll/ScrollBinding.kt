/*
 * Groups the scroll container, the text view and the optional end-of-scroll listener that a
 * presenter drives.
 */
package app.prompter.scroll

import android.content.Context
import android.widget.ScrollView
import android.widget.TextView

internal class ScrollBinding(
    appContext: Context,
    val scrollView: ScrollView,
    val textView: TextView,
    var listener: OnScrollEndListener?
)
