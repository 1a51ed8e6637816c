/*
 * Central launcher for the app's screens: each open method hands a Context, and any parameters, to
 * the target activity's own start or launcher. Paid chat is gated on UserManager.hasPaidAccess and
 * falls back to the VIP upgrade dialog, whose OK button leads to openVip. The legal pages reuse
 * openWeb with server URLs, and the customer-service entry goes through the WeChat SDK or shows a
 * toast instead.
 */
package app.config

import android.app.Activity
import android.app.Dialog
import android.content.Context
import app.common.ToastUtils2
import app.core.App
import app.model.link.WebLink
import app.network.ServerConfig
import app.privacy.DialogHelper
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.renlevex.app.activities.aicreate.AiCreateActivity
import com.renlevex.app.activities.aitext.BatchAiTextActivity
import com.renlevex.app.activities.aitext.CreateAiTextActivity
import com.renlevex.app.activities.chat.IMActivity
import com.renlevex.app.activities.copyvoice.CopyTextEditActivity
import com.renlevex.app.activities.copyvoice.CopyVoiceActivity
import com.renlevex.app.activities.login.LoginActivity
import com.renlevex.app.activities.main.MainActivity
import com.renlevex.app.activities.mine.AboutActivity
import com.renlevex.app.activities.mine.CollectUserInfoActivity
import com.renlevex.app.activities.mine.FeedbackActivity
import com.renlevex.app.activities.mine.LogoutActivity
import com.renlevex.app.activities.mine.UserBindCodeActivity
import com.renlevex.app.activities.mine.VipActivity
import com.renlevex.app.activities.web.WebActivity
import com.renlevex.app.db.model.RoleContentInfo
import com.renlevex.app.manager.ScriptModel

object Router {
    /**
     * Returns the object itself, so callers can write Router.instance as well as Router.
     */
    val instance get() = this

    fun openAbout(mContext: Context) {
        AboutActivity.start(mContext)
    }

    fun openAiCreate(mContext: Context, param: RoleContentInfo) {
        AiCreateActivity.start(mContext, param)
    }

    fun openCreateAiText(mContext: Context, params: CreateAiTextActivity.ThemeParams) {
        CreateAiTextActivity.launcher.start(mContext, params)
    }
    fun openBatchAiText(context: Context, params: ScriptModel) {
        BatchAiTextActivity.start(context,params)
    }


    /**
     * Entry is allowed for max-level users or while the stored AI chat count is above zero;
     * otherwise no activity starts and only the upgrade dialog appears.
     */
    fun openIm(mContext: Context, param: IMActivity.ChatLauncher.ChatParam) {
        if (UserManager.hasPaidAccess()) {
            IMActivity.launch(mContext, param)
        } else {
            showLoginDialog(mContext)
        }
    }

    fun openCollectUserInfo(mContext: Context) {
        CollectUserInfoActivity.start(mContext)
    }

    /**
     * Needs an Activity because the result comes back to it with requestCode.
     */
    fun openCopyTextEdit(mContext: Activity, txt: String, requestCode: Int) {
        mContext.startActivityForResult(
            CopyTextEditActivity.launcher.buildIntent(
                mContext,
                CopyTextEditActivity.InputData(txt)
            ),
            requestCode
        )
    }

    /**
     * shouldPlay defaults to false and travels inside InputData together with the text.
     */
    fun openCopyVoice(mContext: Context, txt: String, shouldPlay: Boolean = false) {
        CopyVoiceActivity.launcher.start(mContext, CopyVoiceActivity.InputData(txt, shouldPlay))
    }

    fun openLogout(mContext: Context) {
        LogoutActivity.start(mContext)
    }

    fun openFeedback(mContext: Context) {
        FeedbackActivity.start(mContext)
    }

    fun openLogin(mContext: Context) {
        LoginActivity.start(mContext)
    }

    fun openMain(mContext: Context) {
        MainActivity.start(mContext)
    }

    fun openUserBindCode(mContext: Context) {
        UserBindCodeActivity.start(mContext)
    }

    fun openVip(mContext: Context) {
        VipActivity.start(mContext)
    }

    fun openWeb(mContext: Context, data: WebLink) {
        WebActivity.launcher.start(mContext, data)
    }

    fun openPrivacyPolicy(mContext: Context) {
        // The title is a fixed display string; the URL is read from ServerConfig at call time.
        openWeb(mContext, WebLink(ServerConfig.privacyUrl, "隐私协议"))
    }

    fun openUserAgreement(mContext: Context) {
        openWeb(mContext, WebLink(ServerConfig.serviceUrl, "用户协议"))
    }

    fun openWeChatService(mContext: Context) {
        // A new API object is built from the app's configured app id on every call.
        val wxApi = WXAPIFactory.createWXAPI(
            mContext,
            App.instance.wxAppId
        )
        // The request is sent only when the installed client reports a supported API level at or
        // above this threshold; below it the user gets a toast.
        if (wxApi.wxAppSupportAPI >= 671090490) {
            val req = WXOpenCustomerServiceChat.Req()
            req.corpId = "YOUR_CORP_ID"
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
            wxApi.sendReq(req)
        } else {
            ToastUtils2.instance.show(mContext, "请安装微信或升级到微信最新版本")
        }
    }

    /**
     * Shows the VIP upgrade dialog; only onOk is overridden, and it opens the VIP screen with the
     * same context.
     */
    fun showLoginDialog(mContext: Context) {
        DialogHelper.showVipUpgradeDialog(mContext, object : DialogHelper.DialogCallback {
            override fun onOk(dialog: Dialog?, action: String?, data: Any?) {
                openVip(mContext)
            }
        })
    }

    /**
     * Only shows a toast; no screen is opened.
     */
    fun showQuotaExceeded(mContext: Context) {
        ToastUtils2.instance.show(mContext, "免费用户次数已使用完，升级VIP可随心用");
    }
}
