/*
 * Full-screen dialog that inflates layoutRes and loads the loading animation into R.id.iv_loading.
 * Subclasses pass their own layout.
 */
package app.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import app.common.loadResource
import com.priveria.app.R

open class LoadingDialog(mContext: Context, var layoutRes: Int) :
    AlertDialog(mContext, R.style.style_full_screen_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutRes)

        // A layout without R.id.iv_loading shows no animation rather than failing.
        val ivLoading = findViewById<ImageView>(R.id.iv_loading)
        ivLoading?.loadResource(R.mipmap.anim_loading)
    }

}
