/*
 * Drives the home screen, which has a tool grid, three tab-switched panels (speaker cards, saved
 * audio, saved scripts) and several header and bottom buttons. onViewCreated builds every widget
 * and adapter once. The saved-audio and script adapters are built over the audioModeList and
 * scriptModeList fields, and refreshCurrentMode reloads those lists from ConfigManager and chooses
 * which panel is visible. Most actions go through requireLogin, which runs the action only when a
 * user is logged in and otherwise opens the login screen. initData must set mViewModel before
 * updateBottomBar runs from initViews.
 */
package com.renlevex.app.activities.main.fragments

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import app.log.LogController
import app.common.loadAsset
import app.voice.media.Mp3PlayHelper
import app.voice.media.SpeakerRepository
import app.model.item.TypedItemModel
import app.model.link.WebLink
import app.config.ConfigManager
import app.config.Router
import app.config.UserManager
import app.network.ServerConfig
import app.network.UrlUtils
import app.privacy.DialogHelper
import com.priveria.app.R
import com.calnotix.chatui.enity.LinkModel
import com.selladex.lib_base.widgets.recycler.BaseSelectModel
import com.selladex.lib_base.widgets.recycler.BaseViewHolder
import com.selladex.lib_base.widgets.recycler.RecyclerViewWrap
import com.selladex.lib_base.widgets.recycler.SimpleBaseAdapter
import com.selladex.lib_base.widgets.recycler.SimpleRecycleView
import com.renlevex.app.activities.AppBaseFragment
import com.renlevex.app.activities.aitext.CreateAiTextActivity
import com.renlevex.app.activities.aitools.AiToolsActivity
import com.renlevex.app.activities.copyvoice.SpkModel
import com.renlevex.app.activities.main.viewmodel.MainViewModel
import com.renlevex.app.manager.ScriptModel
import com.renlevex.app.manager.TtsLocalModel
import com.renlevex.app.net.HttpService
import com.renlevex.app.net.IBaseResp
import com.renlevex.app.widgets.CusPlayView
import com.renlevex.app.widgets.CusTabTitleLayout
import java.util.Date

/**
 * 首页
 */
class HomeFragment : AppBaseFragment(), View.OnClickListener {
    /**
     * Takes no arguments, so all state is built in the lifecycle callbacks rather than from
     * arguments.
     */
    companion object {
        fun newInstance(): HomeFragment = HomeFragment()
    }

    /**
     * viewModel
     */
    private lateinit var mViewModel: MainViewModel
    /**
     * 模式 0 音色 1 列表 2 脚本
     */
    private var modeSpeaker = 0
    /**
     * The mode numbers double as tab keys: setupTabs turns them into the strings "0", "1" and "2",
     * and the tab callback parses them back with toIntOrNull.
     */
    private val modeAudio = 1
    private val modeScript = 2
    /**
     * Starts on the speaker panel, which matches the tab that setupTabs marks as selected.
     */
    private var currentMode: Int = modeSpeaker
    /**
     * Bound to the main looper, so delayed callbacks may touch views directly.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * 预设音色列表
     */
    private var rvPresetSpk: SimpleRecycleView<BaseSelectModel<SpkModel>>? = null

    /**
     * 定制音色列表
     */
    private var rvCustomSpk: SimpleRecycleView<BaseSelectModel<SpkModel>>? = null

    /**
     * 脚本列表
     */
    private val scriptModeList: ArrayList<ScriptModel> = ArrayList()
    /**
     * 音频列表
     */
    private val audioModeList: ArrayList<TtsLocalModel> = ArrayList()

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initData() {
        super.initData()
        // applicationOrNull is force-unwrapped, so this throws if the fragment has no application
        // at this point.
        val factory = ViewModelProvider.AndroidViewModelFactory(applicationOrNull!!)
        mViewModel = ViewModelProvider(viewModelStore, factory).get(MainViewModel::class.java)
    }

