package app.storage.task

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Provide a default one for using if you don't have a [CoroutineScope]
 * which has a custom context.
 */
internal abstract class ScopeHolder<T> {
    //For casually using this callback in ui thread, use this default scope to update UI
    val scope: CoroutineScope = MainScope()
}
