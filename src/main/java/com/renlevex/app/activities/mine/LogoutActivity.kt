/*
 * Runs account deletion. A user who is not logged in is sent straight back. Otherwise the screen
 * renders a risk notice as HTML and keeps the delete button disabled until the checkbox is ticked.
 * A tap then asks for confirmation. Confirming calls the server, and on success the screen clears
 * the local user, posts a logout event carrying the old user id and opens the main screen.
 */
package com.renlevex.app.activities.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import app.common.ToastUtils2
import app.config.Router
import app.config.UserManager
import app.privacy.LiveEventKeys
import com.priveria.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialogx.dialogs.MessageDialog
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.activities.mine.widgets.HtmlTextView
import com.renlevex.app.net.HttpService

class LogoutActivity : AppBaseActivity() {

    companion object Launcher {
        fun start(mContext: Context) {
            val intent = Intent(mContext, LogoutActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    /**
     * Fixed HTML notice rendered by HtmlTextView: a heading followed by a numbered list of
     * consequences.
     */
    private val htmlContent: String =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><style type=\"text/css\">h4.title{display:block;text-align:start;font-weight:500}</style></head><body><h4 class = \"title\">    注销账号有以下风险：  \t</h4>  \t<font size = \"2\", color = \"black\" >    1、无法再登录使用当前帐号；<br><br>    2、注销后该账号将无法恢复；<br><br>     3、注销后，本帐号中的内容或信息将清除，包括但不限于个人资料等数据；<br><br>      4、注销账号后不代表本账号注销前的账号行为和相关责任得到豁免或减轻。 \t </font></body></html>"

    /**
     * Ties the delete button's enabled state directly to the checkbox, so deletion can start only
     * while it is ticked.
     */
    private fun onPrivacyCheckChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        findViewById<TextView>(R.id.tv_delete_account)?.apply {
            isEnabled = isChecked
        }
    }

    private fun onDeleteClick(view: View) {
        showDeleteConfirmDialog()
    }

    private fun showDeleteConfirmDialog() {
        val message = "注销账号不可恢复，注销后将无法找回此账号相关的内容和信息，已完成的支付无法继续享受服务"
        val dialog = MessageDialog.show("确定注销此账号?", message)
        dialog.setCancelButton("取消") { _, _ ->
            false
        }
        // Only the OK button leads to deleteAccount. The cancel callback does nothing beyond
        // returning.
        dialog.setOkButton("确定注销") { _, _ ->
            deleteAccount()
            false
        }
    }

    override fun initViews() {
        // Finishes and returns before any view setup, so no listeners are bound for a logged-out
        // user.
        if (!UserManager.isLoggedIn()) {
            finish()
            return
        }
        findViewById<HtmlTextView>(R.id.tv_content).text = htmlContent
        findViewById<CheckBox>(R.id.cbPrivacy)?.apply {
            setOnCheckedChangeListener { buttonView, isChecked ->
                onPrivacyCheckChanged(buttonView, isChecked)
            }
        }
        // Setting isChecked to false fires the listener only if the box was checked. The explicit
        // disable below therefore makes sure the button starts disabled either way.
        findViewById<CheckBox>(R.id.cbPrivacy)?.apply {
            isChecked = false
        }
        findViewById<TextView>(R.id.tv_delete_account)?.apply {
            isEnabled = false
        }
        findViewById<TextView>(R.id.tv_delete_account)?.apply {
            setOnClickListener {
                onDeleteClick(it)
            }
        }
    }

    private fun deleteAccount() {
        showLoading()
        // dismissLoading runs first in the callback, so the spinner closes on both success and
        // failure.
        HttpService.destroyAccount { state, message ->
            dismissLoading()
            if (state) {
                // The user id is read before clearUser, which removes the stored user. The event
                // is posted only when an id was present.
                val userId = UserManager.getUserId()
                UserManager.clearUser()
                ToastUtils2.show(this, "注销成功")
                if (userId != null) {
                    LiveEventBus.get<Int>(LiveEventKeys.logoutEvent()).post(userId)
                }
                Router.openMain(this)
            } else {
                // On failure the server's message is shown and the user stays logged in.
                showToast(message)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logout
    }

    override fun getStatusBarColor(): Int {
        return R.color.white
    }
}