    /**
     * updateBottomBar dereferences view and mViewModel, so this needs the view to exist and
     * initData to have run first.
     */
    override fun initViews() {
        LogController.info(logTag, "--->onShow()")
        super.initViews()
        updateBottomBar()
        // The first refreshCurrentMode runs one second later on the main thread. If the view is
        // gone by then, the view lookups inside it do nothing.
        handler.postDelayed({
            refreshCurrentMode()
        }, 1000)
    }

    /**
     * 标题tab
     */
    private fun setupTabs() {
        val tabLayout = view?.findViewById<CusTabTitleLayout>(R.id.ll_title)
        if (tabLayout != null) {
            val tabItems = ArrayList<CusTabTitleLayout.TabItem>()
            tabItems.add(CusTabTitleLayout.TabItem(modeSpeaker.toString(), "音色广场", true))
            tabItems.add(CusTabTitleLayout.TabItem(modeAudio.toString(), "我的音频", false))
            tabItems.add(CusTabTitleLayout.TabItem(modeScript.toString(), "我的脚本", false))

            // Picking a tab stores its key as the mode and redraws. A key that does not parse as
            // an integer falls back to the speaker mode.
            tabLayout.setItems(tabItems) { item ->
                currentMode = item.key?.toIntOrNull() ?: modeSpeaker
                refreshCurrentMode()
            }
        }
    }

    /**
     * 工具宫格
     */
    private fun setupToolGrid() {
        // The first constructor argument is the type string that the click handler below
        // dispatches on, and tagRes picks the corner badge drawable.
        val itemList = arrayListOf(
            TypedItemModel("7", "AI文本", R.drawable.ic_ai_text, tagRes = R.drawable.common_tag_new),
            TypedItemModel("key_text_3", "提取音频", R.drawable.ic_decode_audio, tagRes = R.drawable.common_tag_soon),
            TypedItemModel("key_text_0", "视频转文本", R.drawable.ic_decode_video, tagRes = R.drawable.common_tag_hot),
            TypedItemModel("key_text_1", "图片转文本", R.drawable.ic_decode_picture, tagRes = R.drawable.common_tag_soon),
            TypedItemModel("99", "提问", R.drawable.icon_theme_chat),
        )
        // Each item binds its icon and title, and its click handler checks login before
        // dispatching on the type string.
        val themeAdapter = SimpleBaseAdapter(requiredActivity, R.layout.item_home_theme, itemList, object :
            SimpleBaseAdapter.AdapterListener<TypedItemModel> {

            override fun onItemBound(vh: BaseViewHolder<TypedItemModel>, mData: TypedItemModel, position: Int) {
                val ivIcon = vh.getView<ImageView>(R.id.iv_img)
                // mData.count is passed as a drawable resource id for the icon.
                ivIcon?.setImageResource(mData.count)

                val tvTitle = vh.getView<TextView>(R.id.tv_title)
                tvTitle?.text = mData.title
                vh.itemView.setOnClickListener {
                    // Dispatch by type. "7" opens AI text creation. The key_text_0 to key_text_4
                    // types open the tools screen with that type, except key_text_4, which only
                    // shows a toast. "99" opens chat. Any other type opens text creation with its
                    // own type and title.
                    requireLogin {
                        val type = mData.type
                        when (type) {
                            "7" -> {
                                openCreateText("7", "AI文本")
                            }
                            "key_text_0",
                            "key_text_1",
                            "key_text_2",
                            "key_text_3",
                            "key_text_4" -> {
                                if (type == "key_text_4") {
                                    showToast("暂不支持")
                                    // Returning from the requireLogin lambda skips the tools
                                    // screen for this one type.
                                    return@requireLogin
                                }
                                // 音视频解析模块
                                activity?.let { AiToolsActivity.start(it, AiToolsActivity.StartModel(type)) }
                            }
                            "99" -> {
                                startChat()
                            }
                            else -> {
                                openCreateText(type, mData.title)
                            }
                        }
                    }
                }
            }
        })
        val rvTheme = view!!.findViewById<RecyclerView>(R.id.rv_theme)
        // The span count equals the number of items (five here), so all tools sit in a single row.
        rvTheme.layoutManager = GridLayoutManager(requiredActivity, itemList.size)
        rvTheme.adapter = themeAdapter
    }

