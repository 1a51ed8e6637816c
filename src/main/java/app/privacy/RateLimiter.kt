/*
 * Grants at most one pass per interval. tryAcquire succeeds only after more than intervalMs has
 * passed since the last success or since construction, e.g. with 500, a call 500 ms later fails
 * and one at 501 ms succeeds.
 */
package app.privacy

import android.os.SystemClock

class RateLimiter @JvmOverloads constructor(private val intervalMs: Int = 500) {
    private var lastTimeMs: Long = SystemClock.elapsedRealtime()

    fun tryAcquire(): Boolean {
        if (SystemClock.elapsedRealtime() - lastTimeMs > intervalMs) {
            lastTimeMs = SystemClock.elapsedRealtime()
            return true
        }
        return false
    }
}
