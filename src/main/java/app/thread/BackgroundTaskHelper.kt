package app.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Network and disk work goes to a worker pool; callbacks, toasts and view work go to the main
 * thread.
 */
object BackgroundTaskHelper {
    private val worker: ExecutorService = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun runInBackground(task: () -> Unit) {
        worker.execute(task)
    }

    fun runOnBackground(task: () -> Unit) = runInBackground(task)

    fun runAsync(task: () -> Unit) = runInBackground(task)

    fun post(task: () -> Unit) {
        mainHandler.post(task)
    }

    fun execute(task: () -> Unit) = post(task)

    fun executeTask(task: () -> Unit) = post(task)

    fun runTask(task: () -> Unit) = post(task)

    fun runOnMain(task: () -> Unit) = post(task)

    fun runOnMainThread(task: () -> Unit) = post(task)
}
