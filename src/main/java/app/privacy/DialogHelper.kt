/*
 * Builds and shows the app's dialogs. Each show function constructs a private Dialog subclass and
 * calls show(). Most of them also return the dialog so callers can dismiss it later. The
 * subclasses do their work in onCreate, which show() triggers: they set a layout, fill the title,
 * content and button texts by view id (skipping any view the layout lacks), and wire the buttons
 * to a DialogCallback. Who closes the dialog on confirm differs: the single-button dialog
 * dismisses itself before calling onOk, while the confirm and input dialogs leave closing to the
 * callback. The layout dialogs instead hand the created Dialog to a lambda, so the caller binds
 * its own views.
 */
package app.privacy

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.base.BaseDialog
import app.common.ToastUtils2
import app.config.ApiProvider
import com.priveria.app.R

object DialogHelper {
    /**
     * Contract shared by every dialog here. onOk has no default, so implementers close the
     * dialog themselves when confirming; value carries the trimmed text only from InputDialog and
     * is null from the other dialogs.
     */
    interface DialogCallback {
        /**
         * The calls made here always leave data null. Only InputDialog's ok button fills value.
         */
        fun onOk(dialog: Dialog? = null, value: String? = null, data: Any? = null)

        /**
         * Overriding this replaces the dismiss, so an override must call dismiss itself if the
         * dialog should still close.
         */
        fun onCancel(dialog: Dialog? = null, data: Any? = null) {
            dialog?.dismiss()
        }
    }

    /**
     * When both callback and onConfirm are given, callback wins and onConfirm is ignored. With
     * neither, clicks on both buttons have no effect. okText defaults to confirmText, so passing
     * only confirmText also sets the ok label.
     */
    fun showConfirmDialog(
        activity: Context,
        content: String,
        title: String = "温馨提示",
        cancel: String = "取消",
        confirmText: String = "确定",
        callback: DialogCallback? = null,
        okText: String = confirmText,
        onConfirm: (() -> Unit)? = null
    ): Dialog {
        // Returned so callers can dismiss it later; show() runs onCreate, which binds the texts
        // and listeners. A bare onConfirm closes the dialog and then runs.
        val dialog = ConfirmDialog(activity, title, content, cancel, callback ?: onConfirm?.let { run ->
            object : DialogCallback {
                // The wrapper overrides only onOk, so cancel falls back to the interface's default
                // onCancel, which just dismisses.
                override fun onOk(dialog: Dialog?, value: String?, data: Any?) { dialog?.dismiss(); run() }
            }
        }, okText)
        dialog.show()
        return dialog
    }

    /**
     * A two-button dialog on dialog_tip. Neither button dismisses it directly, so whether it
     * closes depends on the callback's onOk and onCancel.
     */
    private class ConfirmDialog // 构造函数，接收 Context 实例
    internal constructor(
        context: Context,
        private val title: String,
        private val content: String,
        private val cancel: String,
        private val callback: DialogCallback?,
        private val ok: String
    ) : BaseDialog(context, R.style.AppDialog) {
        // 生命周期方法，当对话框创建时调用
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_tip)
            val titleTextView = findViewById<TextView?>(R.id.tv_title)

            titleTextView?.setText(title)

            val contentTextView = findViewById<TextView?>(R.id.tv_content)
            contentTextView?.setText(content)

            val cancelTextView = findViewById<TextView?>(R.id.tv_cancel)
            if (cancelTextView != null) {
                cancelTextView.setText(cancel)
                cancelTextView.setOnClickListener { view: View? ->
                    if (callback != null) {
                        callback.onCancel(this@ConfirmDialog, null)
                    }
                }
            }

