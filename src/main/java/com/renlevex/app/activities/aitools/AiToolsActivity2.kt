/*
 * Screen with three modes kept in the mode field: "1" checks pasted text through ServiceCheck,
 * while "2" and "3" take a shared note link and pull its text or its images through a hidden
 * WebView wrapped in WebCaptureHelper. switchMode resets the input, result panel and button labels
 * for each mode, and onClick sends the single action button to the matching flow. Extraction runs
 * only after the network and usage-quota checks in runIfLoggedIn, then loads the link and
 * schedules a capture. Results come back through the capture callback set once in initViews, which
 * closes the loading dialog, updates the remaining-uses hint and shows or saves the output.
 */
package com.renlevex.app.activities.aitools

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.blankj.utilcode.util.ClipboardUtils as ClipboardHelper
import app.thread.BackgroundTaskHelper
import app.thread.MainThreadRunner

import app.common.ToastUtils2
import app.config.Router
import app.config.UserManager
import app.log.LogController
import app.media.audio.ServiceCheck
import app.privacy.DialogHelper
import app.privacy.ImageDownloader
import app.privacy.PermissionHelper
import app.privacy.WebCaptureHelper
import app.ui.dialog.DialogTextModel

import com.blankj.utilcode.util.NetworkUtils
import com.priveria.app.R
import com.selladex.lib_base.utils.IKeepAll
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.net.HttpService
import com.renlevex.app.utils.AppFileHelper

import java.io.File
import java.io.Serializable

class AiToolsActivity2 : AppBaseActivity(), View.OnClickListener {

    /**
     * Current mode, one of "1" (text check), "2" (text extraction) or "3" (image extraction); both
     * switchMode and the action button branch on it.
     */
    private var mode: String = "1"

    /**
     * Stays null until setupWebCrawler runs in initViews; the start methods use safe calls, so a
     * click before setup does nothing.
     */
    private var webCrawler: WebCaptureHelper? = null

    // 提取URL
    private fun extractUrl(text: String): String {
        val top = text.indexOf("http", ignoreCase = true)
        // A full-width comma after the link is looked for first, so it wins even when a space
        // comes earlier.
        var bot = text.indexOf("，", top, ignoreCase = true)
        if (bot < 0) bot = text.indexOf(" ", top, ignoreCase = true)
        // With neither delimiter present, the link runs to the end of the text.
        if (bot < 0) bot = text.length
        // With no "http" at all the whole text is returned; callers then reject it because it does
        // not start with "http".
        return if (top >= 0) text.substring(top, bot) else text
    }

    /**
     * Holds one mutable type string; implementing Serializable lets it be put into an Intent extra
     * or Bundle.
     */
    class StartModel(var type: String) : Serializable, IKeepAll
    override fun getLayoutId(): Int {
        return 2131427364
    }

    override fun getStatusBarColor(): Int {
        return com.just.agentweb.R.color.white
    }

