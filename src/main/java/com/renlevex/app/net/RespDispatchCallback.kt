/*
 * Calls the given callback with the response stored in the shared reference when run.
 */
package com.renlevex.app.net

import kotlin.jvm.internal.Ref

class RespDispatchCallback(private val callback: (IBaseResp<*>) -> Unit, private val resp: Ref.ObjectRef<IBaseResp<*>>) : () -> Unit {

    override fun invoke() {
        callback(resp.element)
    }
}
