/*
 * Shows the retry toast that CozeExeRequest queues before it resubmits.
 */
package com.renlevex.app.net

import app.core.App
import app.common.ToastUtils2

object RetryLogger:()->Unit{
    override fun invoke() {
        ToastUtils2.instance.show( App.instance.appContext,"重试发送请求")
    }
}
