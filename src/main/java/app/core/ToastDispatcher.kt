package app.core

import app.common.ToastUtils2
import app.util.BackgroundTaskHelper

object ToastDispatcher {

    fun show(message: String?) {
        // Runs as a background task, and any exception is printed there rather than reaching the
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
