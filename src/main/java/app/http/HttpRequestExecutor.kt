package app.http

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

abstract class HttpRequestExecutor {

    /**
     * Called again on every execute, so each request uses a freshly created client.
     */
    protected abstract fun createClient(): OkHttpClient


    /**
     * Any exception is printed and turned into null, so null means either a failure or no body.
     */
    fun execute(request: Request): String? {
        try {
            val response = createClient()
                .newCall(request)
                .execute()
            return readBody(response)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns null when the response has no body.
     */
    fun readBody(response: Response): String? {
        val body = response.body
        return body?.string()
    }
}
