/*
 * Callback hooks with no-op defaults for a task that reports start, progress, errors, cancellation
 * and finish. The UI-annotated hooks are meant for the main thread, and the free-space check is
 * meant for a worker thread. Subclasses must supply a CoroutineScope through the
 * library-restricted constructor, which stores it as uiScope for library-internal use.
 */
package app.storage.task

import androidx.annotation.RestrictTo
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import kotlinx.coroutines.CoroutineScope

abstract class TaskCallback<ErrorCode, Report, Result> {

    @UiThread
    open fun onStart() {
    }

    @UiThread
    open fun onError(errorCode: ErrorCode) {
    }

    /**
     * 判断空间是否足够，// 留出100MB的空间作为缓冲
     * The default implementation only requests for an extra 100MB of free space
     * @param freeSpaceWithBuffer the input is the summation of free space size and buffered size
     * @param consumedSize the output size of result
     */
    @WorkerThread
    open fun hasEnoughSpace(freeSpaceWithBuffer: Long, consumedSize: Long): Boolean {
        // The comparison is strict: with consumedSize at 50 MB the sum is 150 MB, so
        // freeSpaceWithBuffer must exceed 150 MB, and exactly 150 MB returns false.
        return consumedSize + MIN_BUFFER_SIZE < freeSpaceWithBuffer
    }

    @UiThread
    open fun onFinish() {
    }

    @UiThread
    open fun onReport(report: Report) {
    }

    @UiThread
    open fun onCancel() {
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    internal val uiScope: CoroutineScope

    /**
     * The only constructor, so every subclass must pass the scope stored in uiScope.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    constructor(uiScope: CoroutineScope) {
        this.uiScope = uiScope
    }

    companion object {
        // 留出100MB的空间作为缓冲
        private const val MIN_BUFFER_SIZE = 100 * 1024 * 1024L
    }
}
