/*
 * Delegates screen actions to shared services. The version check sends the installed version name,
 * logout clears the locally stored user, and the user-info fetch goes to HttpService. Results
 * reach the caller only through the callbacks passed straight through.
 */
package com.renlevex.app.activities.mine

import com.blankj.utilcode.util.AppUtils
import app.config.UserManager
import com.selladex.lib_base.base.BaseViewModel
import com.selladex.lib_base.utils.VersionModel
import com.renlevex.app.net.HttpService

class MineViewModel : BaseViewModel() {

    fun checkAppVersion(call: (VersionModel?) -> Unit) {
        val appVersionName = AppUtils.getAppVersionName()
        // call receives a nullable VersionModel, exactly as HttpService supplies it.
        HttpService.checkVersion(appVersionName, call)
    }

    fun logout() {
        UserManager.clearUser()
    }

    fun fetchUserInfo(call: (state: Boolean, message: String?) -> Unit) {
        HttpService.fetchUserInfo(call)
    }
}
