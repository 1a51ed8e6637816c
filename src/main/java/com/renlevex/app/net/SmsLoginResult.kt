/*
 * Calls onResult with the computed success flag and the reply's msg. The fixed fallback text is
 * used when the holder is empty.
 */
package com.renlevex.app.net

import kotlin.jvm.internal.Ref

class SmsLoginResult(
    private val onResult:(Boolean, String)->Unit,
    private val success:Ref.BooleanRef,
    private val response:Ref.ObjectRef<IBaseResp<*>?>,
):()->Unit{
    override fun invoke() {
        val msg = response.element?.msg ?: "发送失败"
        onResult(success.element, msg)
    }
}
