/*
 * Full-screen loading dialog with the animated image and an optional title line.
 */
package app.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.common.loadResource
import com.priveria.app.R

class TitleLoadingDialog(mContext: Context, private var title: String?) :
    AlertDialog(mContext, R.style.style_full_screen_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_loading_title)

        val ivLoading = findViewById<ImageView>(R.id.iv_loading)
        ivLoading?.loadResource(R.mipmap.anim_loading)

        // A null or empty title leaves R.id.tv_title with the layout's own text. The isNullOrEmpty
        // check runs on the non-null title inside apply.
        title?.apply {
            if (!isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_title)?.text = title
            }
        }
    }
}
