/*
 * Shows the login-expired toast that IBaseResp.verify() queues on a timeout code.
 */
package com.renlevex.app.net

import app.core.App
import app.common.ToastUtils2

object SessionExpiredHandler:()->Unit{
    override fun invoke() {
        ToastUtils2.instance.show( App.instance.appContext,"登录过期，请重新登录!")
    }
}
