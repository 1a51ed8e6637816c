/*
 * Submits a friend invite code. The submit button's handler reads the code, normalises it, rejects
 * an empty value and sends it to HttpService.bindCode, then toasts the response message.
 */
package com.renlevex.app.activities.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.priveria.app.R
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.net.HttpService

class UserBindCodeActivity : AppBaseActivity(), View.OnClickListener {

    companion object Launcher {
        fun start(mContext: Context) {
            val intent = Intent(mContext, UserBindCodeActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    private fun onSubmitClick(view: View) {
        val editText = findViewById<EditText>(R.id.et_code).text
        // Trims and then uppercases the input, so " ab12 " becomes "AB12". Whitespace-only input
        // becomes empty and is rejected below without a request.
        val code = editText.trim().toString().uppercase()
        if (code.isEmpty()) {
            showToast("请输入好友邀请码")
            return
        }
        HttpService.bindCode(code) {
            // The response may be null, in which case a null message is passed to showToast.
            showToast(it?.msg)
        }
    }

    override fun initViews() {
        // Submit is wired through a method reference, not through onClick.
        findViewById<Button>(R.id.tb_submit).setOnClickListener(this::onSubmitClick)
    }

    override fun onClick(v: View?) {
        // Every ID falls into the empty else branch, so clicks routed here do nothing.
        when(v?.id) {
            else -> {

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_bind_code
    }

    override fun getStatusBarColor(): Int {
        return R.color.white
    }
}
