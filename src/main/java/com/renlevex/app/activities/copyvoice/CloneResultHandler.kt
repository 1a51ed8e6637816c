/*
 * Receives the clone outcome (ok flag and voice id) and hands it, with the dialog and shared path
 * reference, to CloneAction via BackgroundTaskHelper.runTask.
 */
package com.renlevex.app.activities.copyvoice

import app.thread.BackgroundTaskHelper
import kotlin.jvm.internal.Ref

class CloneResultHandler(
    private val spkDialog: SpkManagerDialog,
    private val pathRef: Ref.ObjectRef<String>
) : (Boolean, String) -> Unit {

    override fun invoke(ok: Boolean, voiceId: String) {
        BackgroundTaskHelper.runTask(CloneAction(spkDialog, ok, voiceId, pathRef))
    }
}
