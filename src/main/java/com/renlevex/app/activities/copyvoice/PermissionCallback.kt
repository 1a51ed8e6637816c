package com.renlevex.app.activities.copyvoice

import app.core.App
import app.privacy.PermissionHelper

/**
 * Grant runs the supplied action; denial posts a toast through the dialog after 100 ms.
 */
class PermissionCallback(
    private val grantedAction: () -> Unit,
    private val spkDialog: SpkManagerDialog
) : PermissionHelper.PermissionCallback {
    override fun onDenied() {
        App.mainHandler.postDelayed({ spkDialog.showToast("没有权限，请到手机设置打开录音权限") }, 100)
    }

    override fun onGranted() = grantedAction()
}
