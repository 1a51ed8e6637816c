/*
 * Shows a text block taken from the app config entry "key_personal_android". onClick handles no
 * view IDs.
 */
package com.renlevex.app.activities.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.config.ConfigManager
import com.priveria.app.R
import com.renlevex.app.activities.AppBaseActivity

class CollectUserInfoActivity : AppBaseActivity(), View.OnClickListener {

    companion object Launcher {
        fun start(mContext: Context) {
            val intent = Intent(mContext, CollectUserInfoActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun initViews() {
        val value = ConfigManager.findAppConfig("key_personal_android")
        // A null result means no config entry for the key. tv_info then keeps whatever text the
        // layout defines.
        if (value != null) {
            findViewById<TextView>(R.id.tv_info).text = value.value
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_collect_info
    }

    override fun getStatusBarColor(): Int {
        return R.color.white
    }
}
