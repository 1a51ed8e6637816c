/*
 * Base activity that sets up the status bar through ImmersionBar on creation and tracks a single
 * loading-style dialog. Each show method calls dismissLoading first, so a new dialog replaces the
 * tracked one instead of stacking. dismissLoadingDelay schedules that same dismissal on
 * mainHandler under a fixed message code, and dismissLoading removes any such pending message.
 * onDestroy dismisses before the base teardown. requireLogin shows a toast and closes the screen
 * when UserManager reports no login.
 */
package com.renlevex.app.activities

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.config.UserManager
import app.ui.dialog.DialogTextModel
import app.ui.dialog.NoteDialog
import app.ui.dialog.TitleLoadingDialog
import com.gyf.immersionbar.ImmersionBar
import com.selladex.lib_base.base.BaseActivity

abstract class AppBaseActivity : BaseActivity() {
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var loadingDialog: AlertDialog? = null
    /**
     * Tags the delayed-dismiss message so removeMessages can drop it without touching other
     * messages on mainHandler.
     */
    private val dismissMessageWhat = 2001


    fun requireLogin() {
        if (!UserManager.isLoggedIn()) {
            showToast("请登录!")
            finish()
        }
    }

    /**
     * Clearing the reference lets the show methods tell whether a dialog is currently tracked. A
     * pending delayed dismiss is dropped, so it cannot close a dialog opened after this.
     */
    open fun dismissLoading() {
        mainHandler.removeMessages(dismissMessageWhat)
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar()
    }

    override fun onDestroy() {
        // Clears the tracked dialog and any pending delayed dismiss, so the handler cannot run
        // dismissLoading after the activity is gone.
        dismissLoading()
        super.onDestroy()
    }

    fun dismissLoadingDelay(delay: Long = 1000) {
        // Cancels any earlier pending dismiss, so only the latest call counts; e.g. calls at 0 ms
        // and 500 ms with the default 1000 close the dialog at 1500 ms.
        mainHandler.removeMessages(dismissMessageWhat)
        mainHandler.sendMessageDelayed(Message.obtain(mainHandler) { dismissLoading() }.apply { what = dismissMessageWhat }, delay)
    }

    open fun getStatusBarColor(): Int {
        // status bar color resource id
        return 2131034252
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(getStatusBarColor())
            .init()
    }

    fun showAiCreateDialog(cancel: Boolean, model: DialogTextModel?=null) {
        if (!isFinishing) {
            dismissLoading()
            loadingDialog = NoteDialog(this@AppBaseActivity, model).apply {
                setCancelable(cancel)
                show()
            }
        }
    }

    override fun showWaitDialog(text: String, cancel: Boolean) {
        if (!isFinishing) {
            dismissLoading()
            loadingDialog = TitleLoadingDialog(this@AppBaseActivity, text).apply {
                setCancelable(cancel)
                show()
            }
        }
    }

    /**
     * Unlike showWaitDialog, which always replaces the tracked dialog, this leaves a showing
     * dialog alone, so repeated calls neither stack nor restart it.
     */
    fun showLoadingIfIdle() {
        if (isFinishing) {
            return
        }
        if (loadingDialog?.isShowing == true) {
            return
        }
        showWaitDialog("", true)
    }
}
