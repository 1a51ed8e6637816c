/*
 * Shows the signed-in user's account page: VIP status, masked phone number, free-use count, and
 * rows that open pay, feedback, about, account removal, bind-code, help and update screens. The
 * view model is created in initData; initViews then loads the user through refreshData/fetchData,
 * and every path ends in updateUi, which reads UserManager again and redraws. Views are looked up
 * through a per-view cache that is cleared in onDestroyView. A hidden click counter on the title
 * bar can turn on logging and open a debug server dialog.
 */
package com.renlevex.app.activities.main.fragments

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.TimeUtils
import com.priveria.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renlevex.app.activities.AppBaseFragment
import com.renlevex.app.activities.mine.MineViewModel
import com.renlevex.app.db.model.GoodModel
import app.log.LogController
import app.common.DebugDialogs
import app.common.KvStore
import app.common.ToastUtils2
import app.common.VersionChecker
import app.config.ConfigManager
import app.config.Router
import app.config.UserManager
import app.model.link.WebLink
import app.network.ServerConfig
import app.privacy.DialogHelper
import app.privacy.LiveEventKeys
import java.util.Date
import kotlin.math.max

class MineFragment : AppBaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    private lateinit var mViewModel: MineViewModel

    private val handler = Handler()

    override fun initData() {
        super.initData()
        // The view model is scoped to this fragment's own store, so it lives as long as the
        // fragment. The `!!` throws if no application is attached yet.
        mViewModel = ViewModelProvider(viewModelStore, ViewModelProvider.AndroidViewModelFactory(applicationOrNull!!)).get(MineViewModel::class.java)
    }

    override fun initViews() {
        LogController.error(logTag,"--->onShow")
        super.initViews()
        refreshData()
    }

    override fun onClick(v: View?) {
        activity?.also { act->
            when(v?.id){
                R.id.ll_pay
                ,R.id.tb_pay->{
                    // Guarded actions run only when a user is signed in; otherwise the login
                    // screen opens instead.
                    requireLogin {
                        Router.instance.openVip(act)
                    }
                }
                R.id.tb_out->{//退出登录
                    requireLogin {
                        // Logout runs first, then false is posted on the login-state key for other
                        // observers, and only then does updateUi redraw from UserManager.
                        mViewModel.logout()
                        LiveEventBus.get<Boolean>(LiveEventKeys.loginStateEvent()).post(false)
                        updateUi()
                    }
                }
                R.id.rl_feedback->{
                    Router.instance.openFeedback(act)
                }
                R.id.rl_logout->{
                    Router.instance.openLogout(act)
                }
                R.id.rl_about->{
                    Router.instance.openAbout(act)
                }
                R.id.rl_bind_code->{
                    requireLogin {
                        Router.instance.openUserBindCode(act)
                    }
                }
                R.id.rl_test->{
                    // A missing config entry or an empty url does nothing, so the row is silent in
                    // that case.
                    ConfigManager.findAppConfig("key_inside_test")?.run {
                        if (url.isNotEmpty()){
                            Router.instance.openWeb(act,WebLink(url))
                        }
                    }
                }
                R.id.rl_tishi->{
                    activity?.also {
                        DialogHelper.showAiHintDialog(it, false)
                    }
                }
                R.id.rl_kf_help->{
                    activity?.also {
                        Router.instance.openWeChatService(it)
                    }
                }
                R.id.rl_update->{
                    // If the callback delivers null, the loading spinner is dismissed and nothing
                    // else is shown.
                    showLoading()
                    mViewModel.checkAppVersion {
                        dismissLoading()
                        it?.apply {
                            val curVersion = AppUtils.getAppVersionName()
                            // A positive result from compareVersions(current, remote) opens the
                            // update dialog; zero or negative shows the already-up-to-date toast.
                            val ret = VersionChecker.compareVersions(curVersion,this.nVersion)
                            if (ret > 0){
                                VersionChecker.showUpdateDialog(act, this)
                            }else{
                                showToast("已是最新版本!")
                            }
                        }
                    }
                }
            }
        }
    }

    private fun requireLogin(block:()->Unit){
        if (UserManager.instance.isLoggedIn()){
            block.invoke()
        }else{
            Router.instance.openLogin(requiredActivity)
        }
    }

    private fun fetchData(){
        if (UserManager.instance.isLoggedIn()){
            // The UI is redrawn after the fetch whether or not it succeeded; a failure only adds a
            // toast with the message.
            mViewModel.fetchUserInfo {isOK,msg->
                if (!isOK){
                    showToast(msg)
                }
                if (UserManager.instance.isMaxLevel()){
                    updateUi()
                }else{
                    updateUi()
                }
            }
        }
    }

    private fun refreshData(){
        // Signed-in users are redrawn only after the network fetch returns; signed-out users are
        // redrawn at once.
        if (UserManager.instance.isLoggedIn()){
            fetchData()
        }else{
            updateUi()
        }
    }

    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Only successful lookups are cached, so an id missing from the layout is searched again on
     * every call.
     */
    private fun findCachedView(id:Int) = viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache holds views from the old hierarchy, so it must be emptied here or a recreated
        // view would get stale references.
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun onStart() {
        LogController.error(logTag,"--->onStart")
        super.onStart()
    }

    override fun onResume() {
        LogController.error(logTag,"--->onResume")
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateUi()
        (findCachedView(R.id.rl_feedback) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.tb_out) as Button).setOnClickListener(this)
        (findCachedView(R.id.ll_pay) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.rl_logout) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.tb_pay) as Button).setOnClickListener(this)
        (findCachedView(R.id.rl_test) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.rl_bind_code) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.rl_about) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.rl_kf_help) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.rl_tishi) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.rl_update) as RelativeLayout).setOnClickListener(this)
        setupViews()
        val mBindConfig = ConfigManager.findAppConfig("key_bindCode")
        // The bind-code row is shown only when the "key_bindCode" config entry exists.
        findCachedView(R.id.rl_bind_code)?.visibility = if (mBindConfig == null){
            View.GONE
        } else {
            View.VISIBLE
        }
        setupDebugClick()
    }

    private fun setupViews() {
    }

    // 10秒内连续点击标题栏超过5次开启日志
    private fun setupDebugClick() {
        val view = findCachedView(R.id.titleBar)
        if (view != null) {
            val debugFirstClickNum = intArrayOf(0)
            val debugFirstClickNumTime = longArrayOf(-1L)
            // The counter is bumped before check runs, so the sixth click within 10 seconds of the
            // first one triggers. Between 10 and 30 seconds, clicks are still counted but can
            // neither trigger nor reset. After 30 seconds, the next click only resets the count
            // and start time. The click after that starts a new window with count 1.
            val check = {
                if (debugFirstClickNumTime[0] <= 0) {
                    // 第一次点击
                    debugFirstClickNumTime[0] = System.currentTimeMillis()
                }

                if (System.currentTimeMillis() - debugFirstClickNumTime[0] < 1000 * 10) {
                    // 10秒内
                    if (debugFirstClickNum[0] > 5) {
                        // 连续点击超过5次
                        ToastUtils2.instance.show(
                            view.context,
                            "c_all;开启日志了;下次重启后恢复"
                        )
                        LogController.setEnabled(true)
                        LogController.info(logTag, "开启日志...")
                        // The count and start time are reset so that the next trigger needs a
                        // fresh run of clicks.
                        debugFirstClickNum[0] = 0
                        debugFirstClickNumTime[0] = -1
                        activity?.also {
                            DebugDialogs.showDebugLogin(it, ServerConfig.baseUrl){
                                    name, ip ->
                                KvStore(it).put(DebugDialogs.getDebugKey(), ip)
                                // The chosen server address is saved under the debug key before
                                // the process exits, so it is only read on the next start.
                                System.exit(0)
                            }
                        }

                    }
                } else {
                    if (System.currentTimeMillis() - debugFirstClickNumTime[0] > 1000 * 30) {
                        // 30秒外 重新计时
                        debugFirstClickNum[0] = 0
                        debugFirstClickNumTime[0] = -1
                    }
                }
            }
            view.setOnClickListener {
                debugFirstClickNum[0]++
                check()
            }
        }
    }

    /**
     * With no data, the default VIP title is shown and the price line is blank. The data is also
     * kept as the pay row's tag.
     */
    fun updateUi(data: GoodModel? = null) {
        val user = UserManager.instance.getUser()
        val isLoged = user != null
        val isMax = UserManager.instance.isMaxLevel()
        var phone = user?.phone ?: ""

        // For max-level users, the expiry line formats levelEndTime as yyyy-MM-dd. A missing user
        // or time falls back to 0, which is the epoch date.
        if (isMax) {
            (findCachedView(R.id.tb_pay) as Button).visibility = View.GONE
            (findCachedView(R.id.tv_vip_text) as TextView).text = "您已成为VIP"
            (findCachedView(R.id.tv_vip_price) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.tv_vip_price) as TextView).text =
                "${TimeUtils.date2String(Date(user?.levelEndTime ?: 0), "yyyy-MM-dd")}到期"
            (findCachedView(R.id.tv_vip_price) as TextView).setTextColor(Color.parseColor("#ffffff"))
            (findCachedView(R.id.tv_free_num) as TextView).visibility = View.GONE
        } else {
            (findCachedView(R.id.tb_pay) as Button).visibility = View.VISIBLE

            (findCachedView(R.id.ll_pay) as LinearLayout).tag = data
            (findCachedView(R.id.tv_vip_text) as TextView).text = data?.title ?: "成为VIP,随心使用"
            (findCachedView(R.id.tv_vip_price) as TextView).text = data?.subTitle ?: ""
            (findCachedView(R.id.tv_vip_price) as TextView).setTextColor(Color.parseColor("#ffFF0A00"))

            (findCachedView(R.id.tv_free_num) as TextView).visibility = View.GONE
            // Every "%s" in the configured text is replaced by the remaining count, clamped at
            // zero, so an aiChatNum of -2 shows as "0". The text is set even though the view stays
            // hidden.
            val numstr = (ConfigManager.findAppConfig("key_android_free_num_str"))?.value ?: "免费用户可免费使用10次"
            (findCachedView(R.id.tv_free_num) as TextView).text = numstr.replace(
                "%s",
                "${max(0, user?.aiChatNum ?: 0)}", false)
        }
        // Numbers with 11 or more characters are masked, and shorter ones are shown as they are.
        // The masked form keeps the first 3 characters and everything from index 7 on, so
        // "13812345678" becomes "138****5678". The length check keeps both substring calls in
        // range.
        if (phone.length >= 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length)
        }
        (findCachedView(R.id.tv_phone) as TextView).text = phone
        // The phone row, the account-removal row and the login/logout button label all follow
        // whether a user object exists.
        findCachedView(R.id.rl_phone)?.visibility = if (isLoged) View.VISIBLE else View.GONE
        (findCachedView(R.id.tb_out) as Button?)?.text = if (isLoged) {
            "退出登录"
        } else {
            "立即登录"
        }
        findCachedView(R.id.rl_logout)?.visibility = if (!isLoged) View.GONE else View.VISIBLE

        LogController.error(logTag, "packageName--->${context?.packageName}")
        LogController.error(logTag, "BuildConfig--->c_all")
    }
}
