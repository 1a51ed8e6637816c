/*
 * Generic server reply with code, msg and data. isOk() checks for code 0, while verify() accepts
 * only ServerConfig.defaultCode.
 */
package com.renlevex.app.net

import app.network.ServerConfig
import app.privacy.LiveEventKeys
import com.jeremyliao.liveeventbus.LiveEventBus
import app.thread.BackgroundTaskHelper
import com.selladex.lib_base.net.IResp

class IBaseResp<T>(
    var code:Int=-1,
    var msg:String="",
):IResp{
    var data:T?=null
    override fun isOk():Boolean{
        return code==0
    }
    override fun verify():Boolean{
        if (code== ServerConfig.defaultCode){
            return true
        }
        if (code==ServerConfig.timeoutErrorCode){
            // A timeout code queues SessionExpiredHandler and posts false to the login-state key,
            // and verify() still returns false.
            BackgroundTaskHelper.execute(SessionExpiredHandler)
            LiveEventBus.get<Boolean>(LiveEventKeys.loginStateKey()).post(false)
        }
        return false
    }
}
