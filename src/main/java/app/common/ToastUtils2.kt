/*
 * Shows a vertically centered toast built from a custom layout that is inflated on each call. show
 * and showFor drop empty messages and pass the rest on to showToast. showToast returns the shown
 * Toast, or null for an empty message or any caught exception.
 */
package app.common

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.selladex.lib_base.R

object ToastUtils2 {
    /**
     * Returns the object itself, so instance.show and show are the same call.
     */
    val instance get() = this

    fun showToast(
        context: Context,
        msg: String?,
        duration: Int = Toast.LENGTH_SHORT,
        textSize: Float = -1f
    ): Toast? {
        try {
            val inflate = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
            val tvMsg = inflate.findViewById<TextView>(R.id.tvMsg);
            if (msg.isNullOrEmpty()) {
                return null;
            }
            // Positive sizes are in dp, so they ignore the user's font scale; the default -1f
            // keeps the layout's size.
            if (textSize > 0f) {
                tvMsg?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize)
            }
            tvMsg?.text = msg
            return Toast(context.getApplicationContext()).apply {
                setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                setDuration(duration)
                setView(inflate)
                show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null;
    }

    fun show(context: Context, msg: String?) {
        if (TextUtils.isEmpty(msg)) return;
        showFor(context, msg, Toast.LENGTH_SHORT)
    }

    fun showFor(context: Context, msg: String?, duration: Int) {
        if (TextUtils.isEmpty(msg)) return;
        showToast(context, msg, duration)
    }
}
