package app.http

import h.b0
import java.net.Proxy
import java.util.concurrent.TimeUnit

object HttpClientFactory {

    /**
     * The same timeoutSec value goes to all three builder calls in seconds, and Proxy.NO_PROXY is
     * passed in.
     */
    fun createClientBuilder(timeoutSec: Long): b0.a {
        val builder = b0.a()
        builder.L(Proxy.NO_PROXY)
        builder.d(timeoutSec, TimeUnit.SECONDS)
        builder.N(timeoutSec, TimeUnit.SECONDS)
        builder.M(timeoutSec, TimeUnit.SECONDS)
        return builder
    }

}
