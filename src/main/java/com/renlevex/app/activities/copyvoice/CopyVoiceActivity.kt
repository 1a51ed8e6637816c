/*
 * Runs a screen where the user enters up to 1500 characters of text, picks a speaker, and has the
 * text synthesized into an audio file that can then be played and kept as a record. initViews
 * restores the speaker, wires the controls and text watcher, then opens the speaker dialog once
 * the account check returns. The generate button leads through the storage permission, a cost
 * confirmation and SpeakerRepository.submitCopyVoice, and a successful result swaps the generate
 * button for the player row. selectedSpeaker, audioPath and lastContent are shared across these
 * steps: persistTtsModel reads all three, and editing the text after a result switches back to the
 * generate button.
 */
package com.renlevex.app.activities.copyvoice

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import app.log.LogController
import app.thread.BackgroundTaskHelper
import app.thread.MainThreadRunner
import app.common.ToastUtils2
import app.privacy.DialogHelper
import app.privacy.LiveEventKeys
import app.privacy.PermissionHelper
import app.config.ConfigManager
import app.config.Router
import app.config.UserManager
import app.ui.pay.PayDialog
import app.voice.media.Mp3PlayHelper
import app.voice.media.PauseTagHelper
import app.voice.media.PauseType
import app.voice.media.SpeakerRepository

import com.blankj.utilcode.util.NetworkUtils
import com.priveria.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.manager.TtsLocalModel
import com.renlevex.app.net.HttpService
import com.renlevex.app.widgets.CusPlayView

import java.io.File

/**
 * onClick does nothing; every click is handled by listeners set in initControls, bindTagButtons,
 * showSpeakerDialog and the spans built in updateHintText.
 */
class CopyVoiceActivity : AppBaseActivity(), View.OnClickListener {

    override fun onClick(view: View?) {}

    companion object launcher {
        /**
         * The extra is added only for a non-null inputData, so with null initViews finds no
         * KEY_DATA, the editor starts empty and the speaker dialog opens on its default tab.
         */
        fun start(mContext: Context, inputData: InputData?) {
            val intent = Intent(mContext, CopyVoiceActivity::class.java)
            if (inputData != null) {
                intent.putExtra("KEY_DATA", inputData)
            }
            mContext.startActivity(intent)
        }
    }

    /**
     * Serializable so it can travel as an Intent extra; text seeds the editor and autoPlay makes
     * the first speaker dialog open on the user tab.
     */
    class InputData(val text: String, val autoPlay: Boolean) : java.io.Serializable

    /**
     * Trimmed editor text, pause tags kept, from the last result whose file existed; the text
     * watcher compares against it to detect stale audio, and persistTtsModel stores it as the
     * record's text.
     */
    private var lastContent = ""
    /**
     * Its isPreModel flag decides whether pause tags and the bottom tag buttons are used, and
     * whether a sample voice is made for it.
     */
    private var selectedSpeaker: SpkModel? = null
    /**
     * Written only by showAudioPlayer when the result file exists; the play and save buttons read
     * it.
     */
    private var audioPath: String? = null //生成的音频路径
    /**
     * Shared by Router.openCopyTextEdit in bindTagButtons and the check in onActivityResult.
     */
    private val editTextRequestCode = 3001
    private var speakerDialog: SpkManagerDialog? = null
    private val maxWordCount = 1500
    override fun shouldInterceptBack(): Boolean {
        return super.shouldInterceptBack()
    }

