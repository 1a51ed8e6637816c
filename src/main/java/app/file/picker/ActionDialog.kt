/*
 * Shows a dialog with the normal dialog layout and runs a caller-set callback when its confirm
 * view is clicked.
 */
package app.file.picker

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.priveria.app.R

/**
 * 带确认回调的对话框
 */
class ActionDialog(
    context: Context
) : Dialog(context, R.style.CommonDialog) {

    private var onConfirm: (() -> Unit)? = null

    private fun handleClick(view: View) {
        onConfirm?.invoke()
    }

    fun setOnConfirm(callback: (() -> Unit)?) {
        onConfirm = callback
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_normal_layout)

        // The listener reads onConfirm at click time, so setOnConfirm may be called before or
        // after show.
        findViewById<View>(R.id.ensure)?.setOnClickListener { handleClick(it) }

    }
}
