/*
 * Serializable script entry; only content is nullable and defaults to null.
 */
package com.renlevex.app.manager

import com.selladex.lib_base.utils.IKeepAll
import java.io.Serializable

class ScriptItemModel(var dispenseReqId:String,var title: String, var content: String? = null) : IKeepAll,Serializable
