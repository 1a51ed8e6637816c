/*
 * Serializable script holding ordered items and string parameters, with display text built from
 * them.
 */
package com.renlevex.app.manager

import com.selladex.lib_base.utils.IKeepAll
import java.io.Serializable

class ScriptModel(var localId: String) : IKeepAll,Serializable {
    var isDef = false
    var createTime:Long = -1L
    var scriptItems = arrayListOf<ScriptItemModel>()
    var param = hashMapOf<String,String>()
    /**
     * Each item adds its content plus two newlines, so items "a","b" give "a\n\nb\n\n".
     */
    val showText: String get() {
        val buffer = StringBuffer()
        for (it in scriptItems) {
            buffer.append(it.content).append("\n\n")
        }
        return buffer.toString()
    }
}
