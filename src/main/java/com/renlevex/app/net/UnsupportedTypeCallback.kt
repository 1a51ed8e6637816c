/*
 * Reports an unknown CozeExeRequest key to onResult as a failure with no data.
 */
package com.renlevex.app.net

class UnsupportedTypeCallback(
    private val onResult:(Boolean, String, HashMap<String, Any>?)->Unit
):()->Unit{
    override fun invoke() {
        onResult(false,"类型不支持",null)
    }
}
