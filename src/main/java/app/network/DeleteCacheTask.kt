package app.network

import app.core.AppGlobalConfig
import app.common.ToastUtils2
import kotlin.jvm.internal.Ref

internal class DeleteCacheTask(private val pathRef: Ref.ObjectRef<String>) : () -> Unit {
    override fun invoke() {
        // The path is read when the task runs, not when it is created.
        ToastUtils2.getInstance().deleteFile(AppGlobalConfig.getAppContext(), pathRef.element)
    }
}
