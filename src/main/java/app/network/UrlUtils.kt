package app.network

object UrlUtils {

    @JvmStatic
    fun buildDownloadUrl(path: String): String {
        // An empty path gives "" rather than the bare download folder.
        return if (path.isEmpty()) "" else ServerConfig.baseUrl + "/other/download/" + path
    }

    @JvmStatic
    fun getFullUrl(path: String): String = buildDownloadUrl(path)

    @JvmStatic
    fun isTestServer(): Boolean {
        // Any baseUrl without "sample.example", in any case, counts as a test server.
        return !ServerConfig.baseUrl.contains("sample.example", ignoreCase = true)
    }
}
