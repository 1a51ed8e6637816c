package app.network

import app.core.AppGlobalConfig
import app.common.ToastUtils2
import kotlin.jvm.internal.Ref

internal class DeleteCacheTask(private val pathRef: Ref.ObjectRef<String>) : () -> Unit {
    constructor(msg: String) : this(Ref.ObjectRef<String>().apply { element = msg })

    override fun invoke() {
        // Shows the network error message; it is read when the task runs, not when it is created.
        ToastUtils2.show(AppGlobalConfig.getAppContext(), pathRef.element)
    }
}
