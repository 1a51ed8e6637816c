/*
 * Hands this application instance to App.attachApplication once the base onCreate has run.
 */
package com.renlevex.app

import app.core.App
import com.selladex.lib_base.base.BaseApplication

class AppApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        App.attachApplication(this)
    }
}
