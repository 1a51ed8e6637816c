/*
 * Shows a full-screen voice picker with two modes: preset voices grouped under category tabs in a
 * three-column grid, and the user's cloned voices in a list where each row has its own speed,
 * pitch and language controls. tabType decides which mode refreshUI shows and which entries
 * refreshList loads. selectedModel is the single voice shared by both lists, the settings panels
 * and the callbacks. Creating a clone runs in steps: permission and availability checks, fetching
 * a token and reading texts, recording or picking audio, validating it, uploading it, and then
 * polling training in the background. Progress dialogs, the recorder and the player are driven
 * from these steps, and dismiss stops and releases the recorder.
 */
package com.renlevex.app.activities.copyvoice

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.priveria.app.R
import com.google.android.material.tabs.TabLayout
import com.selladex.lib_base.utils.IKeepAll
import com.selladex.lib_base.widgets.AutoLinearLayout
import com.selladex.lib_base.widgets.recycler.BaseSelectModel
import com.selladex.lib_base.widgets.recycler.BaseViewHolder
import com.selladex.lib_base.widgets.recycler.RecyclerViewWrap
import com.selladex.lib_base.widgets.recycler.SimpleBaseAdapter
import com.selladex.lib_base.widgets.seekbar.DiscreteSeekBar
import com.renlevex.app.activities.copyvoice.ifly.voicecopy.Train
import com.renlevex.app.net.HttpService
import com.renlevex.app.net.HttpService.PurchaseType
import com.renlevex.app.utils.AppFileHelper
import app.thread.MainThreadRunner
import app.thread.BackgroundTaskHelper
import app.log.LogController
import app.common.JsonUtils
import app.common.ToastUtils2
import app.media.audio.MediaHelper
import app.ui.pay.PayDialog
import app.voice.media.SpeakerRepository
import app.voice.media.Mp3PlayHelper
import app.voice.media.RecordMp3Manager
import app.ui.dialog.TitleLoadingDialog
import app.model.link.WebLink
import app.config.Router
import app.config.UserManager
import app.network.ServerConfig
import app.privacy.DialogHelper
import app.privacy.PermissionHelper
import app.privacy.TextHelper
import java.io.File
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlin.random.Random

/**
 * The activity is the dialog's context and also hosts the permission requests, pickers, payment
 * dialog and routed screens started from here.
 */
