/*
 * Adapts a three-argument result callback by passing the ok flag and message, with onSuccess and
 * the dialog, to a ResultDispatchAction run via BackgroundTaskHelper.
 */
package com.renlevex.app.activities.copyvoice

import app.thread.BackgroundTaskHelper

class ResultHandler(
    private val onSuccess: () -> Unit,
    private val spkDialog: SpkManagerDialog
) : (Boolean, String, String?) -> Unit {

    override fun invoke(isOk: Boolean, msg: String, voiceSdk: String?) {
        BackgroundTaskHelper.runTask(ResultDispatchAction(isOk, onSuccess, spkDialog, msg))
    }
}