            val okTextView = findViewById<TextView?>(R.id.tv_ok)
            if (okTextView != null) {
                okTextView.setText(ok)

                okTextView.setOnClickListener { view: View? ->
                    if (callback != null) {
                        callback.onOk(this@ConfirmDialog, null)
                    }
                }
            }
        }
    }

    fun showViewDialog(activity: Activity, view: View): Dialog {
        // Uses BaseDialog's one-argument constructor, so no AppDialog style is passed here, unlike
        // the other BaseDialog subclasses in this helper.
        val dialog = ViewDialog(activity, view)
        dialog.show()
        return dialog
    }

    // 自定义视图对话框类
    internal class ViewDialog(activity: Activity, private val contentView: View) : BaseDialog(
        activity
    ) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The view must not already have a parent, because adding a child that already has one
            // throws IllegalStateException.
            setContentView(this.contentView)
        }
    }

    /**
     * Hides the cancel button, so ok is the only button the user can press.
     */
    fun showSingleButtonDialog(
        activity: Context,
        content: String,
        title: String = "温馨提示",
        ok: String = "确定",
        callBack: DialogCallback? = null
    ): Dialog {
        val dialog: Dialog = SingleButtonDialog(activity, title, content, ok, callBack)
        dialog.show()
        return dialog
    }

    /**
     * Keeps the default title and ok label and forwards only the callback.
     */
    fun showNoticeDialog(activity: Context, content: String, callback: DialogCallback? = null): Dialog =
        showSingleButtonDialog(activity, content, callBack = callback)

    /**
     * Passes no callback, so pressing ok only closes the dialog, because SingleButtonDialog
     * dismisses before it checks the callback.
     */
    fun showMessageDialog(activity: Context, msg: String, title: String = "温馨提示"): Dialog =
        showSingleButtonDialog(activity, msg, title)

    private class SingleButtonDialog // 构造函数，接收 Context 实例
    internal constructor(
        context: Context,
        private val title: String,
        private val content: String,
        private val ok: String,
        private val callback: DialogCallback?
    ) : BaseDialog(context, R.style.AppDialog) {
        // 生命周期方法，当对话框创建时调用
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_tip)
            val titleTextView = findViewById<TextView?>(R.id.tv_title)
            if (titleTextView != null) {
                titleTextView.setText(title)
            }
            val contentTextView = findViewById<TextView?>(R.id.tv_content)
            if (contentTextView != null) {
                contentTextView.setText(content)
            }
            val cancelTextView = findViewById<TextView?>(R.id.tv_cancel)
            if (cancelTextView != null) {
                // GONE rather than INVISIBLE, so the hidden button takes no space and ok stands
                // alone in the layout.
                cancelTextView.visibility = View.GONE
            }
            val okTextView = findViewById<TextView?>(R.id.tv_ok)
            if (okTextView != null) {
                okTextView.setText(ok)
                // Dismiss runs first, so onOk receives a dialog that is already closing and needs
                // no dismiss of its own.
                okTextView.setOnClickListener { view: View? ->
                    this@SingleButtonDialog.dismiss()
                    if (callback != null) {
                        callback.onOk(this@SingleButtonDialog, null)
                    }
                }
            }
        }
    }

    fun showInputDialog(
        activity: Context,
        hint: String = "",
        content: String = "",
        title: String = "温馨提示",
        cancelText: String = "取消",
        confirmText: String = "提交",
        callback: DialogCallback? = null
    ): Dialog {
        // The constructor order is title, content, hint, cancel, callback, ok, which is not the
        // parameter order of this function, so keep the two aligned when editing.
        val dialog: Dialog = InputDialog(activity, title, content, hint, cancelText, callback, confirmText)
        dialog.show()

        return dialog
    }

    /**
     * The context is kept as a field because the ok listener needs it to show the toast.
     */
    private class InputDialog internal constructor(
        private val activity: Context, // 保存上下文引用
        private val title: String,
        private val content: String,
        private val hint: String,
        private val cancel: String, private val callback: DialogCallback?,
        private val ok: String
    ) : BaseDialog(activity, R.style.AppDialog) {
        // 生命周期方法，当对话框创建时调用
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_input)
            val titleTextView = findViewById<TextView?>(R.id.tv_title)
            if (titleTextView != null) {
                titleTextView.setText(title)
            }
            // tv_content is the input field: content prefills it, and the hint shows only while
            // the field is empty.
            val tvContent = findViewById<TextView?>(R.id.tv_content)
            if (tvContent != null) {
                tvContent.setText(content)
                tvContent.hint = hint
            }
            val cancelTextView = findViewById<TextView?>(R.id.tv_cancel)
            if (cancelTextView != null) {
                cancelTextView.setText(cancel)
                cancelTextView.setOnClickListener { view: View? ->
                    if (callback != null) {
                        callback.onCancel(this@InputDialog, null)
                    }
                }
            }
            val okTextView = findViewById<TextView?>(R.id.tv_ok)
            if (okTextView != null) {
                okTextView.setText(ok)

                // The text is trimmed before the check, so spaces alone count as empty. For
                // example, "  " becomes "" and shows the toast while the dialog stays open, and "
                // ab " reaches onOk as "ab".
                okTextView.setOnClickListener { view: View? ->
                    val input = tvContent!!.text.toString().trim()

                    if (input.isNullOrEmpty()) {
                        ToastUtils2.show(activity, "请输入内容")
                        return@setOnClickListener
                    }

                    // After a valid submit the dialog stays open unless the callback dismisses it.
                    if (callback != null) {
                        callback.onOk(this@InputDialog, input)
                    }
                }
            }
        }
    }

    /**
     * The arguments map by position to content, title, cancel and confirmText. okText then takes
     * confirmText's value, so "去升级" labels the ok button.
     */
    fun showVipUpgradeDialog(mContext: Context, call: DialogCallback) {
        showConfirmDialog(
            mContext,
            "您的免费次数已使用完,升级VIP可随心用",
            "升级权益",
            "放弃",
            "去升级",
            call
        )
    }

    // 显示 AI 提示对话框
    fun showAiHintDialog(activity: Activity, isShowdialog: Boolean = true) {
        // The dialog shows on every call when isShowdialog is false, and otherwise only while the
        // stored flag is still false. For example, a first call with true shows it and stores the
        // flag, a second call with true does nothing, and a call with false still shows it.
        if (!isShowdialog || !ApiProvider.getApi().getBoolean("key_ai_hint_dialog", false)) {
            //show once
            if (isShowdialog) {
                // The flag is written before the dialog appears, so it counts as seen even if the
                // app stops while the dialog is open.
                ApiProvider.getApi().put("key_ai_hint_dialog", true)
            }
            showSingleButtonDialog(
                activity,
                "感谢您选择并使用抖播助手。为了保障您的权益和遵守相关法律法规，特别提醒您注意： \n" +
                        "您在使用本软件时，保持审慎和理性的态度，必须确保您的行为符合法律法规和社会道德规范。我们严禁您利用本软件的功能从事任何违法、违规或侵犯他人权益的活动。",
                "重要提示"
            )
        }
    }

    /**
     * Returns nothing, so only onViewed ever gets the Dialog. setCancelable(true) lets the back
     * key close it.
     */
    fun showLayoutDialog(mActivity: Activity, layout: Int, onViewed: (Dialog) -> Unit) {
        val dialog = LayoutDialog(mActivity, layout, onViewed)
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Same flow as showLayoutDialog, but it builds ThemedLayoutDialog, which uses MyDialogStyle
     * instead of AppDialog.
     */
    fun showFullscreenLayoutDialog(
        mActivity: Activity,
        layoutResId: Int,
        onViewed: (Dialog) -> Unit
    ) {
        val dialog = ThemedLayoutDialog(mActivity, layoutResId, onViewed)
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Extends the platform Dialog directly rather than BaseDialog.
     */
    private class LayoutDialog(
        context: Activity,
        private val layout: Int,
        private val onView: (Dialog) -> Unit
    ) : Dialog(context, R.style.AppDialog) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(this.layout)
            // Runs after setContentView, so findViewById inside the lambda finds the layout's
            // views. It runs during show(), before show() returns.
            this.onView(this)
        }
    }

    /**
     * Identical to LayoutDialog except for the style passed to Dialog.
     */
    private class ThemedLayoutDialog(
        context: Activity,
        private val layout: Int,
        private val onView: (Dialog) -> Unit
    ) : Dialog(context, R.style.MyDialogStyle) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(this.layout)
            this.onView(this)
        }
    }
}
