package app.core

import app.common.ToastUtils2
import app.thread.BackgroundTaskHelper

object ToastDispatcher {

    fun show(message: String?) {
        // Posted to the main thread, and any exception is printed there rather than reaching the
        // caller.
        BackgroundTaskHelper.execute {
            try {
                ToastUtils2.show(App.context, message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
