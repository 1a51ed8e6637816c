/*
 * Loading-style dialog that uses the note layout and fills in the content, title and subtitle from
 * a DialogTextModel.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.priveria.app.R

class NoteDialog(mContext: Context, private var data: DialogTextModel?) :
    LoadingDialog(mContext, R.layout.dialog_note) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With null data the layout's own texts stay, and the subtitle stays visible.
        data?.apply {

            // Blank content or a blank title leaves the layout's text in place instead of clearing
            // it.
            if (!content.isBlank()) {
                findViewById<TextView>(R.id.tv_content)?.apply {
                    text = content
                }
            }

            if (!title.isBlank()) {
                findViewById<TextView>(R.id.tv_title)?.apply {
                    text = title
                }
            }

            // Null or empty subtitle hides the view; otherwise it shows the subtitle.
            if (subtitle.isNullOrEmpty()) {

                findViewById<TextView>(R.id.tv_sub_title)?.apply {
                    visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.tv_sub_title)?.text = subtitle
            }

        }

    }
}
