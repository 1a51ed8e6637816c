/*
 * Shows contact details read from app config. The email is written into tv_email when its key
 * exists, and the QQ row is shown only when the "key_warn_qq" entry is found.
 */
package com.renlevex.app.activities.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.ConfigManager
import com.priveria.app.R
import com.renlevex.app.activities.AppBaseActivity

class FeedbackActivity : AppBaseActivity(), View.OnClickListener {

    companion object Launcher {
        fun start(mContext: Context) {
            val intent = Intent(mContext, FeedbackActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun initViews() {
        val value = ConfigManager.findAppConfig("key_warn_email")
        if (value != null) {
            findViewById<TextView>(R.id.tv_email).text = value.value
        }
        val qq = ConfigManager.findAppConfig("key_warn_qq")
        // Visibility is set in both branches, so the row follows the config whatever the layout's
        // default is.
        if (qq == null) {
            findViewById<RelativeLayout>(R.id.rl_qq).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_qq).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_qq).text = qq.value
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun getStatusBarColor(): Int {
        return R.color.white
    }
}