    /**
     * Fills the horizontal list of recommended speakers. Selection is single-choice, and a card's
     * use button appears only while that card is selected.
     */
    private fun setupPresetSpeakerList() {

        rvPresetSpk = view?.findViewById(R.id.list_speaker_preset)
        if (rvPresetSpk != null) {
            rvPresetSpk?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Avatars load from the asset path img/<spkId>.webp. The selected flag drives both the
            // image state and the visibility of the use button.
            rvPresetSpk?.setItemLayout(R.layout.item_home_spk) { vh, position, item ->
                val tvTitle = vh.getView<TextView>(R.id.tv_title)
                tvTitle?.text = item.mData.name

                val ivImg = vh.getView<ImageView>(R.id.iv_img)
                if (ivImg != null) {
                    ivImg.loadAsset("img/${item.mData.spkId}.webp")
                    ivImg.isSelected = item.selected
                }
                val tvUse = vh.getView<TextView>(R.id.bt_use)
                if (tvUse != null) {
                    tvUse.visibility = if (item.selected) View.VISIBLE else View.GONE
                    tvUse.setOnClickListener {
                        // Saves the chosen speaker in SpeakerRepository first, so the voice copy
                        // screen opened next, which is given an empty string, can pick it up from
                        // there.
                        requireLogin {
                            // 切换到音色复刻界面，并设置音色
                            SpeakerRepository.saveSpeaker(item.mData)
                            Router.openCopyVoice(
                                requireContext(),
                                ""
                            )
                        }
                    }
                }
            }

            // Every speaker starts unselected, so no use button shows until a card is tapped.
            val itemList = ArrayList<BaseSelectModel<SpkModel>>()
            SpeakerRepository.getRecommendedSpeakers().forEach {
                itemList.add(BaseSelectModel(false, it))
            }
            rvPresetSpk?.setItems(itemList)
            // Sets selected on the tapped entry and clears it on all others. The full rebind is
            // needed because the use button's visibility is computed only at bind time. The
            // speaker's preview then plays.
            rvPresetSpk?.setItemClickListener { view, position, item ->
                itemList.forEach { s ->
                    s.selected = item == s
                }
                rvPresetSpk?.adapter?.notifyDataSetChanged()
                playPreview(item)
            }
        }
    }

    /**
     * Binds exactly like the preset list but takes its data from getCustomSpeakers. playPreview
     * only plays entries with isPreModel set, so a tap on a custom speaker without that flag
     * selects it silently.
     */
    private fun setupCustomSpeakerList() {
        rvCustomSpk = view?.findViewById(R.id.list_speaker_custom)
        if (rvCustomSpk != null) {
            rvCustomSpk?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvCustomSpk?.setItemLayout(R.layout.item_home_spk) { vh, position, item ->
                val tvTitle = vh.getView<TextView>(R.id.tv_title)
                tvTitle?.text = item.mData.name

                val ivImg = vh.getView<ImageView>(R.id.iv_img)
                if (ivImg != null) {
                    ivImg.loadAsset("img/${item.mData.spkId}.webp")
                    ivImg.isSelected = item.selected
                }
                val tvUse = vh.getView<TextView>(R.id.bt_use)
                if (tvUse != null) {
                    tvUse.visibility = if (item.selected) View.VISIBLE else View.GONE
                    tvUse.setOnClickListener {
                        requireLogin {
                            // 切换到音色复刻界面，并设置音色
                            SpeakerRepository.saveSpeaker(item.mData)
                            Router.openCopyVoice(
                                requireContext(),
                                ""
                            )
                        }
                    }
                }
            }

            val itemList = ArrayList<BaseSelectModel<SpkModel>>()
            SpeakerRepository.getCustomSpeakers().forEach {
                itemList.add(BaseSelectModel(false, it))
            }
            rvCustomSpk?.setItems(itemList)
            rvCustomSpk?.setItemClickListener { view, position, item ->
                itemList.forEach { s ->
                    s.selected = item == s
                }
                rvCustomSpk?.adapter?.notifyDataSetChanged()
                playPreview(item)
            }
        }
    }

