/*
 * Offers four extraction modes, chosen by a type key from the launching intent or from the tab
 * views. Pasted links are sent straight to the server. Images and audio are picked, made readable
 * as a local file, uploaded and then submitted for extraction. Video has its audio track extracted
 * locally into the download directory. The active mode lives in currentType and the chosen file in
 * selectedPath; updateType resets both the selection and the visible widgets, so nothing picked in
 * one mode carries over to another.
 */
package com.renlevex.app.activities.aitools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import app.thread.BackgroundTaskHelper
import app.log.LogController
import app.common.ToastUtils2
import app.media.audio.MediaHelper
import app.config.Router
import app.config.UserManager
import app.privacy.PermissionHelper
import app.privacy.TextHelper
import app.core.common.storage.document.copy.DocumentCopyHelper as DocumentCopier
import app.file.picker.StorageHelper
import app.core.common.storage.document.picker.UriPathResolver
import app.storage.task.ErrorCallback
import app.widgets.selectFile.media.FileEntry

import com.blankj.utilcode.util.NetworkUtils
import com.priveria.app.R
import com.selladex.lib_base.utils.IKeepAll
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.net.HttpService
import com.renlevex.app.utils.AppFileHelper

import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.util.Date

/**
 * @describe AI工具
 */
class AiToolsActivity : AppBaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.ts_activity_ai_tools
    override fun getStatusBarColor(): Int = R.color.ts_main_bg

    /**
     * Filled from the "key_data" extra in initViews; when the activity is started without a
     * StartModel it stays null and the image mode key_text_1 is used.
     */
    var startModel: StartModel? = null     //传递过来的参数
    /**
     * Request codes passed to startActivityForResult; onActivityResult maps each one to the file
     * extension of the cache copy it writes.
     */
    private val imageRequestCode = 2001
    private val audioRequestCode = 2002
    private val videoRequestCode = 2003

    /**
     * Absolute path of the last file that setSelectedFile confirmed exists; empty means nothing is
     * selected, and startExtract refuses file modes in that state.
     */
    private var selectedPath = ""
    /**
     * One of key_text_0 to key_text_3; it decides which picker opens, which extraction path
     * startExtract takes and whether the quota hint is shown.
     */
    private var currentType = "key_text_1"          //当前界面类型

    /**
     * The mode is read before updateType so the matching tab is selected on first display; an
     * unrecognised type selects no tab and leaves the file button visible.
     */
    override fun initViews() {
        startModel = intent.getSerializableExtra("key_data") as? StartModel
        currentType = startModel?.type ?: "key_text_1"
        updateType(currentType)
        setClickListeners()
        updateHint()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks or results without data are ignored, so selectedPath keeps its previous
        // value.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uri: Uri? = data.data
            LogController.error(logTag, "onActivityResult-》$uri")
            // Each copy is named after the current millisecond time, so repeated picks do not
            // overwrite each other; an image picked at 1700000000000 ms becomes
            // cachePath/1700000000000.png. Unknown request codes give an empty path and nothing is
            // copied.
            val targetPath = when (requestCode) {
                imageRequestCode -> {
                    StorageHelper.getCachePath() + "/" + System.currentTimeMillis() + ".png"
                }

                audioRequestCode -> {
                    StorageHelper.getCachePath() + "/" + System.currentTimeMillis() + ".wav"
                }

                videoRequestCode -> {
                    StorageHelper.getCachePath() + "/" + System.currentTimeMillis() + ".MP4"
                }

                else -> ""
            }
            if (targetPath.isNotEmpty()) {
                // copyUriToFile calls back on its background thread with null on failure; null
                // becomes an empty path, which fails setSelectedFile's existence check and shows
                // the failure toast.
                copyUriToFile(uri, targetPath) {
                    BackgroundTaskHelper.runOnMain {
                        val path = it ?: ""
                        setSelectedFile(path)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Leaves the result panel and restores the extract label, but keeps the selected file
            // so the same input can be extracted again.
            R.id.iv_back_con -> {
                findViewById<TextView>(R.id.tv_ok).setText("立即提取")
                findViewById<LinearLayout>(R.id.ll_result).gone()
            }

            // Tab switches hide any shown result before updateType clears the input and the
            // selection.
            R.id.tv_0 -> {
                findViewById<LinearLayout>(R.id.ll_result)?.gone()
                updateType("key_text_0")
            }

            R.id.tv_1 -> {
                findViewById<LinearLayout>(R.id.ll_result)?.gone()
                updateType("key_text_1")
            }

            R.id.tv_2 -> {
                findViewById<LinearLayout>(R.id.ll_result)?.gone()
                updateType("key_text_2")
            }

            R.id.tv_3 -> {
                findViewById<LinearLayout>(R.id.ll_result)?.gone()
                updateType("key_text_3")
            }

            R.id.tv_add_file -> {
                checkPermissionThen {
                    // Images map to level 1 and video to 2, which pickFileByType routes to the
                    // system gallery; audio maps to 3, which goes to StorageHelper's picker. The
                    // link mode has no file, gets -1 and is refused.
                    val pickLevel = when (currentType) {
                        "key_text_1" -> {
                            1
                        }

                        "key_text_2" -> {
                            3
                        }

                        "key_text_3" -> {
                            2
                        }

                        else -> -1
                    }
                    if (pickLevel < 0) {
                        showToast("文件类型不对")
                        return@checkPermissionThen
                    }
                    pickFileByType(pickLevel) {
                        BackgroundTaskHelper.runOnMain {
                            setSelectedFile(it)
                        }
                    }
                }
            }

            // tv_ok serves as both the extract and the copy button: while the result panel is
            // visible the trimmed result goes to the clipboard, otherwise an extraction starts.
            R.id.tv_ok -> {
                val llResult = findViewById<LinearLayout>(R.id.ll_result)
                if (llResult.isShown) {
                    val result = findViewById<TextView>(R.id.tv_result).text.toString().trim()
                    TextHelper.copyToClipboard(this, result)
                } else {
                    startExtract()
                }
            }

            R.id.tv_hint -> {
                Router.openVip(this)
            }
        }
    }

    /**
     * Refreshing on every start keeps the quota hint current whenever the screen returns to the
     * foreground.
     */
    override fun onStart() {
        super.onStart()
        refreshAccountStatus()
    }


    private fun setClickListeners() {
        findViewById<TextView>(R.id.tv_0)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_1)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_2)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_3)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ok)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_hint)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back_con)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_file)?.setOnClickListener(this)
    }

    /**
     * Runs action only after storage permission is granted; on denial it only shows a toast, so
     * the caller's follow-up work is skipped.
     */
    private fun checkPermissionThen(action: () -> Unit) {
        PermissionHelper.requestStoragePermission(this, object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                action()
            }

            override fun onDenied() {
                showToast("没有权限，请到手机设置打开权限")
            }
        })
    }

    /**
     * The network is checked before the access flag, so an offline user sees the network toast
     * rather than the quota dialog; action runs synchronously on the calling thread.
     */
    private fun checkLoginAndNetwork(action: () -> Unit) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show(this, "当前无网络,请检查网络")
            return
        }
        val isLogin = UserManager.hasAiWarnAccess()
        if (!isLogin) {
            Router.showQuotaExceeded(this)
            return
        }
        action()
    }

    /**
     * Copies the content stream on a background thread in 1024-byte chunks. The callback gets the
     * destination's absolute path, or null when the uri is null or any step throws, and it runs on
     * that background thread.
     */
    private fun copyUriToFile(uri: Uri?, targetPath: String, callback: (String?) -> Unit) {
        BackgroundTaskHelper.runInBackground {
            if (uri == null) {
                callback(null)
                return@runInBackground
            }
            val destFile = File(targetPath)
            try {
                FileUtils.createOrExistsFile(destFile)
                val inputStream = contentResolver.openInputStream(uri)
                inputStream?.use { input ->
                    FileOutputStream(destFile).use { output ->
                        val buf = ByteArray(1024)
                        var len: Int = 0
                        // read returns -1 at the end of the stream, which ends the loop; a
                        // zero-length read writes nothing and the loop continues.
                        while (input.read(buf).also { len = it } >= 0) {
                            output.write(buf, 0, len)
                        }
                    }
                }
                LogController.error(logTag, "文件已成功保存至：${destFile.absolutePath}")
                callback(destFile.absolutePath)
            } catch (e: Exception) {
                LogController.errorWithThrowable(logTag, "文件拷贝失败", e)
                callback(null)
            }
        }
    }

    /**
     * Only an existing file replaces selectedPath; on failure the previous selection and its label
     * stay as they were.
     */
    private fun setSelectedFile(path: String) {
        LogController.error(logTag, "已选择文件：path=$path")
        val file = File(path)
        if (FileUtils.isFileExists(file)) {
            selectedPath = path
            findViewById<TextView>(R.id.tv_add_file).text = "文件名称：${file.name}"
        } else {
            showToast("文件选择失败")
        }
    }

    /**
     * Only a successful fetch redraws the hint; otherwise the hint keeps the last known count.
     */
    private fun refreshAccountStatus() {
        HttpService.fetchUserInfo { success, _ ->
            if (success) {
                updateHint()
            }
        }
    }

    // 重置UI

    private fun resetFileSelection() {
        findViewById<TextView>(R.id.tv_add_file).setText("添加文件")
        selectedPath = ""
    }

    // 选择文件（1 图片、2 视频走系统相册，其余交给文件选择器）
    private fun pickFileByType(pickLevel: Int, block: (path: String) -> Unit) {
        if (pickLevel == 1) {
            startPickIntent(imageRequestCode)
            return
        }
        if (pickLevel == 2) {
            startPickIntent(videoRequestCode)
            return
        }
        // A null entry, such as a cancelled pick, does nothing.
        StorageHelper.pickFile(this, pickLevel) {
            if (it != null) {
                BackgroundTaskHelper.runInBackground {
                    val path = UriPathResolver.resolvePath(this, it.uri)
                    // If the uri cannot be resolved to a path, nothing happens and no toast is
                    // shown.
                    if (path != null) {
                        if (!File(path).canRead()) {
                            val savePath = StorageHelper.getCachePath()
                            val outFile = File("$savePath/${it.name}")
                            // Any earlier copy with the same name is removed first; a failed
                            // delete is swallowed by runCatching.
                            if (outFile.exists()) {
                                runCatching {
                                    outFile.delete()
                                }
                            }
                            DocumentCopier.copyDocument(it, this, savePath, FileEntry(it.name ?: ""), object : ErrorCallback() {
                                override fun onSuccess(result: Any) {
                                    super.onSuccess(result)
                                    // The path is rebuilt from the cache directory and display
                                    // name rather than read from result.
                                    val path = "$savePath/${it.name}"
                                    block(path)
                                }

                                override fun onError(errorCode: ErrorCallback.ErrorType) {
                                    super.onError(errorCode)
                                    // On error only the loading dialog is dismissed and the code
                                    // is logged; block is not called, so the selection is
                                    // unchanged.
                                    BackgroundTaskHelper.runOnMain { dismissLoading() }
                                    LogController.error(logTag, "拷贝失败，错误码 = $errorCode")
                                }
                            })
                        } else {
                            block(path)
                        }
                    }
                }
            }
        }
    }

    /**
     * Any request code other than image or audio opens the video gallery.
     */
    private fun startPickIntent(requestCode: Int) {
        val intent = when (requestCode) {
            imageRequestCode -> {
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }

            audioRequestCode -> {
                Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
            }

            else -> {
                Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            }
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * Refreshes the account after each result so the hint shows the server's current count, and
     * switches tv_ok into copy mode.
     */
    private fun showResult(text: String) {
        refreshAccountStatus()
        findViewById<LinearLayout>(R.id.ll_result).visible()
        findViewById<TextView>(R.id.tv_result).text = text
        findViewById<TextView>(R.id.tv_ok).text = "复制"
    }

    /**
     * Clears the selected state of every child of ll_btns, then selects only the tab for key. It
     * empties the link input, hides the result and resets the file selection. Only the link mode
     * shows etView and hides the file button.
     */
    private fun updateType(key: String) {
        currentType = key
        findViewById<LinearLayout>(R.id.ll_btns).children.forEach {
            it.isSelected = false
        }
        findViewById<EditText>(R.id.etView).setText("")
        findViewById<LinearLayout>(R.id.ll_result)?.gone()
        findViewById<EditText>(R.id.etView)?.gone()
        findViewById<TextView>(R.id.tv_add_file).visible()
        resetFileSelection()
        when (key) {
            "key_text_1" -> {
                findViewById<TextView>(R.id.tv_1)?.isSelected = true
                findViewById<TextView>(R.id.tv_title).text = "请导入需要提取文本的本地图片(图片支持格式jpg/png，大小不超过10MB)"
            }

            "key_text_2" -> {
                findViewById<TextView>(R.id.tv_title).text = "请导入需要提取文本的本地音频（支持格式wav/mp3/m4a，长度不超过3分钟）"
                findViewById<TextView>(R.id.tv_2)?.isSelected = true
            }

            "key_text_3" -> {
                findViewById<TextView>(R.id.tv_title).text = "请导入需要提取音频的本地视频(支持格式mp4/mov)"
                findViewById<TextView>(R.id.tv_3)?.isSelected = true
            }

            "key_text_0" -> {
                findViewById<TextView>(R.id.tv_0)?.isSelected = true
                findViewById<TextView>(R.id.tv_title).text = "请复制粘贴链接（支持斗音/快首/小红薯/头迢/西呱）"
                findViewById<EditText>(R.id.etView).hint = "如何操作?\n" +
                        "第一步:找到需要提取的视频，点击分享按钮\n" +
                        "第二步:点击复制链接\n" +
                        "第三步:粘贴到输入框，点击下方【提取】按钮即可"
                findViewById<EditText>(R.id.etView)?.visible()
                findViewById<TextView>(R.id.tv_add_file)?.gone()
            }
        }
        updateHint()
    }

    // 提交提取请求
    private fun submitExtract(type: String, target: String, callback: () -> Unit) {
        // Content comes from the "text" entry of the response data; null data or a missing key
        // gives empty content and a retry toast.
        HttpService.submitTextTask(type, target) { success, msg, data ->
            dismissLoading()
            if (!success) {
                showToast(msg)
            } else {
                val content = (data?.get("text")?.toString()).orEmpty()
                if (content.isNotEmpty()) {
                    showResult(content)
                } else {
                    showToast("提取内容为空，请重试")
                }
            }
            // callback runs after every outcome, success or failure, which lets uploadLocalFile
            // delete the uploaded file either way.
            callback()
        }
    }

    private fun startExtract() {
        // The quota is checked before any mode: a count of zero or less blocks extraction.
        // Max-level users get a try-tomorrow toast, others the login dialog.
        if (UserManager.getAiWarnNum() <= 0) {
            if (UserManager.isMaxLevel()) {
                showToast("今天权益次数已用完，请明日重试")
            } else {
                Router.showLoginDialog(this)
            }
            return
        }
        when (currentType) {
            "key_text_0" -> {
                findViewById<LinearLayout>(R.id.ll_result)?.gone()
                val content = findViewById<EditText>(R.id.etView).text.toString().trim()
                if (content.isEmpty()) {
                    showToast("请先输入内容")
                    return
                }
                showWaitDialog("提取中，请耐心等待", false)
                // The link mode uploads nothing, so there is nothing to clean up and the callback
                // is empty.
                submitExtract(currentType, content) {}
            }

            "key_text_1", "key_text_2" -> {
                findViewById<LinearLayout>(R.id.ll_result)?.gone()
                // File modes pass the network and access check, then storage permission, then the
                // file existence check, in that order.
                checkLoginAndNetwork {
                    checkPermissionThen {
                        val file = File(selectedPath)
                        if (selectedPath.isEmpty() || !FileUtils.isFileExists(file)) {
                            showToast("文件不存在,请选择正确的文件")
                            return@checkPermissionThen
                        }
                        // uploadLocalFile opens its own wait dialog after the size check.
                        uploadLocalFile(currentType, file)
                    }
                }
            }
            "key_text_3"->{
                findViewById<LinearLayout>(R.id.ll_result)?.gone()
                checkLoginAndNetwork {
                    checkPermissionThen {
                        val file = File(selectedPath)
                        if (selectedPath.isEmpty() || !FileUtils.isFileExists(file)) {
                            showToast("文件不存在,请选择正确的文件")
                            return@checkPermissionThen
                        }
                        showWaitDialog("提取中，请耐心等待", false)
                        // The output name is the source base name, a hyphen, the current time as
                        // yyyy-MM-dd-HH-mm-ss and .wav, so holiday.mp4 becomes holiday-<time>.wav
                        // in the download directory.
                        val targetFile = File(AppFileHelper.getDownloadDirectory() + "/" + FileUtils.getFileNameNoExtension(file) + "-" + TimeUtils.date2String(Date(), "yyyy-MM-dd-HH-mm-ss") + ".wav")
                        MediaHelper.extractAudioAsync(file, targetFile) { success, msg, resultFile ->
                            BackgroundTaskHelper.runOnMain {
                                dismissLoading()
                                if (success) {
                                    showToast("提取成功，已保存在：${targetFile.absolutePath}")
                                } else {
                                    showToast(msg)
                                }
                            }
                        }
                    }
                }
                return
            }
        }
    }

    /**
     * A null or empty name is skipped; the delete request is fired without waiting for a result.
     */
    private fun deleteRemoteFile(fileName: String?) {
        if (fileName.isNullOrEmpty()) return
        HttpService.deleteFile(fileName)
    }

    /**
     * The hint is hidden in video mode. In other modes a negative count is shown as 0. Max-level
     * users see plain text; everyone else also gets a clickable upgrade suffix that opens the VIP
     * screen.
     */
    private fun updateHint() {
        if (currentType == "key_text_3") {
            findViewById<TextView>(R.id.tv_hint).gone()
        } else {
            findViewById<TextView>(R.id.tv_hint).visible()
            val num = UserManager.getAiWarnNum()
            var warnNum = if (num >= 0) num else 0
            if (UserManager.isMaxLevel()) {
                findViewById<TextView>(R.id.tv_hint).text = "今日剩余使用${warnNum}次"
            } else {
                val text = "剩余使用${warnNum}次，"
                val spanString = SpannableStringBuilder("${text}升级会员随心用 >")
                // With warnNum 3 the prefix has 7 characters, so the span runs from 7 to 16 and
                // covers exactly the nine-character suffix; with warnNum 12 it runs from 8 to 17.
                val startSpan = 0 + text.length
                val endSpan = startSpan + 9
                spanString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Router.openVip(this@AiToolsActivity)
                    }
                }, startSpan, endSpan, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                val colorSpan = ForegroundColorSpan(Color.parseColor("#02F7F0"))
                spanString.setSpan(colorSpan, startSpan, endSpan, Spanned.SPAN_INCLUSIVE_INCLUSIVE)      //需要高亮的文字
                findViewById<TextView>(R.id.tv_hint).text = spanString
                // Without LinkMovementMethod the ClickableSpan would not receive taps.
                findViewById<TextView>(R.id.tv_hint).movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    /**
     * The file is uploaded, the returned name is turned into a download URL and submitted, and the
     * remote file is deleted once submitExtract's callback fires. On upload failure the dialog
     * closes and the toast includes the returned name.
     */
    private fun uploadLocalFile(type: String, target: File) {
        // Files at or above this byte length are refused before any network traffic.
        if (FileUtils.getLength(target) >= 51916800L) {
            dismissLoading()
            showToast("最大支持上传50MB的文件")
            return
        }
        showWaitDialog("提取中，请耐心等待", false)
        HttpService.uploadAudio(target) { success, fileName ->
            if (success) {
                val downloadUrl = HttpService.getDownloadUrl(fileName)
                LogController.error(logTag, "上传后的文件链接：$downloadUrl")
                submitExtract(type, downloadUrl) {
                    deleteRemoteFile(fileName)
                }
            } else {
                dismissLoading()
                showToast("文件上传失败;$fileName")
            }
        }
    }

    /**
     * 启动模型
     * @param type String  key_text_0 提取文案 key_text_1 图片 key_text_2 音频提取 key_text_3 视频
     */
    class StartModel(var type: String) : Serializable, IKeepAll

    /**
     * Stores the model under "key_data", the same key initViews reads; StartModel is Serializable,
     * so it can travel in the intent.
     */
    companion object Launcher {
        /**
         * 开启本页面
         *
         * @param mContext Context 上下文
         * @param model StartModel 启动模型
         */
        fun start(mContext: Context, model: StartModel) {
            val intent = Intent(mContext, AiToolsActivity::class.java).apply {
                putExtra("key_data", model)
            }
            mContext.startActivity(intent)
        }
    }
}
