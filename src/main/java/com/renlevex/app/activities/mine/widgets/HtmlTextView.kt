package com.renlevex.app.activities.mine.widgets

import android.content.Context
import android.text.Editable
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import org.xml.sax.XMLReader

/**
 * A TextView that shows the text it is given as HTML.
 */
class HtmlTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(if (text is String) HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY, null, styleRemover) else text, type)
    }

    companion object {
        /** Html would show the CSS inside <style> as text: it is cut out again when the tag closes. */
        private val styleRemover = object : Html.TagHandler {
            var start = 0
            override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader?) {
                if (!tag.equals("style", true)) return
                if (opening) start = output.length else output.delete(start, output.length)
            }
        }
    }
}
