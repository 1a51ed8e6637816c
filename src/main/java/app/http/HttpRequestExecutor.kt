package app.http

import h.b0
import h.d0
import h.f0

abstract class HttpRequestExecutor {

    /**
     * Called again on every execute2, so each request uses a freshly created client.
     */
    protected abstract fun createClient(): b0


    /**
     * Any exception is printed and turned into null, so null means either a failure or no body.
     */
    fun execute2(request: d0): String? {
        try {
            val response = createClient()
                .a(request)
                .execute()
            return readBody(response)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns null when response.a() yields null.
     */
    fun readBody(response: f0): String? {
        val body = response.a()
        return body?.string()
    }
}
