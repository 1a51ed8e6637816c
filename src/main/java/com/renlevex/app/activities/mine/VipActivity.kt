/*
 * Shows the VIP goods list and runs the purchase flow through WeChat Pay. Loaded goods go into
 * `goods`, and exactly one item is marked `selected`; its description fills the info text.
 * Pressing pay checks the member level and the agreement checkbox, then asks for confirmation.
 * After that, `VipViewModel.createOrder` returns a `PayModel` whose WeChat fields are sent to the
 * WeChat app. The result comes back through `LiveEventBus` under `LiveEventKeys.payResultKey()`,
 * and a success refreshes the user info. The loading dialog opened before each request is closed
 * by the request callback, the pay result or `onStart`.
 */
package com.renlevex.app.activities.mine

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.App
import app.config.ConfigManager
import app.config.Router
import app.config.UserManager
import app.log.LogController
import app.model.link.WebLink
import app.network.ServerConfig
import app.privacy.DialogHelper
import app.privacy.LiveEventKeys

import com.priveria.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selladex.lib_base.widgets.recycler.BaseViewHolder
import com.selladex.lib_base.widgets.recycler.SimpleBaseAdapter
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.activities.mine.model.PayModel
import com.renlevex.app.db.model.GoodModel
import com.renlevex.app.net.HttpService

