/*
 * Reduces the response to its isOk flag and message and passes both to the caller.
 */
package com.renlevex.app.net

import kotlin.jvm.internal.Ref

class CheckLimitCallback(private val resp: Ref.ObjectRef<IBaseResp<*>>, private val callback: (Boolean, String) -> Unit) : () -> Unit {

    override fun invoke() {
        val okFlag = resp.element.isOk()
        callback(okFlag, resp.element.msg)
    }
}
