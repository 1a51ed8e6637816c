package app.network

object ServerConfig {
    var baseUrl = "https://api.sample.example"

    /**
     * These URLs are fixed when the object first loads. A later change to baseUrl does not reach
     * them.
     */
    val xiaohongshuUrl =
        "https://www.xiaohongshu.com/user/profile/example-user"

    val defaultCode = 0

    // H5页面链接
    val privacyUrl = baseUrl + "/privacy_android.html"
    val serviceUrl = baseUrl + "/service_xhy.html"
    val vipHelpUrl = baseUrl + "/vip_help.html"
    val h5SdkUrl = baseUrl + "/h5_android_sdk.html"
    val voiceRuleUrl = baseUrl + "/h5_android_voice_rule.html"

    // 语音规则H5页面链接
    val voiceRuleFallbackUrl = voiceRuleUrl

    val networkErrorCode = -500
    val requestFailedCode = networkErrorCode
    val timeoutErrorCode = -300

    // Token 失效错误码
    val tokenExpiredCode = -5430

}
