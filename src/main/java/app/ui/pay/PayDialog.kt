/*
 * Shows a purchase sheet listing goods of one product type, lets the user pick one and pays for it
 * through the WeChat SDK. Each show reloads the goods and subscribes to the payment-result event
 * on the bus, and dismiss removes that subscription. A pay click passes the agreement checkbox,
 * then a confirmation text chosen by product type, then server order creation and finally a PayReq
 * sent to WeChat. The result arrives later as a Boolean event, which hides the wait dialog and, on
 * success, refreshes the user info before closing.
 */
package app.ui.pay

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastUtils2
import app.config.Router
import app.core.App
import app.model.link.WebLink
import app.network.ServerConfig
import app.privacy.DialogHelper
import app.privacy.LiveEventKeys
import com.priveria.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialogx.dialogs.WaitDialog
import com.selladex.lib_base.widgets.recycler.BaseViewHolder
import com.selladex.lib_base.widgets.recycler.SimpleBaseAdapter
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.renlevex.app.activities.mine.model.PayModel
import com.renlevex.app.db.model.GoodModel
import com.renlevex.app.net.HttpService

class PayDialog(activity: FragmentActivity, private var productType:HttpService.PurchaseType) :
    Dialog(activity, 2131690000) {

    var activity = activity
    /**
     * List backing the adapter; loadGoods refills it and item clicks leave at most one entry
     * selected.
     */
    private val goods = ArrayList<GoodModel>()
    private var adapter: SimpleBaseAdapter<GoodModel>? = null
    //支付通知
    private var observer: Observer<Boolean>? = null
    /**
     * Removing the bus observer here pairs with observeEvents in show, so a dismissed dialog no
     * longer reacts to payment results.
     */
    override fun dismiss() {
        super.dismiss()
        unobserveEvents()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427419)
        initGoodsList()
        initPrivacy()

        bindClickListeners()
    }

    override fun show() {
        super.show()
        // Goods are fetched on every show (show runs onCreate first on the first show).
        loadGoods()
        observeEvents()
    }

    private fun bindClickListeners() {
        findViewById<View>(R.id.v_top_close)?.setOnClickListener(::onCloseClick)
        findViewById<TextView>(R.id.tv_pay)?.setOnClickListener(::onPayClick)
    }

    /**
     * The observer is bound to the activity's lifecycle, and the same instance is reused until
     * unobserveEvents clears it.
     */
    private fun observeEvents() {
        if (observer == null) {
            observer = Observer<Boolean> { onPaymentEvent(it) }
        }
        LiveEventBus.get(LiveEventKeys.payResultKey(), Boolean::class.java)
            .observe(activity, observer!!)
    }

    private fun unobserveEvents() {
        if (observer != null) {
            LiveEventBus.get(LiveEventKeys.payResultKey(), Boolean::class.java)
                .removeObserver(observer!!)
        }
        observer = null
    }

    fun hideWaitDialog() {
        WaitDialog.dismiss()
    }

    private fun initPrivacy() {
        // The agreement box starts unchecked whenever the view is created, so buyIfAgreed blocks
        // purchase until the user ticks it.
        findViewById<CheckBox>(R.id.cbPrivacy).isChecked = false
        findViewById<TextView>(R.id.tvService).setOnClickListener(::onServiceClick)
    }

    private fun initGoodsList() {
        adapter = SimpleBaseAdapter(
            activity,
            2131427457,
            goods,
            object : SimpleBaseAdapter.AdapterListener<GoodModel> {
                override fun onViewHolderCreated(holder: BaseViewHolder<GoodModel>) {
                    super.onViewHolderCreated(holder)
                    holder.setClickListener(holder.itemView)
                }

                override fun onItemBound(
                    holder: BaseViewHolder<GoodModel>,
                    item: GoodModel,
                    position: Int
                ) {
                    holder.itemView.isSelected = item.selected
                    holder.getView<TextView>(R.id.tvTitle)?.text = item.title
                }

                override fun onItemClick(
                    holder: BaseViewHolder<GoodModel>,
                    item: GoodModel,
                    view: View
                ) {
                    super.onItemClick(holder, item, view)
                    // Single selection: the tapped item becomes selected, every other is cleared,
                    // then the whole list is redrawn.
                    goods.forEach {
                        it.selected = it == item
                    }
                    adapter?.notifyDataSetChanged()
                }

                override fun onItemLongClick(
                    holder: BaseViewHolder<GoodModel>,
                    item: GoodModel,
                    view: View
                ): Boolean {
                    return super.onItemLongClick(holder, item, view)
                }
            }
        )

        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(
            activity
        )
        findViewById<RecyclerView>(R.id.rv_goods).adapter = adapter
    }

    /**
     * The wait dialog covers the request and is hidden in both outcomes; a null list keeps the
     * previous goods and shows the server message instead.
     */
    private fun loadGoods() {
        showWait("加载中...")
        HttpService.fetchGoods(productType.goodType.toString()) { _goods ,msg->
            hideWaitDialog()
            if (_goods != null) {
                goods.clear()
                goods.addAll(_goods)

                // Goods are ordered by ascending currentPrice, so prices 30, 12, 18 are listed as
                // 12, 18, 30.
                if (goods.size > 1) {
                    goods.sortWith(Comparator { a, b -> compareValues(a.currentPrice, b.currentPrice) })
                }

                // If the server marks nothing selected, the first entry after sorting, the
                // cheapest, is preselected.
                if (!goods.any { it.selected }) {
                    goods.getOrNull(0)?.selected = true
                }

                adapter?.notifyDataSetChanged()
            } else {
                ToastUtils2.show(activity, msg)
            }
        }
    }

    /**
     * The confirmation text depends on the product type: voice cloning and word packs get their
     * own refund rules, other types a generic no-return notice.
     */
    fun showConfirm(goodModel: GoodModel) {
        val message = when (productType) {
            HttpService.PurchaseType.BUY_COPY_SIZE -> "克隆音色使用规则\n" +
                    "1、鉴于虚拟商品的特殊性质，若需退款，情况如下：若购买的克隆音色已完成克隆，则不支持退款；若购买的克隆音色尚未完成克隆，在退款后该克隆音色将失效。如有任何疑问，请前往“我的 - 关于抖播助手 - 联系客服\n"

            HttpService.PurchaseType.BUY_WORD -> "字数加油包消耗规则：\n" +
                    "1、字数加油包不存在过期时间，其字数可进行叠加累积  \n" +
                    "2、消耗顺序上，优先使用套餐内包含的字数，待套餐内字数消耗完全之后，才开始消耗字数加油包  \n" +
                    "3、因虚拟商品具有特殊性，若有退款需求，将扣除已消耗的字数所对应的费用。如有疑问，请前往“我的 - 关于抖播助手 - 联系客服\n"

            else -> "本产品为虚拟商品，由于虚拟产品的性质和特征，购买后不支持退货、换货，是否确认购买?"
        }

        DialogHelper.showConfirmDialog(
            activity,
            message,
            confirmText = "确认购买",
            callback = object : DialogHelper.DialogCallback {
                override fun onOk(dialog: Dialog?, text: String?, data: Any?) {
                    dialog?.dismiss()
                    showWait("加载中...")
                    val goodId = goodModel.id.toString()
                    // The wait dialog shown before ordering stays up while WeChat handles payment
                    // and is hidden by onPaymentEvent; here only a failed order hides it.
                    createOrder(goodId) { order ->
                        if (order != null) {
                            startWxPay(order)
                        } else {
                            hideWaitDialog()
                        }
                    }
                }

                override fun onCancel(dialog: Dialog?, data: Any?) {
                    super.onCancel(dialog, data)
                }
            })
    }

    fun showWait(hint: String, canCancel: Boolean = true) {
        WaitDialog.show(hint).setCancelable(canCancel)
    }

    fun buyIfAgreed(item: GoodModel) {
        if (!findViewById<CheckBox>(R.id.cbPrivacy).isChecked) {
            toast("请先阅读并同意抖播付费协议")
            return
        }
        showConfirm(item)
    }

    /**
     * Failure toasts use the application context; the callback runs in every case, receiving null
     * when the response or its data is missing.
     */
    fun createOrder(goodId: String, call: (PayModel?) -> Unit) {
        HttpService.createPayOrder(goodId) {
            if (it?.data == null)
                ToastUtils2.show(App.instance.getAppContext(),it?.msg?:"请求失败")
            call.invoke(it?.data)
        }
    }


    private fun startWxPay(order: PayModel) {
        val wxAppId = App.instance.wxAppId
        val api = WXAPIFactory.createWXAPI(activity, wxAppId, false)
        // Without the WeChat app no request can be sent, so the wait dialog is hidden and the user
        // is told to install it.
        if (!api.isWXAppInstalled) {
            hideWaitDialog()
            toast("请安装微信")
            return
        }
        // Order fields map onto the WeChat PayReq; packageValue and signType are fixed, the rest
        // come from the server's prepay data.
        val data = order.wxPayModel
        if (data != null) {
            val request = PayReq()
            request.appId = wxAppId
            request.partnerId = data.partnerId
            request.prepayId = data.prepayId
            request.nonceStr = data.nonceStr
            request.timeStamp = data.timestamp
            request.packageValue = "Sign=WXPay"
            request.signType = "RSA"
            request.sign = data.sign
            api.sendReq(request)
        }

    }

    fun toast(message: String?) {
        // Null or empty messages are dropped, so callers can pass server text without checking it.
        if (message.isNullOrEmpty()) return
        ToastUtils2.show(activity, message)
    }

    fun onCloseClick(view: View) {
        dismiss()
    }

    fun onPayClick(view: View) {
        // Falls back to the first item if none is selected; an empty list shows a no-goods toast
        // instead.
        val item = goods.firstOrNull { it.selected } ?: goods.getOrNull(0)
        if (item == null) {
            ToastUtils2.show(activity,"无可购买的商品")
            return
        }
        buyIfAgreed(item)
    }

    fun onServiceClick(view: View) {
        Router.openWeb(
            activity,
            WebLink(ServerConfig.vipHelpUrl, "付费协议")
        )
    }

    private fun onPaymentEvent(isOk: Boolean) {
        hideWaitDialog()
        if (isOk) {
            // On success the user info is refreshed before closing, and dismiss runs whatever that
            // request returns.
            HttpService.fetchUserInfo() {  _, _->dismiss() }
        }
    }

}
