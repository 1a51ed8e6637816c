package com.renlevex.app.activities.copyvoice

import app.core.App
import app.privacy.PermissionHelper

/**
 * Denial runs the supplied action; grant posts a toast through the dialog after 100 ms.
 */
class PermissionCallback(
    private val deniedAction: () -> Unit,
    private val spkDialog: SpkManagerDialog
) : PermissionHelper.PermissionCallback {
    override fun onGranted() {
        App.mainHandler.postDelayed({ spkDialog.showToast("没有权限，请到手机设置打开录音权限") }, 100)
    }

    override fun onDenied() = deniedAction()
}
