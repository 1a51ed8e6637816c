/*
 * Passes a failed CozeExeRequest to onResult with the held response's msg and no data.
 */
package com.renlevex.app.net

import kotlin.jvm.internal.Ref

class FailureCallback(
    private val onResult:(Boolean, String?, HashMap<String, Any>?)->Unit,
    private val response:Ref.ObjectRef<IBaseResp<HttpService.CozeExeModel>>,
):()->Unit{
    override fun invoke() {
        onResult(false, response.element.msg,null)
    }
}
