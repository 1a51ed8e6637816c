/*
 * Shows a cancelable debug login dialog where the user enters an address and a password, and
 * reports the address through a callback only when the password matches. showDebugLogin builds a
 * LayoutDialog with the debug layout and a DebugViewBinder. When the dialog is created, it
 * inflates that layout and then calls the binder with itself. The binder prefills the address
 * field and wires the submit view. Checks run on every submit click, and a failed check shows a
 * toast and leaves the dialog open.
 */
package app.common

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.selladex.lib_base.R

object DebugDialogs {

    private val debugKey = "key_debug"

    /**
     * 弹框密码
     */
    private val debugPassword: String = "YOUR_DEBUG_PASSWORD"

    /**
     * onSubmitClick compares the trimmed password field against this value, so whatever it returns
     * is the only input that passes.
     */
    fun getDebugPassword(): String {
        return debugPassword
    }

    fun getDebugKey(): String {
        return debugKey
    }

    private fun showLayoutDialog(
        mActivity: Activity,
        layoutRes: Int,
        onViewed: (Dialog) -> Unit
    ) {
        // Every dialog from this object uses the same grey dialog theme, whatever layout it shows.
        val themeRes: Int = R.style.Theme_Dialog_1_grey
        LayoutDialog(mActivity, layoutRes, onViewed, themeRes).apply {
            setCancelable(true)
        }.show()
    }

    fun showDebugLogin(
        mActivity: Activity, curIp: String, callback: (Boolean, String) -> Unit
    ): Unit = showLayoutDialog(
        mActivity, R.layout.base_custom_debug_layout, DebugViewBinder(curIp, mActivity, callback)
    )


    private class LayoutDialog(
        mActivity: Activity,
        private val layoutRes: Int,
        private val onViewed: (Dialog) -> Unit,
        themeRes: Int
    ) : Dialog(mActivity, themeRes) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(layoutRes)
            // The binder runs after setContentView, so its findViewById calls can find the
            // layout's views.
            onViewed(this)
        }
    }


    private class DebugViewBinder(
        private val curIp: String,
        private val mActivity: Activity,
        private val callback: (Boolean, String) -> Unit
    ) : (Dialog) -> Unit {

        private fun bindViews(mDialog: Dialog): Unit {
            val etIp: EditText = mDialog.findViewById<EditText>(R.id.et_ip)
            val etPwd: EditText = mDialog.findViewById<EditText>(R.id.et_pwd)
            etIp.setText(curIp)
            // The submit view is looked up as nullable. If the layout lacks it, no listener is
            // attached and the dialog can only be cancelled.
            mDialog.findViewById<View?>(R.id.et_submit)?.apply {
                setOnClickListener { view ->
                    onSubmitClick(etIp, etPwd, mActivity, callback, view)
                }
            }
        }


        private fun onSubmitClick(
            etIp: EditText, etPwd: EditText, mActivity: Activity, callback: (Boolean, String) -> Unit, view: View
        ) {
            val ip: String = etIp.getText().toString().trim()
            // The address is trimmed before the empty check, so input made only of spaces is
            // rejected with the same toast as an empty field.
            if (ip.isEmpty()) {
                ToastUtils2.instance.show(mActivity, "需要输入的不能为空")
                return
            }

            val pwd: String = etPwd.getText().toString().trim()
            if (pwd.isEmpty()) {
                ToastUtils2.instance.show(mActivity, "需要输入的不能为空")
                return
            }

            // Both sides are compared after trimming the input, so leading or trailing spaces
            // typed around the correct password still pass.
            if (pwd != getDebugPassword()) {
                ToastUtils2.instance.show(mActivity, "密码错误")
                return
            }
            // The callback is only ever invoked with true. This method does not dismiss the
            // dialog.
            callback.invoke(true, ip)
        }

        /**
         * Implementing the function type lets the binder be passed straight in as LayoutDialog's
         * onViewed.
         */
        override fun invoke(mDialog: Dialog): Unit = bindViews(mDialog)

    }

}
