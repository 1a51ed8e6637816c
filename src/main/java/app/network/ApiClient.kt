/*
 * Holds one shared OkHttpClient, built on first use with a 180-second timeout and a
 * HeaderInterceptor, and hands it to HttpRequestExecutor through createClient. It also builds
 * cache keys from a URL and parameter names.
 */
package app.network

import app.http.HttpClientFactory
import app.http.HttpRequestExecutor
import okhttp3.OkHttpClient

object ApiClient : HttpRequestExecutor() {

    val client: OkHttpClient

    init {
        val builder = HttpClientFactory.createClientBuilder(timeoutSec = 180)

        builder.addInterceptor(HeaderInterceptor())

        client = builder.build()
    }

    /**
     * Returns the same instance each time, so all requests share its connection pool and
     * interceptor.
     */
    override fun createClient(): OkHttpClient {
        return client
    }

    private class ParamKeyComparator : Comparator<String> {
        override fun compare(key1: String, key2: String): Int {
            val hash1 = key1.hashCode()
            val hash2 = key2.hashCode()
            // Orders keys by String.hashCode, e.g. "a" (97) before "b" (98). Keys with equal
            // hashes compare equal and keep map order, since sortedWith is stable.
            return hash1.compareTo(hash2)
        }
    }

    /**
     * Appends the URL, then each parameter name followed by "_"; values are left out, e.g. url "u"
     * with keys b and a gives "u_a_b_".
     */
    fun buildCacheKey(url: String, params: MutableMap<String, Any>): String {

        val cacheKey = StringBuffer()
        cacheKey.append(url)
        cacheKey.append("_")

        val paramKeys: MutableSet<String> = params.keys
        val sortedKeys = paramKeys.sortedWith(ParamKeyComparator())
        for (key in sortedKeys) {
            cacheKey.append(key)
            cacheKey.append("_")
        }

        return cacheKey.toString()
    }
}
