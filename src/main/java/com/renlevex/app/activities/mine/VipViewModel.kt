/*
 * Wraps the `HttpService` goods and order requests for `VipActivity`, showing the server's message
 * as a toast when a request returns no data.
 */
package com.renlevex.app.activities.mine

import android.content.Context

import app.common.ToastUtils2
import app.core.App

import com.selladex.lib_base.base.BaseViewModel
import com.renlevex.app.activities.mine.model.PayModel
import com.renlevex.app.db.model.GoodModel
import com.renlevex.app.net.HttpService

class VipViewModel : BaseViewModel() {

    fun fetchGoods(mContext: Context, goodType: Int, call: (goods: List<GoodModel>?) -> Unit) {
        // On a null list only the toast is shown and `call` is never invoked, so the caller gets
        // no callback in that case.
        HttpService.fetchGoods(goodType.toString()) { goods, msg ->
            if (goods == null) {
                ToastUtils2.show(mContext, msg)
            } else {
                call(goods)
            }
        }
    }

    fun createOrder(goodId: String, call: (PayModel?) -> Unit) {
        HttpService.createPayOrder(goodId) {
            val data = it?.data
            if (data == null) {
                // Falls back to a fixed "request failed" text when the response or its message is
                // null.
                val msg = it?.msg ?: "请求失败"
                ToastUtils2.show(App.appContext, msg)
            }

            // Always invoked, with null after a failure, so the caller can close its loading
            // dialog.
            call(data)

        }
    }
}
