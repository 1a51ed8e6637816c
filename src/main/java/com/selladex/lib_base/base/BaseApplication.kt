/*
 * Initialises the utility, key-value storage and dialog libraries with the application at process
 * start, then configures the event bus. A subclass that overrides onCreate has to call super for
 * any of this to run.
 */
package com.selladex.lib_base.base

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialogx.DialogX
import com.tencent.mmkv.MMKV

/**
 * Sets up the shared libraries before any screen or store uses them.
 */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        MMKV.initialize(this)
        DialogX.init(this)
        // Observers also receive events while their screen is in the background.
        LiveEventBus.config().lifecycleObserverAlwaysActive(true).autoClear(false)
    }
}
