package app.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CountDownLatch

object MainThreadRunner {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs the block on the main thread and returns when it is done; an exception is printed. */
    fun run(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runCatching(block).onFailure { it.printStackTrace() }
            return
        }
        val done = CountDownLatch(1)
        mainHandler.post {
            runCatching(block).onFailure { it.printStackTrace() }
            done.countDown()
        }
        done.await()
    }

    fun post(block: () -> Unit) {
        mainHandler.post(block)
    }

    /** Like run: a Handler's Message is recycled once handleMessage returns, so it is read at once. */
    fun runOnMain(block: () -> Unit) = run(block)
}
