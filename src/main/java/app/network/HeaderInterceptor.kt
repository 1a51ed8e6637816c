/*
 * Adds a shared set of headers to each outgoing OkHttp request. intercept copies the request, adds
 * every pair from HeaderBuilder.buildHeaders and proceeds with the copy. The companion caches
 * device id, device info, app version and package name after their first non-empty read, while the
 * token is read afresh on each call.
 */
package app.network

import android.os.Build
import app.core.AppGlobalConfig
import app.config.UserManager
import app.log.LogController
import app.version.AppVersionProvider
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val requestBuilder = request.newBuilder()

        // 给请求添加公共头
        for ((key, value) in HeaderBuilder.buildHeaders()) {
            // addHeader appends rather than replaces, so a header already on the request keeps its
            // value next to the added one.
            requestBuilder.addHeader(key, value)
        }

        return chain.proceed(requestBuilder.build())
    }

    companion object HeaderBuilder {

        /**
         * Empty means not yet read; if a source returns empty, it is asked again on the next call.
         */
        private var deviceId = ""
        private var deviceInfo = ""
        private var appVersion = ""
        private var appPackage = ""

        fun buildHeaders(): HashMap<String, String> {

            val headers = HashMap<String, String>()

            // Read every time, so a login or logout affects the next request; a null token is sent
            // as an empty value.
            val token = UserManager.instance.token ?: ""
            headers["mToken"] =token

            if(deviceId.isEmpty()) deviceId = AppGlobalConfig.deviceId
            headers["deviceId"] = deviceId

            if(deviceInfo.isEmpty()) deviceInfo = "${Build.BRAND}_${Build.MODEL}"
            headers["deviceInfo"] = deviceInfo

            if(appVersion.isEmpty()) appVersion = AppVersionProvider.getAppVersionName()
            // Removes "dev" in any case, e.g. version "1.2.0-dev" gives "Android_1.2.0-".
            headers["appVersion"] = "Android_$appVersion".replace("dev", "", true)

            headers["platform"] = "Android"

            if(appPackage.isEmpty()) appPackage = AppGlobalConfig.getAppContext().packageName
            headers["appPackage"] = appPackage

            LogController.info("MyDebug-OkHttp", headers.toString())

            return headers
        }
    }
}
