/*
 * Connects the login screen to HttpService. loginWithCode saves the returned user when one comes
 * back and clears the stored user otherwise, then reports whether a user arrived along with the
 * response message. sendSmsCode passes its arguments and callback through unchanged.
 */
package com.renlevex.app.activities.login

import app.config.UserManager
import com.selladex.lib_base.base.BaseViewModel
import com.renlevex.app.net.HttpService

class LoginViewModel : BaseViewModel() {
    fun loginWithCode(phone: String, code: String, call: (Boolean, String?) -> Unit) {
        HttpService.loginByPhone(phone, code) { resp ->
            val user = resp?.data
            if (user != null) {
                UserManager.instance.saveUser(user)
            } else {
                UserManager.instance.clearUser()
            }
            call(user != null, resp?.msg)
        }
    }

    fun sendSmsCode(countryId: String, phone: String, call: (Boolean, String) -> Unit) {
        HttpService.sendSmsCode(countryId, phone, call)
    }
}