    /**
     * 初始化WebCrawler
     */
    private fun setupWebCrawler() {
        // The capture helper drives the WebView with id takeWebView; both extraction flows share
        // this single instance and its callback.
        webCrawler = WebCaptureHelper(findViewById(R.id.takeWebView) as WebView).apply {
            setCallback(object : WebCaptureHelper.CaptureCallback  {
                override fun onImagesCaptured(imgList: List<String>) {
                    super.onImagesCaptured(imgList)
                    // Downloads run off the main thread, and the UI is only touched again through
                    // runOnMain below.
                    BackgroundTaskHelper.runOnBackground {
                        var count = 0
                        // The index keeps file names distinct when several images share the same
                        // millisecond.
                        imgList.forEachIndexed { index, url ->
                            run {
                                // The file name is the current time in milliseconds and the
                                // image's place in the list, under the pictures directory.
                                val path = AppFileHelper.picturesDirectory + System.currentTimeMillis() + "_" + index + ".png"
                                ImageDownloader.downloadImage(url, path) { savedPath, success ->
                                    if (success) {
                                        // count goes up only for downloads that report success.
                                        count++
                                        // 通知相册更新
                                        sendBroadcast(
                                            Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(File(savedPath))
                                            )
                                        )
                                    }
                                    // Logs the outcome of every download, failed ones included.
                                    LogController.error(logTag, "保存结果：$success;path=$savedPath");
                                }
                            }
                        }
                        BackgroundTaskHelper.runOnMain { // 结果提示
                            dismissLoading()
                            // A usage is counted through ServiceCheck.minusUserInfo only when
                            // count is above zero; otherwise a single-button dialog asks for a
                            // valid note link.
                            if (count > 0){
                                showToast("已获取${count}个图片并保存到图库")
                                ServiceCheck.minusUserInfo { updateVipHint() }
                            }else{
                                DialogHelper.showSingleButtonDialog(this@AiToolsActivity2,"提取失败,请输入正确的小红书笔记链接后重试!")
                            }
                        }
                    }
                }

                override fun onContentCaptured(list: List<String>?) {
                    super.onContentCaptured(list)
                    // Capture results may arrive off the main thread, so all view changes are
                    // posted to it.
                    BackgroundTaskHelper.runOnMain {
                        dismissLoading()
                        // A null or empty list counts as failure and leaves the usage count
                        // untouched.
                        if (list.isNullOrEmpty()) DialogHelper.showSingleButtonDialog(this@AiToolsActivity2,"提取失败,请输入正确的小红书笔记链接后重试!")
                        else {
                            ServiceCheck.minusUserInfo { updateVipHint() }
                            // Joins the lines with "\n"; the text is then rendered as compact
                            // HTML, so markup in the captured strings is kept as styling.
                            val stringBuffer = StringBuffer()
                            for (s in list) {
                                stringBuffer.append(s).append("\n")
                            }
                            findViewById<LinearLayout>(R.id.ll_result)?.visibility = View.VISIBLE
                            // The label becomes "copy", and onClick in mode "2" copies the result
                            // while ll_result is shown.
                            findViewById<TextView>(R.id.tv_ok).setText("复制")
                            findViewById<TextView>(R.id.tv_result).text = HtmlCompat.fromHtml(stringBuffer.toString(),
                                HtmlCompat.FROM_HTML_MODE_COMPACT
                            )
                        }
                    }
                }

            })
        }
    }

    // 检查网络和使用权限后执行
    private fun runIfLoggedIn(task : () -> Unit) {
        // Checks run in order: no network gives a toast, then a missing quota opens
        // Router.showQuotaExceeded, and only otherwise does the task run.
        when {
            !NetworkUtils.isConnected() -> { ToastUtils2.show(this@AiToolsActivity2,"当前无网络,请检查网络")}
            !UserManager.hasAiWarnAccess() -> { Router.showQuotaExceeded(this@AiToolsActivity2) }
            else -> task()
        }
    }

    // 检测文本
    private fun submitDetectText() {
        // Blank or whitespace-only input stops here with a toast before any service call.
        val input = findViewById<EditText>(R.id.etView).text.trim().toString()
        if (TextUtils.isEmpty(input)) {
            showToast("请输入内容")
            return
        }
        val editText: EditText?= findViewById<EditText>(R.id.etView)
        editText?.let {
            // Text checking skips runIfLoggedIn; ServiceCheck.check gets the EditText itself, and
            // the hint is refreshed in its callback.
            ServiceCheck.check(this, it) {
                updateVipHint()
            }
        }

    }

    // 提取文本
    private fun startTextExtraction() {
        val url = extractUrl(findViewById<EditText>(R.id.etView).text.toString().trim())

        // Input without a link reaches here unchanged from extractUrl and is rejected.
        if (!url.startsWith("http", true)) {
            showToast("请输入正确的网址")
            return
        }
        // The loading dialog stays open until a capture callback calls dismissLoading.
        showAiCreateDialog(true,DialogTextModel("正在提取内容,预计需要30秒","文案提取中")) // 显示正在提取内容

        // The page is loaded first, then a content capture is scheduled; the result comes back
        // through onContentCaptured.
        webCrawler?.loadUrl(url)
        webCrawler?.scheduleContentCapture()
    }

    // 提取图片
    private fun startImageExtraction() {
        val url = extractUrl(findViewById<EditText>(R.id.etView).text.toString().trim())
        if (!url.startsWith("http", true)) {
            showToast("请输入正确的网址")
            return
        }
        showAiCreateDialog(true,DialogTextModel("正在提取内容,预计需要30秒","图片提取中")) // 显示正在提取内容

        webCrawler?.loadUrl(url)
        // Same flow as text extraction, but the images come back through onImagesCaptured and are
        // saved to the pictures directory.
        webCrawler?.scheduleImageCapture()
    }

    private fun switchMode(mode: String) {
        // Stored before the views change, so later clicks branch on the new mode.
        this.mode = mode
        // 清除所有选择
        findViewById<TextView>(R.id.tv_warn)?.isSelected = false
        findViewById<TextView>(R.id.tv_take_content)?.isSelected = false
        findViewById<TextView>(R.id.tv_take_img)?.isSelected = false


        // 清空输入最
        findViewById<EditText>(R.id.etView).setText("")

        // 进来都重置为不显示
        findViewById<LinearLayout>(R.id.ll_result)?.visibility = View.GONE



        // Each mode selects its tab and sets its own button label, title and input hint; an
        // unknown value leaves all tabs unselected.
        when (mode) {
            "1" -> {
                findViewById<TextView>(R.id.tv_warn)?.isSelected = true
                findViewById<TextView>(R.id.tv_ok).setText("立即检测")
                findViewById<TextView>(R.id.tv_title).setText("请输入需要检测的内容")
                findViewById<EditText>(R.id.etView).setHint("长按粘贴内容")
            }

            "2" -> {
                findViewById<TextView>(R.id.tv_take_content)?.isSelected = true
                findViewById<TextView>(R.id.tv_ok).setText("立即提取")
                findViewById<TextView>(R.id.tv_title).setText("请复制粘贴笔记链接")
                findViewById<EditText>(R.id.etView).setHint(
                    "如何操作？\n\n" +
                            "第一步：找到需要提取的小红书笔记，点击右上角分享按钮\n\n" +
                            "第二步：点击复制链接\n\n" +
                            "第三步：粘贴到输入框，点击下方【提取文案】按钮即可\n")
            }

            "3" -> {
                findViewById<TextView>(R.id.tv_take_img)?.isSelected = true
                findViewById<TextView>(R.id.tv_ok).setText("去水印并保存至相册")
                findViewById<TextView>(R.id.tv_title).setText("请复制粘贴笔记链接")
                findViewById<EditText>(R.id.etView).setHint(
                    "如何操作？\n\n" +
                            "第一步：找到需要提取的小红书笔记，点击右上角分享按钮\n\n" +
                            "第二步：点击复制链接\n\n" +
                            "第三步：粘贴到输入框，点击下方【去水印并保存相册】按钮即可\n\n" +
                            "第四步：打开相册，即可找到已保存好的图片\n"
                )
            }
        }
    }

    override fun initViews() {
        // Must come before any click can start an extraction, because the start methods use
        // webCrawler.
        setupWebCrawler()
        findViewById<TextView>(R.id.tv_warn)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_take_content)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_take_img)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ok)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_hint)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back_con)?.setOnClickListener(this)
        // Applies the default mode "1" on first display.
        switchMode(mode)
        updateVipHint()

    }

    private fun updateVipHint() {
        // Users at the top level see no hint; everyone else sees the remaining count and an
        // upgrade link.
        if (UserManager.isMaxLevel()) {
            findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
            val aiWarnNum = UserManager.getAiWarnNum()
            // Negative counts show as 0.
            val prefixText = "剩余使用${if (aiWarnNum >= 0) aiWarnNum else 0}次，"

            val spannable = SpannableStringBuilder(prefixText + "升级会员随心用 >")
            // 可点击部分为"升级会员随心用 >"
            val dynamicStart = prefixText.length
            // The clickable tail "升级会员随心用 >" is 9 characters; with 3 uses left the prefix is 7
            // characters long, so the span covers 7 to 16 of 16.
            val dynamicEnd = prefixText.length + 9

            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) { Router.openVip(this@AiToolsActivity2) }
            }, dynamicStart, dynamicEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#02F7F0")), dynamicStart, dynamicEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.tv_hint).text = spannable
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            findViewById<TextView>(R.id.tv_hint).movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onClick(v: View?) {


        when (v?.id) {
            R.id.iv_back_con -> {
                // In mode "2" this only closes the result panel and restores the extract label; it
                // does not finish the screen.
                if (mode == "2") {
                    findViewById<LinearLayout>(R.id.ll_result).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_ok).setText("立即提取")
                }
            }
            R.id.tv_warn -> {
                findViewById<LinearLayout>(R.id.ll_result)?.visibility = View.GONE
                switchMode("1")
            }

            R.id.tv_take_content -> {
                findViewById<LinearLayout>(R.id.ll_result)?.visibility = View.GONE
                switchMode("2")
            }

            R.id.tv_take_img -> {
                findViewById<LinearLayout>(R.id.ll_result)?.visibility = View.GONE
                switchMode("3")
            }
            R.id.tv_ok -> {
                when (mode) {
                    "1" -> {
                        findViewById<LinearLayout>(R.id.ll_result)?.visibility = View.GONE
                        submitDetectText()
                    }

                    "2" -> {
                        // Whether the result panel is visible decides between copying the shown
                        // result and starting a new extraction.
                        if (findViewById<LinearLayout>(R.id.ll_result).isShown) {
                            ClipboardHelper.copyText(findViewById<TextView>(R.id.tv_result).text.toString())
                            ToastUtils2.show(this@AiToolsActivity2,"已复制")
                        } else {
                            findViewById<LinearLayout>(R.id.ll_result)?.visibility = View.GONE
                            runIfLoggedIn { startTextExtraction() }
                        }
                    }

                    "3" -> {
                        findViewById<LinearLayout>(R.id.ll_result)?.visibility = View.GONE
                        runIfLoggedIn {
                            // Image saving needs storage permission, which is asked for only after
                            // the network and quota checks pass; on denial a toast points the user
                            // to system settings.
                            PermissionHelper.requestStoragePermission(
                                this,
                                object : PermissionHelper.PermissionCallback {
                                    override fun onGranted() {
                                        startImageExtraction()
                                    }

                                    override fun onDenied() {
                                        showToast("没有权限，请到手机设置打开权限")
                                    }
                                })
                        }
                    }
                }

            }
            // Taps on the hint view outside the span also open the membership page.
            R.id.tv_hint -> {
                Router.openVip(this@AiToolsActivity2)
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Each return to the screen fetches user info again and refreshes the remaining-uses hint
        // once it arrives.
        HttpService.fetchUserInfo { _, _ -> updateVipHint() }
    }

}
