/*
 * Starts the Umeng common SDK: initSdk logs a debug line, then runs UMConfigure.preInit and
 * UMConfigure.init, both with the application context, app key and channel.
 */
package app.privacy

import android.content.Context
import app.log.LogController
import com.umeng.commonsdk.UMConfigure

object UmengInitializer {
    private val appKey = "YOUR_UMENG_APP_KEY"
    private val channel = "c_all"

    private fun init(context: Context) {
        UMConfigure.init(
            context.applicationContext,
            appKey,
            channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
    }

    /**
     * Keeps the preInit-then-init order together in one public entry point.
     */
    fun initSdk(context: Context) {
        LogController.debug("MyDebug", "initUMengSdk------>初始化SDK")
        preInit(context.applicationContext)
        init(context.applicationContext)
    }

    private fun preInit(context: Context) {
        UMConfigure.preInit(context.applicationContext, appKey, channel)
    }


}
