/*
 * Returns an OkHttp builder that bypasses any system proxy and applies one timeout, in seconds, to
 * connect, read and write. Callers can add further settings before calling build.
 */
package app.http

import okhttp3.OkHttpClient
import java.net.Proxy
import java.util.concurrent.TimeUnit

object HttpClientFactory {

    fun createClientBuilder(timeoutSec: Long): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.proxy(Proxy.NO_PROXY)
        builder.connectTimeout(timeoutSec, TimeUnit.SECONDS)
        builder.readTimeout(timeoutSec, TimeUnit.SECONDS)
        builder.writeTimeout(timeoutSec, TimeUnit.SECONDS)
        return builder
    }

}
