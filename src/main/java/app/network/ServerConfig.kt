package app.network

object ServerConfig {
    var baseUrl = "https://api.sample.example"

    // 讯飞声音复刻服务地址：训练 token、训练任务、合成（WebSocket，https 即 wss）
    var voiceTokenUrl = "http://avatar-hci.xfyousheng.com"
    var voiceTrainUrl = "http://opentrain.xfyousheng.com"
    var voiceTtsUrl = "https://cn-huabei-1.xf-yun.com"

    /**
     * The H5 URLs below are read from baseUrl each time, so a debug address set at start reaches
     * them too.
     */
    val xiaohongshuUrl =
        "https://www.xiaohongshu.com/user/profile/example-user"

    val defaultCode = 0

    // H5页面链接
    val privacyUrl get() = baseUrl + "/privacy_android.html"
    val serviceUrl get() = baseUrl + "/service_xhy.html"
    val vipHelpUrl get() = baseUrl + "/vip_help.html"
    val h5SdkUrl get() = baseUrl + "/h5_android_sdk.html"
    val voiceRuleUrl get() = baseUrl + "/h5_android_voice_rule.html"

    // 语音规则H5页面链接
    val voiceRuleFallbackUrl get() = voiceRuleUrl

    val networkErrorCode = -500
    val requestFailedCode = networkErrorCode
    val timeoutErrorCode = -300

    // Token 失效错误码
    val tokenExpiredCode = -5430

}
