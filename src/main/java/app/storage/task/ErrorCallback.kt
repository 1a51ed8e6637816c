package app.storage.task

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Result of a storage task: onSuccess with the result, or onError with the reason. Called on the
 * thread that runs the task; scope is for callers that need to reach the main thread.
 */
abstract class ErrorCallback(val scope: CoroutineScope? = MainScope()) {
    open fun onSuccess(result: Any) {}

    open fun onError(errorCode: ErrorType) {}

    enum class ErrorType {
        STORAGE_PERMISSION_DENIED,
        SOURCE_FILE_NOT_FOUND,
        CANNOT_CREATE_FILE_IN_TARGET,
        UNKNOWN_IO_ERROR
    }
}
