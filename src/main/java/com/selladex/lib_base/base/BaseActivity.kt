/*
 * Base activity with a fixed setup order in onCreate: first initData, then inflating the subclass
 * layout and wiring an optional title bar, then initViews. Both the title bar's left button and
 * the hardware back key check shouldInterceptBack, so one override blocks both ways out. It also
 * offers wait-dialog and toast helpers and logs creation and destruction.
 */
package com.selladex.lib_base.base

import android.os.Bundle
import android.view.KeyEvent
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import app.log.LogController
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialogx.dialogs.WaitDialog
import com.selladex.lib_base.R

abstract class BaseActivity : AppCompatActivity() {
    @LayoutRes
    abstract fun getLayoutId(): Int
    open val TAG = "MyDebug_${this.javaClass.simpleName}"
    val logTag get() = TAG
    abstract fun initViews()
    open fun initData() {}
    open fun shouldInterceptBack(): Boolean {
        return false
    }

    open fun initTitleBar(titleBar: TitleBar) {
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                super.onLeftClick(titleBar)
                if (shouldInterceptBack()) {
                    return
                }
                finish()
            }
        })
    }

    open fun showWaitDialog(hint: String, cancelable: Boolean = true) {
        if (!isFinishing) {
            WaitDialog.show(hint).setCancelable(cancelable)
        }
    }

    fun showLoading(cancelable: Boolean = true) {
        if (!isFinishing) {
            showWaitDialog("加载中...", cancelable)
        }
    }

    fun showToastResId(resId: Int) {
        ToastUtils.showShort(resId)
    }

    fun showToast(s: String?) {
        if (s.isNullOrEmpty()) {
            return
        }
        ToastUtils.showShort(s)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogController.info(TAG, "--->onCreate:${this}")
        super.onCreate(savedInstanceState)
        // initData runs before setContentView, so it must not look up views; EmptyActivity creates
        // its ViewModel here so initViews can use it.
        initData()
        val id = getLayoutId()
        // A layout id of zero or less skips inflation and title-bar setup, leaving content to the
        // subclass.
        if (id > 0) {
            setContentView(id)
            // Nullable lookup: a layout without a view with id titleBar just gets no listener.
            findViewById<TitleBar?>(R.id.titleBar)?.let {
                initTitleBar(it)
            }
        }
        initViews()
    }

    override fun onDestroy() {
        LogController.info(TAG, "--->onDestroy:${this}")
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && shouldInterceptBack()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