    override fun initData() {
        super.initData()
        val viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(this.application)
        )[CopyVoiceViewModel::class.java]
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_copy_voice
    }

    override fun getStatusBarColor(): Int {
        return 2131034249
    }

    private var launchData: InputData? = null
    override fun initViews() {
        requireLogin()
        // getSerializableExtra gives null when no extra was put, and the safe cast then leaves
        // launchData null.
        val intentData = intent.getSerializableExtra("KEY_DATA")
        launchData = intentData as? InputData
        selectedSpeaker = SpeakerRepository.loadSavedSpeaker()
        // With no saved speaker the first one from the repository is taken and saved at once, so
        // later reads of selectedSpeaker in initControls and updateBottomButtons find a value.
        if (selectedSpeaker == null) {
            val speaker = SpeakerRepository.getFirstSpeaker()
            selectedSpeaker = speaker
            SpeakerRepository.saveSpeaker(speaker)
        }
        initControls()
        // The watcher is attached before the launch text is set, so the counter fills for it;
        // updateBottomButtons then sets the text again with or without pause tags.
        initTextInput()
        updateBottomButtons()
        bindTagButtons()
        observePaymentEvents()
        showSpeakerTip()
        // checkLogin runs onFinish on the main thread once the account status has arrived; the
        // dialog is posted to the main handler. autoPlay makes the dialog open with 99 instead of -1.
        checkLogin {
            mainHandler.post {
                showSpeakerDialog(launchData?.autoPlay == true)
            }
        }
    }

    /**
     * Only non-preset speakers get a sample; createSpeakerVoice skips the work if the speaker's
     * file already exists with content.
     */
    private fun showSpeakerTip() {
        MainThreadRunner.run {
            if (selectedSpeaker == null || selectedSpeaker?.isPreModel == true) return@run
            this.createSpeakerVoice("这是你的专属音色", selectedSpeaker!!)
        }
    }


    /**
     * action runs only when the permission is granted; on denial only a toast is shown.
     */
    private fun requestStoragePermission(action: () -> Unit) {
        PermissionHelper.requestStoragePermission(this, object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                action.invoke()
            }

            override fun onDenied() {
                showToast("没有权限，请到手机设置打开存储权限")
            }
        })
    }

    /**
     * Called after a deletion with startIndex at the deleted position. It scans forward until
     * whitespace, a Chinese character or listed punctuation, and removes the first complete [...]
     * group that holds no pause label. Example: "ab[xy]c" with the cursor after "b"; deleting "b"
     * gives "a[xy]c", the scan starts at 1, finds "[" at 1 and "]" at 4, and deletes "[xy]",
     * leaving "ac" with the cursor at 1.
     */
    private fun removeBracketTag(content: String, startIndex: Int) {
        // 删除 []中的所有的字符
        var isBeginLabel = false
        var beginLabel = -1
        var len = content.length
        for (i in startIndex until len) {
            if (content[i].isWhitespace()) {
                break
            }
            //如果当前字符是中文/标点符号，说明不需要操作了，标签已经移除
            if (isChinesePunctuation(content[i]) || isChineseChar(content[i])) {
                break
            }
            // Only the first "[" after a reset opens a tag; a second "[" inside an open tag is
            // treated as ordinary content.
            if (content[i] == '[' && !isBeginLabel) {
                isBeginLabel = true
                beginLabel = i
                continue
            }
            if (content[i] == ']' && isBeginLabel) {
                //如果是停顿标签，不要去除
                val removeWord = content.substring(beginLabel, i + 1)
                if (removeWord.contains(PauseType.Short.getLabel())
                    || removeWord.contains(PauseType.Center.getLabel())
                    || removeWord.contains(PauseType.Long.getLabel())
                ) {
                    // Resetting lets the scan go on past a pause tag and pick up a later bracket
                    // group in the same run.
                    isBeginLabel = false
                    continue
                }
                // Both this delete and the setText below notify the TextWatcher from
                // initTextInput, so afterTextChanged runs again on the shortened text.
                val editableText = findViewById<EditText>(R.id.tvContent).editableText
                editableText.delete(beginLabel, i + 1)
                findViewById<EditText>(R.id.tvContent).setText(editableText)
                // coerceAtMost keeps the cursor inside the shortened text.
                findViewById<EditText>(R.id.tvContent).setSelection(beginLabel.coerceAtMost(editableText.length))
                LogController.error(logTag, "已删除标签：$removeWord")
                return
            }
        }
    }


    /**
     * Used for the player caption and, in updateBottomButtons, to strip tags when a preset speaker
     * is chosen.
     */
    private fun getPlainText(): String {
        val text = findViewById<EditText>(R.id.tvContent).text
        return PauseTagHelper.removePauseTags(text.toString().trim())
    }

    /**
     * Covers the basic CJK Unified Ideographs block only.
     */
    private fun isChineseChar(c: Char) = c.code in 0x4E00..0x9FFF
    private fun getSpeakerFilePath(speaker: SpkModel): String {
        return SpeakerRepository.buildVoiceFilePath(this, speaker)
    }

    /**
     * Holds both full-width and ASCII marks; any of them ends the bracket scan in
     * removeBracketTag.
     */
    private fun isChinesePunctuation(c: Char): Boolean {
        val list = listOf('，', '。', '？', '！', ',', '.', '?', '；', ';', ':', '：')
        return list.contains(c)
    }

    private fun initTextInput() {
        // These two locals carry state from beforeTextChanged to afterTextChanged for each edit.
        var lastText = ""
        var lastInputCursor = 0
        findViewById<EditText>(R.id.tvContent).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastText = s.toString()
                lastInputCursor = findViewById<EditText>(R.id.tvContent).selectionEnd
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: android.text.Editable?) {
                var inputText = s?.toString()?.trim() ?: ""
                // A shorter text with the old cursor past 0 is taken as a deletion, and the
                // bracket scan starts at the character left of the old cursor.
                if (inputText.length < lastText.length && lastInputCursor > 0) {
                    //删除了字符
                    val deletedWord = lastText.substring(lastInputCursor - 1, lastInputCursor)
                    LogController.error(logTag, "删除了中文字符：$deletedWord")
                    removeBracketTag(inputText, lastInputCursor - 1)
                }
                lastText = inputText
                // Text over the cap is cut in place; the delete re-enters the watcher, which then
                // finds the text within bounds.
                if (inputText.length > maxWordCount) {
                    s?.delete(maxWordCount, inputText.length)
                    inputText = s?.toString()?.trim() ?: ""
                }
                // The counter counts text without pause tags, so tagged text shows fewer
                // characters than the editor holds.
                findViewById<TextView>(R.id.tv_word_len).text =
                    "${PauseTagHelper.removePauseTags(inputText)?.length}/$maxWordCount"
                // Editing after a result hides the player row and shows the generate button again,
                // so old audio is not offered for new text.
                if (inputText != lastContent && findViewById<LinearLayout>(R.id.ll_ok_voice).isShown) {
                    showOkButton()
                }
            }
        })
        //传入文案
        findViewById<EditText>(R.id.tvContent).setText(launchData?.text ?: "")
    }


    private fun observePaymentEvents() {
        // Observed with this activity as lifecycle owner; the loading dialog is dismissed for any
        // result, and the toast shows only for true.
        LiveEventBus.get(LiveEventKeys.payResultKey(), Boolean::class.java)
            .observe(this) { isOk ->
                dismissLoading()
                if (isOk) {
                    showToast("支付成功")
                }
            }
    }

    private fun bindTagButtons() {
        // Both tag buttons open the same edit page with the trimmed text; empty text is refused,
        // and the edited text returns in onActivityResult.
        val openEditPage = View.OnClickListener {
            val text = findViewById<EditText>(R.id.tvContent).text.toString().trim()
            if (text.isEmpty()) {
                showToast("请输入文案")
                return@OnClickListener
            }
            Router.openCopyTextEdit(this, text, editTextRequestCode)
        }
        // Safe calls skip binding when a layout lacks these views.
        findViewById<TextView?>(R.id.tv_add_stop)?.setOnClickListener(openEditPage)
        findViewById<TextView?>(R.id.tv_add_duoyin)?.setOnClickListener(openEditPage)
    }

    private fun initControls() {
        findViewById<TextView>(R.id.tv_max_info).text = "用选择的声音配音，一次最多支持${maxWordCount}个字"
        findViewById<LinearLayout>(R.id.ll_spk).setOnClickListener { showSpeakerDialog() }
        // Generation always passes through the storage permission before confirmAndSynthesize.
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            requestStoragePermission {
                confirmAndSynthesize()
            }
        }
        updateSpeakerName()
        findViewById<CusPlayView?>(R.id.tv_ok_play)?.setOnClickListener {
            val playView = findViewById<CusPlayView>(R.id.tv_ok_play)
            val path = audioPath
            // Nothing happens until a result has set audioPath; then the tap toggles between
            // stopping with a reset view and playing with duration and caption.
            if (playView != null && path != null) {
                if (Mp3PlayHelper.isPlaying()) {
                    Mp3PlayHelper.stopPlayback()
                    playView.reset()
                } else {
                    val fileDurationMs = Mp3PlayHelper.getFileDurationMs(audioPath)
                    playView.show(fileDurationMs, getPlainText(), true)
                    Mp3PlayHelper.playFile(path, object : Mp3PlayHelper.PlayCallback {})
                }
            }

        }
        findViewById<ImageView?>(R.id.tv_ok_save)?.setOnClickListener {
            // persistTtsModel writes nothing without a speaker and audio path, yet the toast is
            // still shown.
            persistTtsModel()
            showToast("文件已存储在：${audioPath}\n记录已保存在抖播助手首页")
        }
    }

    private fun checkLogin(onFinish: (() -> Unit)? = null) {
        // The hint is refreshed only when logged in, but onFinish runs in both cases.
        HttpService.fetchUserInfo { loggedIn, _ ->
            if (loggedIn) {
                updateHintText()
            }
            BackgroundTaskHelper.execute {
                onFinish?.invoke()
            }
        }
    }

    private fun persistTtsModel() {
        // The record combines the speaker, the file, lastContent and the file duration read from
        // the audio.
        if (selectedSpeaker != null && !audioPath.isNullOrEmpty()) {
            val fileDurationMs = Mp3PlayHelper.getFileDurationMs(audioPath)
            val ttsModel = TtsLocalModel(selectedSpeaker!!, audioPath ?: "", lastContent, fileDurationMs)
            ConfigManager.saveTtsLocal(ttsModel)
        }
    }

    private fun showBuyWordDialog() {
        DialogHelper.showConfirmDialog(this, "当前用户可用字数不足,是否立即购买数字加油包?\n", okText = "去购买", callback = object : DialogHelper.DialogCallback {
            override fun onCancel(dialog: Dialog?, data: Any?) {
                super.onCancel(dialog, data)
            }

            override fun onOk(dialog: Dialog?, message: String?, data: Any?) {
                dialog?.dismiss()
                // Max-level users buy words in a PayDialog and the account is fetched again one
                // second after it closes so the remaining count refreshes; others go to the VIP
                // page.
                if (UserManager.isMaxLevel) {
                    val payDialog = PayDialog(this@CopyVoiceActivity, HttpService.PurchaseType.BUY_WORD)
                    payDialog.setOnDismissListener {
                        mainHandler.postDelayed({
                            checkLogin()
                        }, 1000L)
                    }
                    payDialog.show()
                } else {
                    Router.openVip(this@CopyVoiceActivity)
                }
            }
        })
    }

    private fun createSpeakerVoice(text: String, model: SpkModel) {
        BackgroundTaskHelper.execute {
            MainThreadRunner.run {
                val fileName = getSpeakerFilePath(model)
                val file = File(fileName)
                // Synthesizes only if the file is missing or under 200 bytes and more than 10
                // words remain. Example: a 150-byte file with 50 words left is remade; with 5
                // words left it is skipped.
                if ((!file.exists() || file.length() < 200) && UserManager.surplusWordTotal > 10) {
                    LogController.error(logTag, "准备创建专属音色的实例合成;")
                    synthesizeText(text, model, file.absolutePath, true)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded first so a result started from the speaker dialog reaches it.
        speakerDialog?.onActivityResult(this, requestCode, resultCode, data)
        if (requestCode == editTextRequestCode && resultCode == RESULT_OK) {
            val newText = data?.getStringExtra("key_data") ?: ""
            // Empty returned text leaves the editor as is, but the generate button is shown either
            // way.
            if (newText.isNotEmpty()) {
                //新的文本 加入停顿标签
                findViewById<EditText>(R.id.tvContent).setText(PauseTagHelper.addPauseTags(newText))
            }
            showOkButton()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player so playback does not outlive the screen.
        Mp3PlayHelper.release()
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the hint from UserManager each time the screen becomes visible.
        updateHintText()
    }

    private fun showSpeakerDialog(openUserTab: Boolean = false) {
        val dialog = SpkManagerDialog(this)
        // Kept so onActivityResult can forward results to the dialog that is currently open.
        speakerDialog = dialog
        dialog.setOnUseSpkListener {
            // A given speaker gets one sample synthesis; null means every saved user speaker gets
            // one.
            if (it != null) {
                //准备创建
                createSpeakerVoice("这是你的专属音色", it)
            } else {
                val userSpeakers = SpeakerRepository.loadUserSpeakers() ?: emptyList()
                for (item in userSpeakers) {
                    createSpeakerVoice("这是你的专属音色", item)
                }
            }
        }
        // userTypeDefault selects the user tab; -1 leaves the dialog's default.
        dialog.show(if (openUserTab) SpeakerRepository.userTypeDefault() else -1) { speaker: SpkModel ->
            MainThreadRunner.run {
                // Compared before selectedSpeaker is overwritten, so a changed speaker hides the
                // old result.
                val isChange = selectedSpeaker?.spkId != speaker.spkId
                selectedSpeaker = speaker
                updateBottomButtons()
                SpeakerRepository.saveSpeaker(speaker)
                updateSpeakerName()
                showSpeakerTip()
                if (isChange) {
                    findViewById<LinearLayout>(R.id.ll_ok_voice).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_ok).visibility = View.VISIBLE
                }
            }
        }
        // Opening the dialog already hides the player row, before any speaker is chosen.
        findViewById<LinearLayout>(R.id.ll_ok_voice).visibility = View.GONE
        findViewById<TextView>(R.id.tv_ok).visibility = View.VISIBLE
    }

    private fun synthesizeText(text: String, model: SpkModel, path: String? = null, isSpkVoice: Boolean = false) {
        // isSpkVoice marks a silent sample run: no wait dialog, and the result is only logged.
        if (text.isEmpty()) return
        if (!isSpkVoice) {
            showWaitDialog("AI合成中...", false)
        }
        SpeakerRepository.submitCopyVoice(text, model, UserManager.userIdString, path) { success, msg, resultPath, haveNotWord ->
            BackgroundTaskHelper.execute {
                dismissLoading()
                LogController.error(logTag, "tts合成结果->$success;path->$path")
                if (!isSpkVoice) {
                    if (success && !resultPath.isNullOrEmpty()) {
                        LogController.error(logTag, "合成结果->$resultPath")
                        // Must run before persistTtsModel, which reads the audioPath and
                        // lastContent set here; checkLogin then refreshes the remaining word
                        // count.
                        showAudioPlayer(resultPath)
                        persistTtsModel()
                        checkLogin()
                    } else {
                        showToast(msg)
                        // The purchase dialog follows only when the repository reports missing
                        // words.
                        if (haveNotWord == true) {
                            showBuyWordDialog()
                        }
                    }
                }
            }
        }
    }

    private fun showOkButton() {
        findViewById<LinearLayout>(R.id.ll_ok_voice).visibility = View.GONE
        findViewById<TextView>(R.id.tv_ok).visibility = View.VISIBLE
    }

    /**
     * The rows switch even when the file is missing, but then audioPath and lastContent keep their
     * earlier values.
     */
    private fun showAudioPlayer(path: String) {
        findViewById<LinearLayout>(R.id.ll_ok_voice).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_ok).visibility = View.GONE
        val file = File(path)
        if (file.exists()) {
            lastContent = findViewById<EditText>(R.id.tvContent).text.toString().trim()
            val content = PauseTagHelper.removePauseTags(lastContent)
            // Duration 0 and false here; the play button later passes the real duration and true.
            findViewById<CusPlayView>(R.id.tv_ok_play).show(0, content, false)
            audioPath = path
        }
    }

    private fun confirmAndSynthesize() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showToast(this, "当前无网络,请检查网络")
            return
        }
        // Text is captured here, so the OK tap synthesizes this text even if it was edited while
        // the dialog was open.
        val content = findViewById<EditText>(R.id.tvContent).text.toString().trim()
        if (content.isEmpty()) {
            showToast("请输入合成文本")
            return
        }
        val speakerId = selectedSpeaker?.spkId ?: ""
        if (speakerId.isEmpty()) {
            showToast("请先选择音色")
            return
        }
        // The estimated cost leaves out pause tags: a 120-character text holding 10 characters of
        // tags shows 110.
        DialogHelper.showConfirmDialog(
            this,
            "本次生成语音，预计消耗${PauseTagHelper.removePauseTags(content).length}字符，本月剩余${UserManager.surplusWordTotal}字符,确认生成？",
            callback = object : DialogHelper.DialogCallback {
                override fun onOk(dialog: Dialog?, message: String?, data: Any?) {
                    dialog?.dismiss()
                    synthesizeText(
                        content,
                        selectedSpeaker!!
                    )
                }
            }
        )
    }

    private fun updateBottomButtons() {
        // Preset speakers lose the bottom buttons and have tags stripped; other speakers get tags
        // added to the current text. Both setText calls pass through the text watcher.
        if (selectedSpeaker?.isPreModel == true) {
            findViewById<View?>(R.id.ll_bottom_btns)?.visibility = View.GONE
            findViewById<EditText>(R.id.tvContent).setText(getPlainText())
        } else {
            findViewById<View?>(R.id.ll_bottom_btns)?.visibility = View.VISIBLE
            findViewById<EditText>(R.id.tvContent).setText(PauseTagHelper.addPauseTags(findViewById<EditText>(R.id.tvContent).text.toString()))
        }
    }

    private fun updateSpeakerName() {
        findViewById<TextView>(R.id.tvSpkName).text =
            if (selectedSpeaker == null) "去选择音色" else selectedSpeaker?.name.toString()
    }

    private fun updateHintText() {
        // The clamped value is used in both link texts below, so a negative balance shows as 0
        // there.
        var surplusTotal = UserManager.surplusWordTotal
        if (surplusTotal < 0) surplusTotal = 0
        if (UserManager.isMaxLevel) {
            findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
            val spkSize = UserManager.user?.spkList?.size ?: 0
            if (spkSize <= 0) {
                // Max-level users without their own speakers get a link that opens the speaker
                // dialog on the user tab.
                val textView = findViewById<TextView>(R.id.tv_hint) ?: return
                val baseText = "当前剩余${surplusTotal}字，"
                val spannableString = SpannableStringBuilder(baseText + "去设置专属自己的音色 >")
                // The span covers only the link text. Example: with 300 left, baseText "当前剩余300字，"
                // has 9 characters, so the span runs from 9 to 21 over the 12-character link.
                val startIndex = baseText.length
                val endIndex = startIndex + "去设置专属自己的音色 >".length
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        showSpeakerDialog(true)
                    }
                }

                spannableString.setSpan(
                    clickableSpan, startIndex, endIndex,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                val colorSpan = ForegroundColorSpan(Color.parseColor("#02F7F0"))
                spannableString.setSpan(
                    colorSpan, startIndex, endIndex,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                textView.text = spannableString
                // ClickableSpan receives taps only with LinkMovementMethod set on the TextView.
                textView.movementMethod = LinkMovementMethod.getInstance()
            } else {
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                // Replacing the text drops the earlier spans, and the listener is cleared as well.
                findViewById<TextView>(R.id.tv_hint).setOnClickListener(null)
                findViewById<TextView>(R.id.tv_hint).text =
                    "当前剩余${UserManager.surplusWordTotal}字"
            }
            return
        }

        // Users below max level get a link to the VIP page instead.
        findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
        val textView = findViewById<TextView>(R.id.tv_hint) ?: return
        val baseText = "当前剩余${surplusTotal}字，"
        val spannableString = SpannableStringBuilder(baseText + "升级会员可生成多款专属自己的音色 >")
        val startIndex = baseText.length
        val endIndex = startIndex + "升级会员可生成多款专属自己的音色 >".length
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Router.openVip(this@CopyVoiceActivity)
            }
        }

        spannableString.setSpan(
            clickableSpan, startIndex, endIndex,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        val colorSpan = ForegroundColorSpan(Color.parseColor("#02F7F0"))
        spannableString.setSpan(
            colorSpan, startIndex, endIndex,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        textView.text = spannableString
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