class VipActivity : AppBaseActivity(), View.OnClickListener {
    companion object {
        fun start(mContext: Context) {
            val intent = Intent(mContext, VipActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    private lateinit var mViewModel: VipViewModel
    private var adapter: SimpleBaseAdapter<GoodModel>? = null
    /**
     * The adapter is built on this same list instance, so it is cleared and refilled in place and
     * never reassigned.
     */
    private val goods = arrayListOf<GoodModel>()

    private fun resetPrivacy() {
        // This runs on every `initViews`, so the agreement must be ticked again each time the
        // screen is created.
        findViewById<CheckBox>(R.id.cbPrivacy)?.isChecked = false
    }

    private fun initGoodsList() {
        adapter =
            SimpleBaseAdapter(this, R.layout.layout_goods_item, goods, object : SimpleBaseAdapter.AdapterListener<GoodModel> {
                override fun onViewHolderCreated(holder: BaseViewHolder<GoodModel>) {
                    super.onViewHolderCreated(holder)
                    // The whole row is the click target, so a tap anywhere on an item reaches
                    // `onItemClick`.
                    holder.setClickListener(holder.itemView)
                }

                override fun onItemBound(holder: BaseViewHolder<GoodModel>, item: GoodModel, position: Int) {
                    holder.itemView.isSelected = item.selected
                    holder.getView<TextView>(R.id.tv_title)?.setText(item.title)
                }

                override fun onItemClick(holder: BaseViewHolder<GoodModel>, item: GoodModel, view: View) {
                    super.onItemClick(holder, item, view)
                    // Keeps the single-selection rule: only items equal (`==`) to the tapped one
                    // stay selected, and all others are cleared before the redraw.
                    goods.forEach {
                        it.selected = it == item
                    }
                    // If the tapped item's description is blank, `setVipInfo` ignores it and the
                    // previous text stays.
                    setVipInfo(item.description)
                    adapter?.notifyDataSetChanged()
                }

            })

        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = adapter

    }

    //设置文字效果
    private fun initServiceLink() {
        findViewById<TextView>(R.id.tv_help)?.let { textView ->
            val preContent = textView.text.trim().toString()
            // The link text is appended after the existing text, so its span starts at the old
            // length; for example, a 10-character text gives a span from 10 to 16 for the
            // 6-character suffix.
            val sb = SpannableStringBuilder("${preContent}联系客服>>")
            val index = preContent.length
            val clickEndIndex = index + "联系客服>>".length
            sb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Router.openWeChatService(this@VipActivity)
                }


            }, index, clickEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            sb.setSpan(
                ForegroundColorSpan(Color.parseColor("#02F7F0")),
                index,
                clickEndIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            textView.text = sb

            //设置这个之后 就可以 点击局部文字 都响应onclick方法了
            textView.movementMethod = LinkMovementMethod.getInstance()
        }


    }

    private fun observePayResult() {
        // Bound to this activity's lifecycle. A `false` result only closes the loading dialog,
        // with no message.
        LiveEventBus.get(LiveEventKeys.payResultKey(), Boolean::class.java).observe(this) { isOk ->
            dismissLoading()
            if (isOk) {
                showToast("支付成功")
                // The reply is ignored; the refresh lets later checks such as
                // `UserManager.isMaxLevel()` see the new membership.
                HttpService.fetchUserInfo { _, _ -> }
            }
        }
    }

    private fun loadGoods() {
        showWaitDialog("加载中...")
        // Needs `mViewModel`, which `initData` sets. `VipViewModel.fetchGoods` calls this block
        // only when the server returns a list.
        mViewModel.fetchGoods(this, HttpService.PurchaseType.BUY_VIP.goodType) {
            dismissLoading()
            goods.clear()
            it?.let { list -> goods.addAll(list) }
            // A selection flag that came from the server is kept; otherwise the first item is
            // selected. An empty list leaves `selected` null, and `setVipInfo(null)` changes
            // nothing.
            var selected = goods.firstOrNull { it.selected }
            if (selected == null) {
                selected = goods.getOrNull(0)?.apply {
                    this.selected = true
                }
            }

            setVipInfo(selected?.description)

            adapter?.notifyDataSetChanged()
        }
    }

    private fun setVipInfo(s: String?) {
        // Null or blank text is skipped, so earlier text (from config or another item) stays
        // shown. Literal backslash-n pairs become real line breaks, so "a\nb" as typed on the
        // server shows as two lines.
        if (!s?.trim().isNullOrEmpty()) {
            val tvVipInfo = findViewById<TextView>(R.id.tv_vip_info)
            tvVipInfo.text = s?.trim()?.replace("\\n", "\n")
        }
    }

    private fun confirmPurchase(goodModel: GoodModel) {
        DialogHelper.showConfirmDialog(
            this,
            "本产品为虚拟商品，由于虚拟产品的性质和特征，购买后不支持退货、换货，是否确认购买?",
            confirmText = "确认购买",
            callback = object : DialogHelper.DialogCallback {
                override fun onOk(dialog: Dialog?, msg: String?, tag: Any?) {
                    dialog?.dismiss()
                    showLoading()
                    // A null order closes the loading dialog here. A non-null one keeps the dialog
                    // open until `startWxPay` fails, the pay result arrives or `onStart` runs.
                    mViewModel.createOrder(goodModel.id.toString()) {
                        it?.apply {
                            startWxPay(it)
                        } ?: dismissLoading()
                    }
                }
            })
    }


    private fun checkPurchase(model: GoodModel) {
        // The member-level check comes before the agreement check, so members never see the
        // checkbox prompt.
        if (UserManager.isMaxLevel()) {
            showToast("您已是会员，无需购买;若有特殊需求,请联系客服")
            return
        }
        val isPrivacy = findViewById<CheckBox>(R.id.cbPrivacy).isChecked
        if (!isPrivacy) {
            showToast("请先阅读并同意星帆付费协议")
            return
        }
        confirmPurchase(model)
    }

    private fun startWxPay(model: PayModel) {
        val app_id = App.wxAppId
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, app_id, false)
        // Without the WeChat app no request is sent, and the loading dialog opened in
        // `confirmPurchase` is closed here.
        if (!api.isWXAppInstalled) {
            dismissLoading()
            showToast("请安装微信")
            return
        }
        // If the order has no WeChat payment data, no request is sent and the loading dialog is
        // closed, as no pay result will arrive.
        model.wxPayModel?.let {
            val request: PayReq = PayReq()
            request.appId = app_id
            request.partnerId = it.partnerId
            request.prepayId = it.prepayId
            request.nonceStr = it.nonceStr
            request.timeStamp = it.timestamp
            // `packageValue` and `signType` are fixed; every other field comes from the server's
            // order.
            request.packageValue = "Sign=WXPay"
            request.signType = "RSA"
            request.sign = it.sign
            api.sendReq(request)
        } ?: dismissLoading()

    }
    override fun initData() {
        super.initData()
        // Must run before `initViews`, because `loadGoods` and `confirmPurchase` use `mViewModel`.
        mViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(VipViewModel::class.java)
    }
    override fun initViews() {
        // A logged-out user leaves before any list, listener or observer is set up.
        if (!UserManager.isLoggedIn()) {
            showToast("请先登录")
            finish()
            return
        }

        initGoodsList()

        loadGoods()

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pay).setOnClickListener(this)

        findViewById<TextView>(R.id.tvService).setOnClickListener(this)

        resetPrivacy()

        initServiceLink()

        observePayResult()

        // This config text is shown first. A selected good with a non-blank description replaces
        // it when the goods callback runs later, because the last `setVipInfo` call wins.
        ConfigManager.findAppConfig("key_vip_info_android")?.let {
            setVipInfo(it.value)
        }
    }

    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_pay -> {
                // If nothing is flagged as selected, the first item is used; an empty list shows
                // the "nothing to buy" toast.
                val selected =
                    goods.firstOrNull { it.selected } ?: goods.getOrNull(0)
                selected?.apply {
                    checkPurchase(this)
                } ?: run {
                    showToast("无可购买的商品")
                }

            }

            R.id.tvService -> {
                Router.openWeb(this, WebLink(ServerConfig.vipHelpUrl, "付费协议"))
            }

            R.id.iv_close -> {
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun onRestart() {
        LogController.error(logTag, "----->onRestart")
        super.onRestart()
    }

    override fun onStart() {
        LogController.error(logTag, "----->onStart")
        super.onStart()

        // Returning from the WeChat app restarts this activity, so the loading dialog closes here
        // even if no pay result has arrived yet.
        dismissLoading()
    }
}
