/*
 * Passes the parsed pair to onResult and reports success only when its text part is empty, so any
 * error text gives false.
 */
package com.renlevex.app.net

import kotlin.jvm.internal.Ref

class SuccessCallback(
    private val onResult:(Boolean, String?, HashMap<String, Any>?)->Unit,
    private val holder:Ref.ObjectRef<Pair<String, HashMap<String, Any>>>,
):()->Unit{
    override fun invoke() {
        onResult(holder.element.first.isNullOrEmpty(),holder.element.first,holder.element.second)
    }
}
