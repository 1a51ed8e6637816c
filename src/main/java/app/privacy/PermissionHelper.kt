package app.privacy

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.PermissionUtils
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils as FloatPermissionUtils
import com.priveria.app.R

/**
 * 权限申请工具类，封装常用的权限申请方法和提示
 */
object PermissionHelper {
    val instance get() = this
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    // 存储权限
    val storagePermissions: Array<String?> = arrayOf<String?>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    // 录音权限
    val audioPermissions: Array<String?> = arrayOf<String?>(
        Manifest.permission.RECORD_AUDIO
    )


    /**
     * Reports true without prompting when the first check passes; otherwise passes through the
     * success flag from the overlay-permission callback.
     */
    fun ensurePermission(context: Activity, call: (Boolean) -> Unit) {
        if (FloatPermissionUtils.checkPermission(context)) {
            call(true)
            return
        }

        FloatPermissionUtils.requestPermission(context, OnPermissionResult { success ->
            if (success) {
                call(true)
                return@OnPermissionResult
            }

            call(false)
        })
    }

    /**
     * 通用权限申请方法
     *
     * @param context         上下文
     * @param permissions     需要申请的权限数组
     * @param title           权限申请标题
     * @param content         权限申请内容
     * @param callback        权限申请回调
     */
    private fun requestPermissions(
        context: Context?,
        permissions: Array<String?>,
        title: String?,
        content: String?,
        callback: PermissionCallback
    ) {
        // Already granted: onGranted is reported at once and neither the tip nor the request is
        // made.
        if (PermissionUtils.isGranted(*permissions)) {
            callback.onGranted()
            return
        }

        // 显示权限申请提示
        var dialog: Dialog? = null
        // The tip appears only for an Activity context; otherwise dialog stays null and the result
        // handler has nothing to dismiss.
        if (context is Activity) {
            // show() runs onCreate on first show, so onViewed assigns dialog before the request
            // below starts.
            DialogHelper.showFullscreenLayoutDialog(
                context,
                R.layout.dialog_permission_tip
            ) { d ->
                dialog = d

                // 设置标题和内容
                val tvTitle = d.findViewById<TextView?>(R.id.tv_title)
                if (tvTitle != null) {
                    tvTitle.text = title
                }

                val tvContent = d.findViewById<TextView?>(R.id.tv_content)
                if (tvContent != null) {
                    tvContent.text = content
                }
            }
        }

        // 请求权限
        val request = PermissionUtils.permission(*permissions)
        // The three lists are forwarded but handlePermissionResult never reads them; only
        // allGranted picks the callback.
        request.callback { allGranted: Boolean, grantedList: MutableList<String>, deniedForeverList: MutableList<String>, deniedList: MutableList<String> ->
            handlePermissionResult(
                dialog,
                callback,
                allGranted,
                grantedList,
                deniedForeverList,
                deniedList
            )
        }
        // The listener is attached before request() is called.
        request.request()
    }


    /**
     * 申请录音权限
     */
    fun requestAudioPermission(mContext: Context, call: PermissionCallback) {
        requestPermissions(
            mContext,
            audioPermissions!!,
            "权限申请",
            "抖播助手需要获取手机录音权限，用于用户在使用克隆音色功能中进行录音",
            call
        )
    }

    /**
     * 申请存储权限
     */
    fun requestStoragePermission(mContext: Context, call: PermissionCallback) {
        requestPermissions(
            mContext,
            storagePermissions!!,
            "权限申请",
            "抖播助手需要获取手机存储权限，用于用户在使用配音和转文本功能时，进行文件的获取和下载保存",
            call
        )
    }

    /**
     * 处理权限申请结果
     *
     * @param dialog           权限提示对话框
     * @param call             回调接口
     * @param isAllGranted     是否全部授权
     * @param granted          授予的权限列表
     * @param deniedForever    永久拒绝的权限列表
     * @param denied           拒绝的权限列表
     */
    private fun handlePermissionResult(
        dialog: Dialog?,
        call: PermissionCallback,
        isAllGranted: Boolean,
        granted: MutableList<String>,
        deniedForever: MutableList<String>,
        denied: MutableList<String>
    ) {
        // 关闭权限提示对话框
        if (dialog != null) {
            // The tip is closed before either callback runs.
            dialog.dismiss()
        }

        if (isAllGranted) {
            call.onGranted()
            return
        }

        call.onDenied()
    }
}