    /**
     * 音频列表
     */
    private fun setupAudioList() {
        // Builds the saved-audio list over audioModeList, which refreshCurrentMode refills in
        // audio mode before it refreshes this view.
        val rvList = view?.findViewById<RecyclerViewWrap>(R.id.rv_list_voice)
        if (rvList != null) {
            val adapter =  SimpleBaseAdapter(requiredActivity, R.layout.item_home_audio, audioModeList, object :
                SimpleBaseAdapter.AdapterListener<TtsLocalModel> {

                override fun onViewHolderCreated(holder: BaseViewHolder<TtsLocalModel>) {
                    super.onViewHolderCreated(holder)
                    // The whole row and the play view both accept long presses for deletion. The
                    // play view and the share view take clicks, which onItemClick tells apart by
                    // view id.
                    holder.setLongClickListener(holder.itemView)

                    holder.setLongClickListener(holder.getView(R.id.tv_play_voice))

                    holder.setClickListener(holder.getView(R.id.tv_play_voice))
                    holder.setClickListener(holder.getView(R.id.tv_share))
                }

                override fun onItemBound(vh: BaseViewHolder<TtsLocalModel>, mData: TtsLocalModel, position: Int) {
                    val tvPlayVoice = vh.getView<CusPlayView>(R.id.tv_play_voice)
                    // Binds the play view in its idle state (false) with the stored duration and
                    // text.
                    tvPlayVoice?.show(mData.duration, mData.text, false)
                }

                override fun onItemLongClick(
                    holder: BaseViewHolder<TtsLocalModel>,
                    item: TtsLocalModel,
                    view: View
                ): Boolean {
                    // Deletion asks for confirmation first. On confirm the record is removed
                    // through ConfigManager, and refreshCurrentMode reloads audioModeList, so the
                    // list shows the new stored state.
                    requireLogin {
                        DialogHelper.showConfirmDialog(context!!, "确认删除当前记录吗?",
                            callback = object : DialogHelper.DialogCallback {
                        override fun onOk(dialog: Dialog?, dialogText: String?, obj: Any?) {
                            dialog?.dismiss()
                            ConfigManager.removeTtsLocal(item)
                            refreshCurrentMode()
                        }

                    })
                    }
                    // The dialog is shown asynchronously, so the return value is the base
                    // adapter's default whatever the user later chooses.
                    return super.onItemLongClick(holder, item, view)

                }

                override fun onItemClick(holder: BaseViewHolder<TtsLocalModel>, item: TtsLocalModel, view: View) {
                    super.onItemClick(holder, item, view)
                    if (view.id == R.id.tv_play_voice) {
                        val tvPlayVoice = holder.getView<CusPlayView>(R.id.tv_play_voice)
                        // Works as a toggle on global playback. If anything is playing, including
                        // audio started from another row, it is stopped and only this row's view
                        // is reset.
                        if (Mp3PlayHelper.isPlaying()) {
                            Mp3PlayHelper.stopPlayback()
                            tvPlayVoice?.reset()
                        } else {


                            // Default records play from the bundled asset MP3/<path>, and the
                            // duration is known only once onStart fires. Other records are files
                            // whose duration is read before playback starts.
                            if (item.isDef) {
                                val fd = activity?.assets?.openFd("MP3/${item.path}")
                                if (fd != null) {
                                    Mp3PlayHelper.playAsset(fd, object : Mp3PlayHelper.PlayCallback{

                                        override fun onStart() {
                                            super.onStart()
                                            tvPlayVoice?.show(Mp3PlayHelper.getDuration(), item.text, true)
                                        }

                                        override fun onStop() {
                                            super.onStop()
                                            // 重置UI
                                            tvPlayVoice?.reset()
                                        }

                                    })
                                }
                            } else {
                                // getFileDurationMs gives milliseconds, which the play view shows
                                // straight away as the playing state.
                                val duration: Long = Mp3PlayHelper.getFileDurationMs(item.path)
                                tvPlayVoice?.show(duration, item.text, true)
                                Mp3PlayHelper.playFile(item.path, object: Mp3PlayHelper.PlayCallback{
                                    override fun onStop() {
                                        super.onStop()
                                        // 重置UI
                                        tvPlayVoice?.reset()
                                    }
                                })
                            }
                        }
                    } else if (view.id == R.id.tv_share) {
                        // Share only reports where the file lives. Default records have no file on
                        // disk, so they get a different message.
                        if (item.isDef) {
                            showToast("示例音频无法保存")
                        } else {
                            showToast("文件已保存至${item.path}")
                        }
                    }
                }
            })

            rvList.recyclerView?.layoutManager = LinearLayoutManager(requiredActivity, LinearLayoutManager.VERTICAL, false)
            rvList.recyclerView?.adapter = adapter
            // The empty-state retry action here does nothing, unlike the script list's retry.
            rvList.setEmptyView(R.layout.layout_empty) { }
        }
    }
    /**
     * 脚本列表
     */
    private fun setupScriptList() {
        // Builds the script list over scriptModeList and binds each script from its first entry in
        // scriptItems.
        val adapter =  SimpleBaseAdapter(requiredActivity, R.layout.item_home_script, scriptModeList, object :
            SimpleBaseAdapter.AdapterListener<ScriptModel> {

            override fun onViewHolderCreated(holder: BaseViewHolder<ScriptModel>) {
                super.onViewHolderCreated(holder)
                holder.setLongClickListener(holder.itemView)
            }


            override fun onItemBound(vh: BaseViewHolder<ScriptModel>, mData: ScriptModel, position: Int) {
                // A script with no items gives null here, so its title and content are set to null
                // and show as empty.
                val item = mData.scriptItems.getOrNull(0)
                val tvTitle = vh.getView<TextView>(R.id.tv_title)
                tvTitle?.text = item?.title

                val tvContent = vh.getView<TextView>(R.id.tv_content)
                tvContent?.text = item?.content

                val tvType = vh.getView<TextView>(R.id.tv_type)
                // createTime is treated as epoch milliseconds and formatted with the TimeUtils
                // default pattern.
                tvType?.text = TimeUtils.date2String(
                    Date(mData.createTime)
                )
                // A tap opens the batch AI text screen with the whole ScriptModel, after the login
                // check.
                vh.itemView.setOnClickListener {
                    requireLogin {
                        Router.openBatchAiText(
                            requiredActivity,
                            mData
                        )
                    }
                }
            }

            override fun onItemLongClick(
                holder: BaseViewHolder<ScriptModel>,
                item: ScriptModel,
                view: View
            ): Boolean {
                // Unlike audio deletion, this confirmation does not go through requireLogin. On
                // confirm the script is removed and the list is reloaded.
                DialogHelper.showConfirmDialog(context!!, "确认删除当前文本吗?",
                    callback = object : DialogHelper.DialogCallback {
                    override fun onOk(dialog: Dialog?, dialogText: String?, obj: Any?) {
                        dialog?.dismiss()
                        ConfigManager.removeScript(item)
                        refreshCurrentMode()
                    }

                })
                return super.onItemLongClick(holder, item, view)
            }

        })

        val rvList = view?.findViewById<RecyclerViewWrap>(R.id.rv_list)
        if (rvList != null) {
            rvList.recyclerView?.layoutManager = LinearLayoutManager(requiredActivity, LinearLayoutManager.VERTICAL, false)
            rvList.recyclerView?.adapter = adapter
            // The retry action on the empty state reruns refreshCurrentMode, which rereads the
            // saved scripts.
            rvList.setEmptyView(R.layout.layout_empty) { refreshCurrentMode() }
        }
    }
    /**
     * 刷新当前视图
     */
    private fun refreshCurrentMode() {
        // Exactly one of the three panels is made visible. Speaker mode changes only visibility
        // because the speaker lists were filled once at setup. A mode outside 0 to 2 changes
        // nothing.
        if (currentMode == modeSpeaker) {
            view?.findViewById<RecyclerViewWrap>(R.id.rv_list)?.visibility = View.GONE
            view?.findViewById<RecyclerViewWrap>(R.id.rv_list_voice)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.rv_list_spk)?.visibility = View.VISIBLE
        } else if (currentMode == modeAudio) {
            // Clearing and refilling in place, rather than assigning a new list, keeps the adapter
            // built over this field pointed at current data before refresh rebinds it.
            audioModeList.clear()
            audioModeList.addAll(ConfigManager.loadTtsModels())
            view?.findViewById<RecyclerViewWrap>(R.id.rv_list_voice)?.refresh()
            view?.findViewById<RecyclerViewWrap>(R.id.rv_list)?.visibility = View.GONE
            view?.findViewById<RecyclerViewWrap>(R.id.rv_list_voice)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.rv_list_spk)?.visibility = View.GONE
        } else if (currentMode == modeScript) {
            // Same in-place reload for scripts, followed by a refresh of rv_list.
            scriptModeList.clear()
            scriptModeList.addAll(ConfigManager.loadScripts())
            view?.findViewById<RecyclerViewWrap>(R.id.rv_list)?.refresh()
            view?.findViewById<RecyclerViewWrap>(R.id.rv_list)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerViewWrap>(R.id.rv_list_voice)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.rv_list_spk)?.visibility = View.GONE
        }
    }

    /**
     * Sets the default bottom bar (search and chat shown, send and tips hidden), then hides search
     * and chat in free mode.
     */
    private fun updateBottomBar() {
        view!!.findViewById<LinearLayout>(R.id.ll_search).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.bt_chat).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.ll_send).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE

        // The callback is empty, so this only triggers the view model's login check.
        mViewModel.checkLogin { }
        // INVISIBLE rather than GONE keeps the space these views take, so the layout does not
        // shift in free mode.
        if (UserManager.isFreeMode()) {
            view!!.findViewById<LinearLayout>(R.id.ll_search).visibility = View.INVISIBLE
            view!!.findViewById<LinearLayout>(R.id.bt_chat).visibility = View.INVISIBLE
        }
    }

    /**
     * 打开聊天
     */
    private fun startChat() = requireLogin {
        // If getQuestionChat returns null nothing happens, not even the loading indicator.
        mViewModel.getQuestionChat()?.let { params ->
            showLoading()
            // The callback dismisses loading and opens chat whatever the result. A null list opens
            // chat with its parameters' existing links unchanged.
            mViewModel.fetchCategories { list ->
                dismissLoading()
                if (list != null) {
                    val links = ArrayList<LinkModel>()
                    // Empty category strings are skipped. For example, ["a", "", "b"] gives two
                    // links.
                    for (s in list) {
                        if (s.isNotEmpty()) {
                            links.add(LinkModel(s))
                        }
                    }
                    params.links = links
                }
                Router.openIm(requiredActivity, params)
            }
        }
    }

    /**
     * Wrapped in requireLogin itself, so calls from already-checked handlers simply pass the check
     * again.
     */
    private fun openCreateText(themeId: String, title: String) = requireLogin {
        activity?.let { Router.openCreateAiText(it, CreateAiTextActivity.ThemeParams(themeId, title)) }
    }

    /**
     * Plays a short sample for a speaker card on tap. Failures are caught and printed, so a
     * missing asset leaves the selection in place with no sound.
     */
    private fun playPreview(item: BaseSelectModel<SpkModel>) {
        try {
            // Without an attached activity there are no assets to open, so the method returns
            // early.
            val activity = activity ?: return
            if (item.mData.isPreModel) {
                // The asset is looked up by speaker name as MP3/<name>.mp3. openFd throws when
                // that file is missing, which the catch below absorbs.
                activity.assets.openFd("MP3/${item.mData.name}.mp3").let { afd ->
                    Mp3PlayHelper.playAsset(afd, object : Mp3PlayHelper.PlayCallback {})
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the user is logged out the action is dropped and the login screen opens instead.
     * Nothing here reruns the action after login.
     */
    private fun requireLogin(action: () -> Unit) {
        if (UserManager.isLoggedIn()) {
            action()
        } else {
            Router.openLogin(requiredActivity)
        }
    }

    /**
     * Builds all widgets and listeners once per view, and the click handlers are routed to
     * onClick.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupScriptList runs before setupTabs, so rv_list already has its adapter before any tab
        // change can refresh it.
        setupToolGrid()
        setupScriptList()
        setupTabs()
        setupAudioList()
        setupPresetSpeakerList()
        setupCustomSpeakerList()
        view.findViewById<LinearLayout>(R.id.ll_send).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.bt_chat).setOnClickListener(this)

        view.findViewById<LinearLayout>(R.id.iv_create_ai).setOnClickListener(this)

        view.findViewById<ImageView>(R.id.iv_header).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_inform).setOnClickListener(this)

        val tvInform = view.findViewById<TextView>(R.id.tv_inform)

        tvInform.visibility = View.VISIBLE


        // The test-environment label is optional in the layout, and it shows only when UrlUtils
        // reports the test server.
        val tvTestEnv = view.findViewById<TextView>(R.id.tv_test_env)
        tvTestEnv?.let {
            tvTestEnv.visibility = if (UrlUtils.isTestServer()) View.VISIBLE else View.GONE
        }

    }

    /**
     * Routes the header and bottom button clicks registered in onViewCreated, using the view id.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Both the chat button and the send area open the voice copy screen with an empty
            // string.
            R.id.bt_chat, R.id.ll_send -> {
                requireLogin {
                    Router.openCopyVoice(requireContext(), "")
                }
            }
            // Opens the same voice copy screen but with the extra true flag.
            R.id.iv_create_ai -> {
                requireLogin {
                    Router.openCopyVoice(requireContext(), "", true)
                }
            }
            // Opens ServerConfig's link in the web screen, and this path needs no login.
            R.id.iv_header -> {
                activity?.let {
                    Router.openWeb(
                        it,
                        WebLink(ServerConfig.xiaohongshuUrl)
                    )
                }
            }
            // Collects report text in an input dialog, after the login check, and hands it to
            // submitReport.
            R.id.tv_inform -> {
                requireLogin {
                    activity?.let { activity ->
                        DialogHelper.showInputDialog(activity,
                            "输入举报反馈内容，并留下您的联系方式，我们会3个工作日内处理，并反馈给您",
                            title = "举报反馈", cancelText = "取消", confirmText = "提交",
                            callback = object : DialogHelper.DialogCallback {
                                override fun onOk(dialog: Dialog?, content: String?, obj: Any?) {
                                    dialog?.dismiss()
                                    // A null content skips submission, and submitReport also drops
                                    // empty text.
                                    content?.let { submitReport(it) }
                                }
                            }
                        )
                    }
                }
            }
            else -> {}

        }
    }

    /**
     * Sends a report and shows success only for a non-null response whose isOk is true. Any other
     * result shows the failure toast.
     */
    private fun submitReport(content: String?) {
        // Returning before showLoading keeps empty input from leaving a loading indicator with no
        // request behind it.
        if (content.isNullOrEmpty()) return
        showLoading()
        HttpService.submitContent(content) { resp: IBaseResp<*>? ->
            dismissLoading()
            if (resp != null && resp.isOk()) {
                showToast("举报提交成功")
            } else {
                showToast("举报提交失败，请重试")
            }
        }
    }
}