class SpkManagerDialog(val activity: FragmentActivity) :
    Dialog(activity, R.style.dialogMatch) {

    val logTag = "MyDebug_SpkManagerDialog"

    // ---------- 预置音色 ----------
    private val preList = arrayListOf<BaseSelectModel<SpkModel>>()
    /**
     * Created in initPreList over preList. It stays null if the grid view is missing, which is why
     * every notify call goes through a safe call.
     */
    private var preAdapter: SimpleBaseAdapter<BaseSelectModel<SpkModel>>? = null
    val exclusiveLabel = "专属音色"

    // ---------- 我的音色 ----------
    private val copyList = arrayListOf<BaseSelectModel<SpkModel>>()
    /**
     * Created in initCopyList over copyList. Rows from this adapter wire their own click targets
     * in bindModel.
     */
    private var copyAdapter: SimpleBaseAdapter<BaseSelectModel<SpkModel>>? = null

    // ---------- Tab 类型 ----------
    private var tabType = -1  // 99: 我的音色, 其它: 预置分类

    // ---------- 状态 ----------
    private var selectedModel: SpkModel? = null
    /**
     * loadRecordText fills all three of these. toGetRecordText picks a new text from segsList, and
     * trainVoice sends currentSegs' id with the uploaded audio.
     */
    private var trainToken: String? = null
    private var currentSegs: Train.Segs? = null
    private var segsList: List<Train.Segs>? = null
    /**
     * onSelectNotify is set by show(type, call) and is fired only by the confirm button. onUseSpk
     * receives a cloned voice that has no local sample file, or null after useSpk.
     */
    private var onSelectNotify: ((SpkModel) -> Unit)? = null
    private var onUseSpk: ((SpkModel?) -> Unit)? = null
    /**
     * Only one progress dialog is held at a time, because showProgressDialog dismisses the
     * previous one before creating a new one.
     */
    private var loading: AlertDialog? = null

    /**
     * Views, adapters and tabs must exist before refreshUI runs, because refreshUI reads the
     * TabLayout and notifies both adapters. A first show() builds the dialog, so show(type, call)
     * may already have set tabType. Only while tabType is still negative is it derived here: a
     * preset selection opens that preset's category, and anything else opens the user tab.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_spk_manager)
        initViews()
        initPreList()
        initPreBottom()
        initTabs()
        initCopyList()
        updateBuyLayout()
        // Starting from the repository's first speaker lets refreshList highlight the matching
        // entry by spkId.
        selectedModel = SpeakerRepository.getFirstSpeaker()
        if (tabType < 0) {
            tabType = if (selectedModel?.isPreModel == true) selectedModel!!.type else SpeakerRepository.userTypeDefault()
        }
        refreshUI()
        // The preset settings panel always starts hidden.
        resetPreSetting(false)
    }

    /**
     * Runs on every close, including the one in useSelectedAndClose. toCreateCopyVoice calls
     * RecordMp3Manager.init again before the next recording.
     */
    override fun dismiss() {
        super.dismiss()
        RecordMp3Manager.stop()
        RecordMp3Manager.release()
    }

    /**
     * A type of zero or less keeps the current tabType. On a first open that value is -1, so
     * onCreate chooses the tab.
     */
    fun show(type: Int, call: (SpkModel) -> Unit) {
        if (type > 0) {
            tabType = type
        }
        onSelectNotify = call
        show()
    }

    fun setOnUseSpkListener(listener: ((SpkModel?) -> Unit)?) {
        onUseSpk = listener
    }

    private fun initViews() {
        // 关闭
        findViewById<View>(R.id.v_top_close)?.setOnClickListener { dismissWithSelection() }
        // 确认选择
        findViewById<ImageView?>(R.id.iv_right_ok)?.setOnClickListener { useSelectedAndClose() }
        // Tab 切换
        findViewById<TextView>(R.id.tv_copy_voice)?.setOnClickListener { selectCopyTab() }
        findViewById<TextView>(R.id.tv_pre_voice)?.setOnClickListener { selectPreTab() }
        // 开始克隆
        findViewById<TextView>(R.id.tv_create_copy)?.setOnClickListener { onCreateCopyClicked() }
        // 设置
        findViewById<TextView>(R.id.tv_shezhi)?.setOnClickListener { toggleSetting() }
    }

    /**
     * The action is handed to PermissionCallback together with this dialog, so it runs only
     * through that callback.
     */
    private fun ensurePermission(action: () -> Unit) {
        PermissionHelper.requestAudioPermission(activity, PermissionCallback(action, this))
    }

    /**
     * The close button closes only when a voice is selected. Unlike the confirm button, it never
     * calls onSelectNotify.
     */
    private fun dismissWithSelection() {
        if (selectedModel == null) {
            ToastUtils2.instance.show(activity, "请选择音色")
        } else {
            dismiss()
        }
    }

    /**
     * The dialog is dismissed before onSelectNotify runs, so the callback sees the recorder
     * already stopped and released.
     */
    private fun useSelectedAndClose() {
        if (selectedModel == null) {
            ToastUtils2.instance.show(activity, "请选择音色"); return
        }
        ToastUtils2.instance.show(activity, "已选择" + selectedModel!!.name)
        dismiss()
        onSelectNotify?.invoke(selectedModel!!)
    }

    private fun selectCopyTab() {
        tabType = SpeakerRepository.userTypeDefault()
        refreshUI()
    }

    /**
     * Leaving the user tab returns to the selected preset's category, or to the general category.
     * When a preset tab is already showing, tabType is unchanged and only the UI is redrawn.
     */
    private fun selectPreTab() {
        if (tabType == SpeakerRepository.userTypeDefault()) {
            tabType = if (selectedModel?.isPreModel == true) selectedModel!!.type else SpeakerRepository.generalType()
        }
        refreshUI()
    }

    /**
     * Not being logged in leads to the purchase prompt rather than to cloning. addVoice applies
     * the same rule.
     */
    private fun onCreateCopyClicked() {
        if (UserManager.isLoggedIn) showCopyWayDialog()
        else showDialogBuyVoice()
    }

    /**
     * The visibility of the panel is the toggle state. A selected cloned voice, or no selection at
     * all, only produces a toast.
     */
    private fun toggleSetting() {
        if (selectedModel?.isPreModel == true) {
            val ll = findViewById<LinearLayout>(R.id.ll_pre_setting)
            resetPreSetting(!ll.isShown)
        } else {
            showToast("请先选中音色")
        }
    }

    // ---------- 预置列表初始化 ----------
    private fun initPreList() {
        findViewById<RecyclerViewWrap?>(R.id.rv_pre_list)?.recyclerView?.apply {
            layoutManager = GridLayoutManager(activity, 3)
            preAdapter = SimpleBaseAdapter(activity, R.layout.item_use_model, preList, object :
                SimpleBaseAdapter.AdapterListener<BaseSelectModel<SpkModel>> {

                override fun onViewHolderCreated(holder: BaseViewHolder<BaseSelectModel<SpkModel>>) {
                    super.onViewHolderCreated(holder)
                    // The whole cell is the click target, which routes taps to onItemClick below.
                    holder.setClickListener(holder.itemView)
                }

                override fun onItemBound(
                    holder: BaseViewHolder<BaseSelectModel<SpkModel>>,
                    item: BaseSelectModel<SpkModel>,
                    position: Int
                ) {
                    holder.getView<TextView>(R.id.tvTitle)?.text = item.mData.name
                    holder.getView<View>(R.id.iv_select)?.isSelected = item.selected
                }

                override fun onItemClick(
                    holder: BaseViewHolder<BaseSelectModel<SpkModel>>,
                    item: BaseSelectModel<SpkModel>,
                    v: View
                ) {
                    super.onItemClick(holder, item, v)
                    selectedModel = item.mData
                    // Clearing every flag before setting the clicked one keeps exactly one preset
                    // selected. The full notify then redraws every indicator.
                    preList.forEach { it.selected = false }
                    item.selected = true
                    preAdapter?.notifyDataSetChanged()
                    // Selecting another preset closes the settings panel, so it never shows the
                    // previous voice's values.
                    resetPreSetting(false)
                    playPreset(item)
                }
            })
            adapter = preAdapter
        }

        // 预置参数调节
        val pbYus = findViewById<DiscreteSeekBar?>(R.id.pb_ys_dy)
        val tvYus = findViewById<TextView>(R.id.tv_ys_value_dy)
        // Speed stores the raw progress in yushu and displays progress / 10. For example, 12 is
        // stored as 12 and shown as "1.2".
        bindPreSeekBar(pbYus, tvYus) { value ->
            findViewById<TextView>(R.id.tv_ys_value_dy).text = String.format("%.1f", value / 10.0f)
            selectedModel?.yushu = value
            showToast("设置成功，在下次合成时生效")
        }

        val pbQgqd = findViewById<DiscreteSeekBar?>(R.id.pb_qg_dy)
        val tvQgqd = findViewById<TextView>(R.id.tv_qg_value_dy)
        bindPreSeekBar(pbQgqd, tvQgqd) { value ->
            val display = value / 10.0f
            findViewById<TextView>(R.id.tv_qg_value_dy).text = String.format("%.1f", display)
            // Unlike speed, tone strength is stored already divided by ten (35 becomes 3.5).
            // resetPreSetting multiplies it by 10 again to restore the bar.
            selectedModel?.toneValue = display
            showToast("设置成功，在下次合成时生效")
        }
    }

    // 预置参数滑块：拖动时刷新数值，松手后回调
    private fun bindPreSeekBar(bar: DiscreteSeekBar?, tv: TextView, onChange: (Int) -> Unit) {
        // The display uses progress / 10, the same as the preset handlers. The model is written
        // only once, on release, through onChange.
        bar?.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
                tv.text = String.format("%.1f", value / 10.0f)
            }
            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {}
            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {
                onChange(seekBar.progress)
            }
        })
    }

    // 克隆音色参数滑块：拖动时刷新数值，松手后回调
    private fun bindSeekBar(bar: DiscreteSeekBar?, tv: TextView?, onChange: (Int) -> Unit) {
        bar?.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
                // formatFloat maps progress to the shown number. For example, 30 displays "0.8"
                // and 80 displays "1.6".
                tv?.text = formatFloat(value)
            }
            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {}
            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {
                onChange(seekBar.progress)
            }
        })
    }

    // ---------- 音色列表初始化 ----------
    private fun initCopyList() {
        findViewById<RecyclerView?>(R.id.rv_copy_voices)?.apply {
            layoutManager = LinearLayoutManager(activity)
            // Only onItemBound is overridden. Clicks are wired per row in bindModel, because each
            // row has several targets.
            copyAdapter = SimpleBaseAdapter(activity, R.layout.item_clone_spk, copyList, object :
                SimpleBaseAdapter.AdapterListener<BaseSelectModel<SpkModel>> {
                override fun onItemBound(
                    holder: BaseViewHolder<BaseSelectModel<SpkModel>>,
                    item: BaseSelectModel<SpkModel>,
                    position: Int
                ) {
                    bindModel(holder, position, item)
                }
            })
            adapter = copyAdapter
        }
        findViewById<TextView?>(R.id.tv_re_add)?.setOnClickListener { addVoice() }
    }

    /**
     * Listeners are recreated on every bind, so each closure captures the row's current item. The
     * row seekbars write raw progress into yinGao and yushu, which bindSpkSetting reads back
     * later.
     */
    private fun bindModel(holder: BaseViewHolder<BaseSelectModel<SpkModel>>, position: Int, model: BaseSelectModel<SpkModel>) {
        val item = model.mData
        val ivSelect = holder.getView<View>(R.id.ll_item)
        val ivAdd = holder.getView<TextView>(R.id.iv_add)
        val llSetting = holder.getView<View>(R.id.ll_setting)
        val tvMyVoice = holder.getView<TextView>(R.id.tv_my_voice)
        val llYd = holder.getView<View>(R.id.ll_setting_yd)
        val llYs = holder.getView<View>(R.id.ll_setting_ys)
        val llLanguage = holder.getView<View>(R.id.ll_setting_language)
        val llAddLanguage = holder.getView<LinearLayout>(R.id.ll_add_language)
        val sbQg = holder.getView<DiscreteSeekBar>(R.id.pb_qg)
        val tvQgVal = holder.getView<TextView>(R.id.tv_qg_value)
        val sbYs = holder.getView<DiscreteSeekBar>(R.id.pb_ys)
        val tvYsVal = holder.getView<TextView>(R.id.tv_ys_value)

        // isActivated, not isSelected, shows the selection state on the row container.
        ivSelect?.isActivated = model.selected
        tvMyVoice?.text = item.name.toString()

        // Tapping the row body or the name does the same thing. Other handlers reuse it through
        // callOnClick on the name.
        val selectListener = View.OnClickListener { onSelectModel(item, model, llAddLanguage) }
        ivSelect?.setOnClickListener(selectListener)
        tvMyVoice?.setOnClickListener(selectListener)

        llSetting?.setOnClickListener { resetDefaultSetting(tvMyVoice, item, holder) }
        ivAdd?.setOnClickListener { v -> toggleToneSetting(tvMyVoice, holder, item, v, llYd, llYs, llLanguage) }

        bindSeekBar(sbQg, tvQgVal) { value -> item.yinGao = value }
        bindSeekBar(sbYs, tvYsVal) { value -> item.yushu = value }
    }

    /**
     * The same single-selection rule as the preset grid applies to copyList.
     */
    private fun onSelectModel(item: SpkModel, baseItem: BaseSelectModel<SpkModel>, llAddLanguage: LinearLayout?) {
        selectedModel = item
        copyList.forEach { it.selected = false }
        baseItem.selected = true
        copyAdapter?.notifyDataSetChanged()
        // This runs after selectedModel is set, so the rebuilt language chips belong to the tapped
        // voice.
        showLanguageTone(llAddLanguage!!)
        useSpkItem(item)
    }

    /**
     * Clicking the name first makes this row the selected one. Speed and pitch are then reset to
     * repository defaults, and bindSpkSetting(…, false) refreshes the bars without expanding the
     * panel.
     */
    private fun resetDefaultSetting(tvMyVoice: TextView?, item: SpkModel, holder: BaseViewHolder<BaseSelectModel<SpkModel>>) {
        tvMyVoice?.callOnClick()
        item.yushu = SpeakerRepository.defaultSpeed()
        item.yinGao = SpeakerRepository.defaultPitch()
        bindSpkSetting(holder, item, false)
    }

    /**
     * The button label is the state: "调节" expands through bindSpkSetting, which relabels it, and
     * any other label collapses the three setting rows and restores "调节".
     */
    private fun toggleToneSetting(tvMyVoice: TextView?, holder: BaseViewHolder<BaseSelectModel<SpkModel>>, item: SpkModel, view: View, llYd: View?, llYs: View?, llLanguage: View?) {
        tvMyVoice?.callOnClick()
        val tv = view as? TextView ?: return
        if (tv.text == "调节") {
            bindSpkSetting(holder, item)
        } else {
            showToast("设置成功，在下次合成时生效")
            tv.text = "调节"
            llYd?.visibility = View.GONE
            llYs?.visibility = View.GONE
            llLanguage?.visibility = View.GONE
        }
    }

    // ---------- 克隆逻辑 ----------
    private fun showCopyWayDialog() {
        // Offers three ways to clone. Recording goes through the permission path, while both file
        // options first require consent in showPrivacyDialog.
        DialogHelper.showFullscreenLayoutDialog(activity, R.layout.dialog_copy_way) { dlg ->
            dlg.findViewById<View?>(R.id.iv_close)?.setOnClickListener { dlg.dismiss() }
            dlg.findViewById<View?>(R.id.tv_copy_record)?.setOnClickListener {
                dlg.dismiss(); startRecordCopy()
            }
            dlg.findViewById<View?>(R.id.tv_copy_file)?.setOnClickListener {
                dlg.dismiss(); showPrivacyDialog { pickAudio() }
            }
            dlg.findViewById<View?>(R.id.tv_copy_audio)?.setOnClickListener {
                dlg.dismiss(); showPrivacyDialog { pickAudioFile() }
            }
            val tvHint = dlg.findViewById<TextView?>(R.id.tv_copy_hint)
            if (tvHint != null) {
                tvHint.text = TextHelper.instance.makeClickable(
                    "星语精灵全程采用安全加密措施处理您提供的信息，不会在未经您受权的情况下使用相关信息，详情可见《声音克隆服务协议》",
                    "《声音克隆服务协议》",
                    "#02F7F0"
                ) {
                    Router.openWeb(context, WebLink(ServerConfig.voiceRuleFallbackUrl, "《声音克隆服务协议》"))
                }
                tvHint.movementMethod = LinkMovementMethod.getInstance()
                tvHint.highlightColor = 0
            }
        }
    }

    /**
     * Each step starts the next only from its callback: audio permission, then the repository
     * availability check, then the text fetch, then the recording page.
     */
    private fun startRecordCopy() {
        ensurePermission { prepareCopy { loadRecordText() } }
    }

    private fun prepareCopy(onReady: () -> Unit) {
        SpeakerRepository.checkCopyAvailable { onReady() }
    }

    // 获取训练 token 与朗读文本后进入录制页
    private fun loadRecordText() {
        // Without a network the flow stops here, before any loading dialog is shown.
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.instance.show(activity, "当前无网络,请检查网络")
            return
        }
        showProgressDialog("加载中...", false)
        BackgroundTaskHelper.runInBackground {
            // A null token is treated as empty. The loading dialog is hidden and nothing else
            // changes.
            val token = Train.fetchToken() ?: ""
            if (token.isEmpty()) {
                BackgroundTaskHelper.runOnMainThread { hideProgressDialog() }
                return@runInBackground
            }
            segsList = Train.fetchTexts(token)
            val size = segsList?.size ?: 0
            // With 5 texts, the index is 0 to 4. A null or empty list gives nextInt(1) = 0, and
            // getOrNull returns null, so the page opens with no text and saving is later refused
            // with a toast.
            val pick = segsList?.getOrNull(Random.nextInt(maxOf(1, size)))
            // The fields are written on the main thread before the page is built, because
            // toCreateCopyVoice reads currentSegs.
            BackgroundTaskHelper.runOnMainThread {
                hideProgressDialog()
                trainToken = token
                currentSegs = pick
                toCreateCopyVoice()
            }
        }
    }

    /**
     * Puts the recording panel into its before-recording state. Re-record and cancel call this
     * too, so it re-initializes the recorder and rebinds the record button each time.
     */
    private fun toCreateCopyVoice() {
        findViewById<FrameLayout>(R.id.ll_use_voice).visibility = View.GONE
        findViewById<LinearLayout>(R.id.add_copy_voice).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_add_content).text = currentSegs?.segText
        findViewById<TextView>(R.id.tv_start_record).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llHint_gz).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_ok_voice).visibility = View.GONE
        findViewById<TextView>(R.id.tv_add_title_refresh)?.setOnClickListener { toGetRecordText() }
        initRecorder()
        bindRecordClick(findViewById<TextView>(R.id.tv_start_record))
    }

    /**
     * A saved file is posted to the main thread before any view is touched. A null file is
     * ignored.
     */
    private fun initRecorder() {
        RecordMp3Manager.init(context.applicationContext)
        RecordMp3Manager.setListener(object : RecordMp3Manager.RecordListener {
            override fun onStateChanged(state: RecordMp3Manager.RecordState?, err: String?) {
                LogController.errorTagged(logTag, "录制状态变化：state=$state;err=$err")
            }
            override fun onFileSaved(file: File?) {
                if (file != null) MainThreadRunner.post { showRecordResult(file) }
            }
        })
    }

    private fun bindRecordClick(tv: TextView?) {
        tv?.setOnClickListener { onRecordClick(tv) }
    }

    /**
     * tv.tag holds "true" while recording. Only starting requires the privacy checkbox, not
     * stopping. If start or stop throws, the catch runs before the tag flips, so the button keeps
     * its previous state.
     */
    private fun onRecordClick(tv: TextView) {
        try {
            val prev = tv.tag
            val wasRecording = prev?.equals("true") ?: false
            if (wasRecording) {
                tv.text = "点击录制"
                RecordMp3Manager.stop()
            } else {
                if (!findViewById<CheckBox>(R.id.cbPrivacy).isChecked) {
                    showToast("请阅读并同意《声音克隆服务协议》")
                    return
                }
                tv.text = "录制中,点击结束"
                RecordMp3Manager.start()
            }
            tv.isSelected = !wasRecording
            tv.tag = (!wasRecording).toString()
        } catch (e: Exception) {
            showToast("录制异常;${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Switches the panel to the result state, with play, re-record and save actions. The duration
     * is read once and reused by the label and by the save check.
     */
    fun showRecordResult(file: File) {
        findViewById<TextView>(R.id.tv_start_record).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llHint_gz).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_ok_voice).visibility = View.VISIBLE
        val durMs = getAudioDuration(file.absolutePath)
        findViewById<TextView?>(R.id.tv_play)?.text = "点击试听 " + formatMs(durMs) + "\""
        findViewById<TextView?>(R.id.tv_play)?.setOnClickListener { playRecording(file) }
        findViewById<TextView?>(R.id.tv_re_record)?.setOnClickListener {
            Mp3PlayHelper.stop()
            toCreateCopyVoice()
        }
        findViewById<TextView>(R.id.tv_ok_save).setOnClickListener {
            // Integer division truncates the duration. For example, 2999 ms gives 2 and is
            // rejected, while 3000 ms gives 3 and passes.
            val sec = durMs / 1000
            if (sec < 3) { showToast("音频太短，请录制3秒以上"); return@setOnClickListener }
            DialogHelper.showLayoutDialog(activity, R.layout.dialog_copy_res) { dlg ->
                dlg.findViewById<View?>(R.id.tv_record_cancel)?.setOnClickListener {
                    dlg.dismiss(); Mp3PlayHelper.stop(); toCreateCopyVoice()
                }
                dlg.findViewById<View?>(R.id.tv_record_use)?.setOnClickListener {
                    dlg.dismiss()
                    // Upload needs a chosen reading text, because trainVoice sends its id with the
                    // audio. checkAndUploadFile then applies the size and duration checks.
                    if (currentSegs == null) showToast("朗读文案不能为空") else checkAndUploadFile(file)
                }
                dlg.findViewById<TextView>(R.id.tv_title_tips).text = TextHelper.instance.makeClickable(
                    "请问您录制的声音符合您期望生成的语气吗？以及是否有噪音、杂音，我们建议您使用最完美的声音去克隆，克隆一次后会消耗您的克隆次数（剩余1次）",
                    "克隆一次后会消耗您的克隆次数（剩余1次）", "#02F7F0")
            }
        }
    }

    private fun playRecording(file: File) {
        Mp3PlayHelper.playFile(file.absolutePath, object : Mp3PlayHelper.PlayCallback {})
    }

    /**
     * Picks again from the cached list without fetching a new token or new texts, so the same text
     * can come back.
     */
    private fun toGetRecordText() {
        val size = segsList?.size ?: 0
        val pick = segsList?.getOrNull(Random.nextInt(maxOf(1, size)))
        if (pick == null) { showToast("获取录音文本失败,请重试"); return }
        currentSegs = pick
        toCreateCopyVoice()
    }

    /**
     * Tapping the hint text flips the checkbox, so it acts as a larger target for the same
     * consent.
     */
    private fun onPrivacyLinkClick() {
        findViewById<CheckBox>(R.id.cbPrivacy).isChecked = !findViewById<CheckBox>(R.id.cbPrivacy).isChecked
    }
    private fun openVoiceRule() {
        Router.openWeb(context, WebLink(ServerConfig.voiceRuleUrl, "声音克隆服务协议"))
    }

    private fun getAudioDuration(path: String): Long {
        return MediaHelper.getDurationMs(context.applicationContext, path)
    }

    // ---------- 训练 ----------
    private fun trainVoice(path: String, callback: (Boolean, String) -> Unit) {
        BackgroundTaskHelper.runInBackground {
            var ok = false
            var result = ""
            try {
                if (trainToken.isNullOrEmpty()) trainToken = Train.fetchToken() ?: ""
                // Returning from inside try still runs finally, so the callback gets (false,
                // message).
                if (trainToken.isNullOrEmpty()) {
                    result = "克隆token参数异常，从重试"
                    return@runInBackground
                }
                val taskId = Train.createTask(trainToken)
                LogController.error(logTag, "toCreateCopyVoiceSkip3 上传的mp3->$path")
                LogController.error(logTag, "toCreateCopyVoiceSkip3 textModel->" + JsonUtils.getGson().toJson(currentSegs))
                // -1 is sent when no reading text is chosen.
                Train.addAudio(trainToken, path, taskId, currentSegs?.segId ?: -1)
                Train.submitTask(trainToken, taskId)
                val start = System.currentTimeMillis()
                while (true) {
                    val process = Train.queryResult(trainToken, taskId)
                    val status = process.data.trainStatus
                    if (status == 0) {
                        System.err.println("训练失败，请根据任务id 排查失败原因:$taskId")
                        System.err.println("训练失败原因" + process.data.failedDesc)
                        result = "训练失败原因" + process.data.failedDesc
                        break
                    }
                    if (status == 1) {
                        ok = true
                        result = process.data.assetId
                        System.err.println("训练成功，请用该音库开始测试语音合成：$result")
                        break
                    }
                    if (status == -1) println("还在训练中，请等待......")
                    if (System.currentTimeMillis() - start > 180000L) {
                        println("还在超时已结束")
                        result = "训练已超时，主动结束"
                        break
                    }
                }
            } catch (e: Exception) {
                result = "出现异常;" + e.message
                e.printStackTrace()
            } finally {
                // Runs inside the background block once per call, whether training succeeded,
                // failed, timed out or threw.
                callback(ok, result)
            }
        }
    }

    private fun addVoice() {
        if (UserManager.isLoggedIn) showCopyWayDialog()
        else showDialogBuyVoice()
    }

    private fun pickAudio() {
        AppFileHelper.instance.selectMedia(activity, 2) {}
    }

    private fun pickAudioFile() {
        // The picked path is handled on the main thread. A null or empty path is dropped without a
        // message.
        AppFileHelper.instance.pickAudioFile(activity) { path ->
            BackgroundTaskHelper.runOnMainThread {
                if (!path.isNullOrEmpty()) checkAndUploadFile(File(path))
            }
        }
    }

    private fun showDialogBuyVoice() {
        showPurchaseDialog("当前无剩余的克隆音色权限,是否立即购买新的克隆音色?", "去购买") {
            // Users with paid access get the payment dialog. Everyone else is sent to the VIP
            // page.
            if (UserManager.hasPaidAccess()) payBuy() else Router.openVip(activity)
        }
    }

    private fun showPurchaseDialog(title: String, confirmText: String, onConfirm: () -> Unit) {
        DialogHelper.showConfirmDialog(activity, title, confirmText = confirmText) { onConfirm() }
    }

    private fun payBuy() {
        val pay = PayDialog(activity, PurchaseType.BUY_COPY_SIZE)
        // The count refreshes whenever the payment dialog closes, whether or not a purchase
        // happened.
        pay.setOnDismissListener { recallCount() }
        pay.show()
    }

    /**
     * Waits 500 ms on the main looper before reading the user's remaining count again.
     */
    private fun recallCount() { Handler(Looper.getMainLooper()).postDelayed({ updateBuyLayout() }, 500) }

    /**
     * Invalid files stop here with a toast from checkFileValidWithToast. After a successful
     * upload, the loading text changes and training starts on the file URL built from the returned
     * id.
     */
    private fun checkAndUploadFile(file: File) {
        if (!checkFileValidWithToast(file)) return
        showProgressDialog("加载中...", false)
        HttpService.uploadFile(file) { success, idOrMsg ->
            hideProgressDialog()
            if (success && idOrMsg.isNotEmpty()) {
                showProgressDialog("克隆中...", false)
                // The uploaded id is wrapped in a Kotlin Ref.ObjectRef and passed to
                // CloneResultHandler together with this dialog.
                trainVoice(HttpService.getFileUrl(idOrMsg), CloneResultHandler(this, Ref.ObjectRef<String>().apply { element = idOrMsg }))
            } else showToast(idOrMsg)
        }
    }

    /**
     * Returns from the recording panel to the list view on the user tab, refreshes lists and
     * counts, and notifies onUseSpk with null.
     */
    private fun useSpk() {
        findViewById<FrameLayout>(R.id.ll_use_voice).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.add_copy_voice).visibility = View.GONE
        tabType = SpeakerRepository.userTypeDefault()
        refreshUI()
        updateBuyLayout()
        onUseSpk?.invoke(null)
    }

    private fun updateBuyLayout() {
        // Falls back to 0 when there is no user or no count.
        val left = UserManager.getUser()?.surplusSpkSize ?: 0
        findViewById<TextView>(R.id.tv_re_add).text = "新增克隆音色(剩余${left}次)"
        findViewById<TextView>(R.id.tv_create_copy).text = "开始克隆(剩余${left}次)"
    }

    private fun showPrivacyDialog(onClick: () -> Unit) {
        DialogHelper.showFullscreenLayoutDialog(activity, R.layout.dialog_agree_privacy) { dlg ->
            val cb = dlg.findViewById<CheckBox>(R.id.cbPrivacy)
            dlg.findViewById<View?>(R.id.tv_use_hint)?.setOnClickListener { Router.openUserAgreement(activity) }
            dlg.findViewById<View?>(R.id.btnCancel)?.setOnClickListener { dlg.dismiss() }
            dlg.findViewById<View?>(R.id.btnAgree)?.setOnClickListener {
                // The agree button does nothing but warn until the checkbox is ticked. Cancel just
                // closes the dialog.
                if (!cb.isChecked) { showToast("请阅读并同意《声音克隆服务协议》"); return@setOnClickListener }
                dlg.dismiss(); onClick.invoke()
            }
        }
    }

    /**
     * Checks in order. Anything over 10 MB fails first. Duration is checked only for mp3 and wav,
     * in whole seconds: 4.9 s gives 4 and fails, 30.9 s gives 30 and passes, and 31 s fails. Other
     * extensions skip the duration check.
     */
    fun checkFileValidWithToast(file: File): Boolean {
        if (file.length() > 10 * 1024 * 1024) { showToast("文件太大,文件最大支持10MB"); return false }
        val ext = file.extension.lowercase()
        if (ext == "mp3" || ext == "wav") {
            val s = getAudioDuration(file.absolutePath) / 1000
            if (s < 5 || s > 30) { showToast("音频时长不符合要求，请选择时长在5秒~30秒之间的音频"); return false }
        }
        return true
    }

    /**
     * Public so that results can be passed in from the hosting activity. An existing picked file
     * is converted to WAV, and that output goes through the usual validation and upload.
     */
    fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        AppFileHelper.instance.handleActivityResult(activity, requestCode, resultCode, data) { path ->
            if (path != null && File(path).exists()) {
                showProgressDialog("处理中...", false)
                AppFileHelper.instance.convertToWav(activity, path) { outPath ->
                    BackgroundTaskHelper.runOnMainThread {
                        hideProgressDialog()
                        if (!outPath.isNullOrEmpty()) checkAndUploadFile(File(outPath))
                    }
                }
            } else {
                showToast("选择音频失败,请重新选择")
            }
        }
    }

    // ---------- 语言/情感标签 ----------
    private fun showLanguageTone(llLanguage: LinearLayout?) {
        // Each language becomes a chip keyed by its key as a string. It is preselected when the
        // key matches the voice's languageId.
        val langs = ArrayList<ItemModel>()
        val selLanId = selectedModel?.languageId
        selectedModel?.languages?.forEach {
            langs.add(ItemModel(it.key.toString(), it.title, (selLanId != null && it.key == selLanId)))
        }
        addLanguageItems(langs, llLanguage!!) { v, item ->
            selectedModel?.apply { languageId = item.key.toIntOrNull() ?: 0 }
            SpeakerRepository.saveSpeaker(selectedModel!!)
            // Only the tapped chip ends up selected.
            llLanguage.children.forEach { child -> child.isSelected = child == v }
        }
    }

    /**
     * Clearing the container first means repeated binds never duplicate chips. -2 is WRAP_CONTENT,
     * and the tag keeps the ItemModel on each view. Languages and tones both use this method.
     */
    private fun addLanguageItems(data: ArrayList<ItemModel>, llLanguage: LinearLayout, onClick: (TextView, ItemModel) -> Unit) {
        llLanguage.removeAllViews()
        val inflater = layoutInflater
        val marginSide = context.resources.getDimensionPixelSize(R.dimen.dp_10)
        val marginTop = context.resources.getDimensionPixelSize(R.dimen.dp_5)
        data.forEach { item ->
            val tv = inflater.inflate(R.layout.layout_toen_item, llLanguage, false) as TextView
            tv.tag = item
            tv.text = item.title
            val params = LinearLayout.LayoutParams(-2, -2).apply {
                leftMargin = marginSide
                rightMargin = marginSide
                topMargin = marginTop
                gravity = Gravity.CENTER
            }
            llLanguage.addView(tv, params)
            tv.isSelected = item.isSelect
            tv.setOnClickListener { onClick(tv, item) }
        }
    }

    // ---------- UI 刷新 ----------
    private fun refreshUI() {
        // The same flag drives both tab colours, so exactly one tab label is highlighted.
        val inMy = isMyVoiceTab()
        setTabTextColor(findViewById(R.id.tv_copy_voice), inMy)
        setTabTextColor(findViewById(R.id.tv_pre_voice), !inMy)
        if (!isMyVoiceTab()) {
            findViewById<LinearLayout>(R.id.ll_pre_title).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_copy_title).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_user_voices).visibility = View.GONE
            findViewById<RecyclerViewWrap>(R.id.rv_pre_list).visibility = View.VISIBLE
            // 联动 TabLayout 选中态
            val tl = findViewById<TabLayout>(R.id.tabLayout)
            for (i in 0 until tl.tabCount) {
                val tab = tl.getTabAt(i)
                // A tab whose tag does not parse counts as the general category. The loop stops at
                // the first match, and with no match the current tab stays selected.
                val tag = (tab?.tag)?.toString()?.toIntOrNull() ?: SpeakerRepository.generalType()
                // Selecting a different tab fires onTabSelected, which sets tabType from the same
                // tag and runs refreshUI again. On that second pass the tab is already selected.
                if (tag == tabType) { tab?.select(); tl.setScrollPosition(i, 0f, true); break }
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_pre_title).visibility = View.GONE
            findViewById<RecyclerViewWrap>(R.id.rv_pre_list).visibility = View.GONE
            // The empty hint depends on the user's spkList, while the rows themselves come from
            // SpeakerRepository.getCopySpeakers in refreshList.
            if (UserManager.getUser()?.spkList.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_copy_title).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_user_voices).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_copy_title).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_user_voices).visibility = View.VISIBLE
            }
        }
        // Lists are rebuilt on every refresh, so selection flags always follow selectedModel.
        refreshList()
    }

    private fun isMyVoiceTab(): Boolean = tabType == SpeakerRepository.userTypeDefault()

    private fun setTabTextColor(tv: TextView, isShow: Boolean) =
        tv.setTextColor(Color.parseColor(if (isShow) "#02F7F0" else "#ffffff"))

    private fun resetPreSetting(bShowPreSetting: Boolean) {
        if (bShowPreSetting) {
            findViewById<LinearLayout>(R.id.ll_pre_setting).visibility = View.VISIBLE
            // 语速
            val yus = selectedModel?.yushu ?: 10
            // Speed is clamped to 8..20 before display. For example, yushu 25 becomes 20 ("2.0"),
            // 5 becomes 8 ("0.8"), and null becomes 10 ("1.0").
            val vYus = Math.min(20, Math.max(8, yus))
            findViewById<DiscreteSeekBar>(R.id.pb_ys_dy).progress = vYus
            findViewById<TextView>(R.id.tv_ys_value_dy).text = String.format("%.1f", vYus / 10f)

            val tones = selectedModel?.tones
            // A voice without tones hides both the tone chips and the strength bar.
            if (tones.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_setting_qg_dy)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_setting_tone)?.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_setting_tone)?.visibility = View.VISIBLE
                addTones(selectedModel?.tones, findViewById<AutoLinearLayout>(R.id.ll_add_tone))
                findViewById<LinearLayout>(R.id.ll_setting_qg_dy)?.visibility = View.VISIBLE
                // 语气强度
                val yuq = selectedModel?.toneValue ?: 4f
                // The stored value is scaled by ten and clamped to 10..50. The default 4f gives 40
                // ("4.0"), and 0.5 gives 5, which is raised to 10.
                val vQg = Math.min(50, Math.max(10, (yuq * 10).toInt()))
                findViewById<DiscreteSeekBar>(R.id.pb_qg_dy).progress = vQg
                findViewById<TextView>(R.id.tv_qg_value_dy).text = String.format("%.1f", vQg / 10f)
            }
        } else findViewById<LinearLayout>(R.id.ll_pre_setting).visibility = View.GONE
    }

    /**
     * A tone chip is preselected when its key equals the voice's toneStr. Tapping a chip stores
     * its key, but unlike languages nothing is saved to the repository here.
     */
    private fun addTones(toneList: ArrayList<ToneModel>?, llTones: LinearLayout) {
        if (toneList.isNullOrEmpty()) return
        val toneItems = ArrayList<ItemModel>()
        val curToneStr = selectedModel?.toneStr
        toneList.forEach { tone ->
            toneItems.add(ItemModel(tone.key, tone.title, tone.key == curToneStr))
        }
        addLanguageItems(toneItems, llTones) { v, item ->
            selectedModel?.toneStr = item.key
            llTones.children.forEach { child -> child.isSelected = child == v }
        }
    }

    /**
     * bShowSetting controls only the expand step. The bars, values and language chips are
     * refreshed either way.
     */
    private fun bindSpkSetting(holder: BaseViewHolder<BaseSelectModel<SpkModel>>, item: SpkModel, bShowSetting: Boolean = true) {
        val tvAdd = holder.getView<TextView>(R.id.iv_add)
        val llYd = holder.getView<View>(R.id.ll_setting_yd)
        val llYs = holder.getView<View>(R.id.ll_setting_ys)
        val sbQg = holder.getView<DiscreteSeekBar>(R.id.pb_qg)
        val tvQgValue = holder.getView<TextView>(R.id.tv_qg_value)
        val sbYs = holder.getView<DiscreteSeekBar>(R.id.pb_ys)
        val tvYsValue = holder.getView<TextView>(R.id.tv_ys_value)
        val llLanguage = holder.getView<View>(R.id.ll_setting_language)
        val llAddLanguage = holder.getView<LinearLayout>(R.id.ll_add_language)

        if (bShowSetting) {
            tvAdd?.text = "完成"
            llYd?.visibility = View.VISIBLE
            llYs?.visibility = View.VISIBLE
            llLanguage?.visibility = View.VISIBLE
        }

        // A null pitch or speed falls back to the repository defaults and is shown through
        // formatFloat.
        val vQg = item.yinGao ?: SpeakerRepository.defaultPitch()
        sbQg?.progress = vQg
        tvQgValue?.text = formatFloat(vQg)

        val vYs = item.yushu ?: SpeakerRepository.defaultSpeed()
        sbYs?.progress = vYs
        tvYsValue?.text = formatFloat(vYs)

        showLanguageTone(llAddLanguage!!)
    }

    /**
     * Rebuilds only the visible tab's list. Selection flags are recomputed by matching spkId
     * against selectedModel.
     */
    private fun refreshList() {
        val selModel = selectedModel
        if (isMyVoiceTab()) {
            copyList.clear()
            SpeakerRepository.getCopySpeakers()?.forEach {
                copyList.add(BaseSelectModel(it.spkId == selModel?.spkId, it))
            }
            copyAdapter?.notifyDataSetChanged()
        } else {
            preList.clear()
            val data = ArrayList<SpkModel>()
            // Only presets whose type equals tabType are shown, so the grid always matches the
            // selected category tab.
            SpeakerRepository.getPresetSpeakers().forEach { spk ->
                if (spk.type == tabType) data.add(spk)
            }
            data.forEach { spk -> preList.add(BaseSelectModel(spk.spkId == selModel?.spkId, spk)) }
            preAdapter?.notifyDataSetChanged()
        }
    }

    private fun getSpkPath(item: SpkModel): String {
        return SpeakerRepository.buildVoiceFilePath(context, item)
    }

    /**
     * A voice with a local sample file is played. Otherwise onUseSpk receives the voice. Errors
     * are printed and swallowed.
     */
    private fun useSpkItem(item: SpkModel) {
        try {
            val file = File(getSpkPath(item))
            if (file.exists()) {
                Mp3PlayHelper.playFile(file.absolutePath, object : Mp3PlayHelper.PlayCallback {})
            } else onUseSpk?.invoke(item)
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun playPreset(item: BaseSelectModel<SpkModel>) {
        try {
            if (item.mData.isPreModel) {
                // Preset samples are read from assets at MP3/<name>.mp3. A missing asset throws
                // and is only printed.
                val fd = activity.assets.openFd("MP3/" + item.mData.name + ".mp3")
                Mp3PlayHelper.playAsset(fd, object : Mp3PlayHelper.PlayCallback {})
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Holds one chip: key is the language or tone key, title is the label, and isSelect sets its
     * initial state.
     */
    class ItemModel(var key: String, var title: String, var isSelect: Boolean) : IKeepAll

    // 加载提示框
    private fun showProgressDialog(msg: String, cancelable: Boolean) {
        // Nothing is shown while the activity is finishing. Otherwise the previous dialog is
        // closed first.
        if (!activity.isFinishing) {
            hideProgressDialog()
            loading = TitleLoadingDialog(activity, msg)
            loading?.setCancelable(cancelable)
            loading?.show()
        }
    }
    private fun hideProgressDialog() {
        loading?.dismiss(); loading = null
    }

    // 供录音/克隆流程的回调类调用
    fun showLoading(msg: String, cancelable: Boolean) = showProgressDialog(msg, cancelable)
    fun dismissLoading() = hideProgressDialog()
    fun uploadFile(file: File) = checkAndUploadFile(file)
    fun setToken(token: String?) { trainToken = token }
    fun setCurrentSeg(segs: Train.Segs?) { currentSegs = segs }
    fun setSelectedModel(model: SpkModel?) { selectedModel = model }
    fun showAddCopyView() = toCreateCopyVoice()
    fun showUseVoice() = useSpk()
    fun startTrain() = startRecordCopy()
    fun formatScale(value: Int) = formatFloat(value)

    /**
     * Null or empty messages are ignored, so callers can pass raw error text.
     */
    fun showToast(msg: String?) {
        if (msg.isNullOrEmpty()) return
        ToastUtils2.instance.show(context, msg)
    }

    private fun formatFloat(value: Int): String {
        // Progress up to 50 maps linearly from 0.5 to 1.0, and above 50 it is doubled. For
        // example, 0 gives "0.5", 50 gives "1.0", and 100 gives "2.0".
        val scaled = if (value <= 50) (value + 50) else (value * 2)
        return String.format("%.1f", (scaled / 100.0f))
    }

    private fun formatMs(ms: Long): String {
        // Minutes and seconds each wrap at 60. For example, 75000 ms gives "01:15".
        val totalSec = ms / 1000
        val sec = totalSec % 60
        val min = (ms / 60000) % 60
        return String.format("%02d:%02d", min, sec)
    }

    private fun initPreBottom() {
        // 初始化隐私协议点击事件
        val tvPrivacyHint = findViewById<TextView?>(R.id.tvPrivacyHint)
        // The hint text and the service link both sit under the recording panel's checkbox.
        tvPrivacyHint?.setOnClickListener { onPrivacyLinkClick() }

        val tvUserService = findViewById<TextView?>(R.id.tvUserService)
        tvUserService?.setOnClickListener { openVoiceRule() }

        // 设置底部提示中的协议链接
        setPrivacyLinkText(findViewById(R.id.tv_copy_bot_hint))
    }

    private fun setPrivacyLinkText(tvHint: TextView) {
        tvHint.text = TextHelper.instance.makeClickable(
            "星语精灵全程采用安全加密措施处理您提供的信息，不会在未经您受权的情况下使用相关信息，详情可见《声音克隆服务协议》",
            "《声音克隆服务协议》",
            "#02F7F0"
        ) {
            Router.openWeb(context, WebLink(ServerConfig.voiceRuleFallbackUrl, "《声音克隆服务协议》"))
        }
        // 让文本中的链接可点击
        tvHint.movementMethod = LinkMovementMethod.getInstance()
        tvHint.highlightColor = Color.TRANSPARENT
    }

    private fun initTabs() {
        // 按预置分类添加 Tab，选中后切换列表
        SpeakerRepository.getTypeTitles().forEach { key, value ->
            findViewById<TabLayout?>(R.id.tabLayout)?.let { it.addTab(it.newTab().setText(value).setTag(key)) }
        }
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                LogController.error(logTag, "onTabSelected----->" + findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
                if (tab != null) {
                    // A missing or non-numeric tag falls back to the general category. The preset
                    // settings panel closes on every tab change.
                    tabType = tab.tag?.toString()?.toIntOrNull() ?: SpeakerRepository.generalType()
                    refreshUI()
                    resetPreSetting(false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
    }

}
