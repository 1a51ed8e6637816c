/*
 * Shows an about screen whose rows open legal pages, a web page, fixed-text dialogs or a service
 * chat. Every row click goes through the one onClick on the activity. initViews looks up each row
 * by ID in the layout named by getLayoutId, registers the activity as its listener and fills the
 * version label. One row, rl_xxsy, opens its page only for a logged-in user and otherwise opens
 * the login screen through checkLoginThen.
 */
package com.renlevex.app.activities.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import app.model.link.WebLink
import app.config.Router
import app.config.UserManager
import app.network.ServerConfig
import app.privacy.DialogHelper
import com.priveria.app.R
import com.renlevex.app.activities.AppBaseActivity

class AboutActivity : AppBaseActivity(), View.OnClickListener {

    /**
     * Builds an explicit intent for this activity and starts it from whatever Context the caller
     * passes.
     */
    companion object Launcher {
        fun start(mContext: Context) {
            val intent = Intent(mContext, AboutActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    /**
     * Inflates dialog_admin with no parent view, so the dialog helper owns how the view is sized
     * and attached.
     */
    private fun showCustomDialog() {
        val view: View = View.inflate(this, R.layout.dialog_admin, null)
        DialogHelper.showViewDialog(this, view)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click does nothing.
        when (v?.id) {
            R.id.rl_user_xy -> {
                Router.openUserAgreement(this)
            }
            R.id.rl_ys_xy -> {
                Router.openPrivacyPolicy(this)
            }
            R.id.rl_xxsy -> {
                // The collected-info page opens only behind the login check below.
                checkLoginThen {
                    Router.openCollectUserInfo(this)
                }
            }
            R.id.rl_sdk -> {
                Router.openWeb(this, WebLink(ServerConfig.h5SdkUrl, "三方SDK列表"))
            }

            R.id.rl_ai_info -> {
                // trimIndent strips the shared leading indentation, so each line of the dialog
                // text starts at column zero. The blank line separating the two entries is kept.
                val aiInfo = """
                    模型1
                    模型名称：星火认知大模型
                    备案号：Anhui-XingHuoRenZhiDaMoXing-20230823

                    模型2
                    模型名称：云雀大模型
                    备案号：Beijing-YunQue-20230821 
                """.trimIndent()
                DialogHelper.showMessageDialog(
                    this,
                    msg = aiInfo,
                    title = "算法备案说明",
                )
            }

            R.id.rl_lxkf -> {
                Router.openWeChatService(this)
            }

            R.id.rl_kf -> {
                showCustomDialog()
            }

        }
    }

    /**
     * Runs block only when a user is logged in. Otherwise it opens login, and the block is dropped
     * rather than replayed after login.
     */
    private fun checkLoginThen(block: () -> Unit) {
        if (UserManager.isLoggedIn()) {
            block()
        } else {
            Router.openLogin(this)
        }
    }

    override fun initViews() {
        findViewById<RelativeLayout>(R.id.rl_user_xy).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_ys_xy).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_xxsy).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_sdk).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_version).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_ai_info).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_kf).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_lxkf).setOnClickListener(this)
        // Shows the installed app's version name, read at screen setup.
        findViewById<TextView>(R.id.tv_version).text = AppUtils.getAppVersionName()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun getStatusBarColor(): Int {
        return 2131034249
    }
}
