/*
 * Invokes the callback with whatever response the shared reference holds at run time.
 */
package com.renlevex.app.net

import kotlin.jvm.internal.Ref

class CheckContextCallback(private val callback: (IBaseResp<*>) -> Unit, private val resp: Ref.ObjectRef<IBaseResp<*>>) : () -> Unit {

    override fun invoke() {
        callback(resp.element)
    }
}
