package app.core

import android.content.Context

object AppGlobalConfig {
    val deviceId: String
        get() = App.deviceId

    fun getAppContext(): Context = App.context
}
