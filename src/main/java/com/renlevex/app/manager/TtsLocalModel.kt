/*
 * Describes a speech clip: optional speaker, file path, text, duration and a default flag.
 */
package com.renlevex.app.manager

import com.selladex.lib_base.utils.IKeepAll
import com.renlevex.app.activities.copyvoice.SpkModel
import java.util.UUID

class TtsLocalModel(var item: SpkModel?, var path: String, var text: String, var duration: Long,var isDef:Boolean = false):IKeepAll {
    val createTime: Long = System.currentTimeMillis()

    /**
     * Random per instance, so identical clips still get distinct ids.
     */
    val id: String = UUID.randomUUID().toString()
    var resMp3Id:Int? = null
}
