/*
 * Lets the user pick a sub-theme of the theme passed in the intent, fill in condition fields built
 * from server config, and request AI-generated text, then copy or voice the result. initData reads
 * ThemeParams, and initViews then calls loadItems, which fills the sub-theme tabs. Selecting a
 * tab, including the automatic first selection, calls loadConfigs, which rebuilds ll_condition
 * with select or input widgets. tv_ok runs generate, which goes through buildParams and
 * collectConditions to viewModel.requestAiText and then showResult. The visibility of the result
 * panel decides what tv_ok and the back key do, and lastReqJson links each request to the
 * statistics sent when its result is copied.
 */
package com.renlevex.app.activities.aitext

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.common.JsonUtils
import app.common.loadResource
import app.config.ConfigManager
import app.config.Router
import app.config.StatisticsHelper
import app.config.UserManager
import app.log.LogController
import app.privacy.TextHelper

import com.priveria.app.R
import com.hjq.bar.TitleBar
import com.selladex.lib_base.widgets.AutoLinearLayout
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.activities.aitheme.model.AiTextCreateModel.ItemConfigModel
import com.renlevex.app.activities.main.model.ItemInfoConfig
import com.renlevex.app.activities.main.model.ItemInfoModel
import com.renlevex.app.manager.StatisticsModel
import com.renlevex.app.net.HttpService
import com.renlevex.app.widgets.CusInputLayout
import com.renlevex.app.widgets.CusSelectLayout

import java.io.Serializable

class CreateAiTextActivity : AppBaseActivity(), View.OnClickListener {

    private lateinit var viewModel: CreateAiTextViewModel
    /**
     * Null until initData runs, and initData finishes the activity when the extra is missing;
     * other methods read it with ?. and fall back to a default title or an empty id.
     */
    private var param: ThemeParams? = null

    /** 当前选中的子主题 */
    private var selectedItem: ItemInfoModel? = null
    /**
     * True from the moment a request is sent until its callback runs; generate uses it to reject a
     * second request while one is pending.
     */
    private var generating = false
    /**
     * Sub-themes of the current theme; loadItems replaces the whole list in its callback.
     */
    private val items = ArrayList<ItemInfoModel>()
    /**
     * JSON of the last parameters sent; reportStatistics pairs it with the text the user copied.
     */
    private var lastReqJson: String = ""

    override fun getLayoutId(): Int = R.layout.act_create_ai_text

    override fun getStatusBarColor(): Int = R.color.color_EE000000

    /**
     * While a result is visible, back returns to the input form instead of leaving the screen.
     */
    override fun shouldInterceptBack(): Boolean {
        val resultPanel = findViewById<LinearLayout>(R.id.ll_result)
        // 判断生成内容的view是否已经被展示 (如果已展示, 这里推断为已经生成内容, 需要返回到为生成的界面)
        if (resultPanel != null && resultPanel.isShown) {
            hideResult()
            return true
        }

        return super.shouldInterceptBack()
    }

    override fun initData() {
        super.initData()
        // The factory-built ViewModel is scoped to this activity, so it outlives configuration
        // changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(CreateAiTextViewModel::class.java)
        // as? gives null both for a missing extra and for an extra of another type.
        param = intent.getSerializableExtra(KEY_DATA) as? ThemeParams
        if (param == null) {
            showToast("参数错误")
            finish()
        }
    }

    override fun initViews() {
        requireLogin()
        val titleBar: TitleBar = findViewById(R.id.titleBar)
        titleBar.setTitle(param?.title ?: "智能创作")
        refreshAll()
        findViewById<TextView>(R.id.tv_ok).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back_con).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ok_voice).setOnClickListener(this)
        // The voice button stays hidden until showResult reveals it.
        findViewById<TextView>(R.id.tv_ok_voice).visibility = View.GONE
    }

    private fun refreshAll() {
        updateHint()

        loadItems()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_con -> {
                hideResult()
            }
            R.id.tv_ok_voice -> {
                val text = findViewById<TextView>(R.id.tv_result).text.toString().trim()
                if (text.isEmpty()) {
                    showToast("请先生成内容")
                    return
                }
                Router.openCopyVoice(this, text)
            }
            R.id.tv_refresh -> {
                generate()
            }
            R.id.tv_ok -> {
                val resultPanel = findViewById<LinearLayout>(R.id.ll_result)
                // tv_ok has two roles: with a result showing it copies, otherwise it generates;
                // showResult and hideResult swap its label to match.
                if (resultPanel.isShown) {
                    // 如果有结果面板, 执行复制功能
                    val text = findViewById<TextView>(R.id.tv_result).text.toString().trim()
                    TextHelper.copyToClipboard(this, text)
                    // Sends the copied text together with lastReqJson, which is the request that
                    // produced it.
                    reportStatistics(text)
                    // 把复制的文本存储起来
                    ConfigManager.addCustomScript("文本", text)
                } else {
                    if (!isLimitReached()) {
                        generate()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-reads the remaining-use count each time the activity becomes visible, e.g. after
        // returning from a screen opened through the hint's link.
        updateHint()
    }

    // 加载子类型
    private fun loadItems() {
        // Without ThemeParams nothing is loaded and no tabs appear.
        val loadParam = param ?: return

        showLoading()
        ConfigManager.loadItemInfoModels(loadParam.pId) {
            items.clear()
            items.addAll(it)
            // Defaults to the first sub-theme; an empty list leaves selectedItem null, and
            // generate then refuses with a toast.
            selectedItem = items.getOrNull(0)
            dismissLoading()
            // The special theme shows only a placeholder image and hides tabs and conditions;
            // buildItemTabs and loadConfigs are not called, so no condition fields are built for
            // it.
            if (isSpecialTheme()) {
                findViewById<ImageView>(R.id.v_ht)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.v_ht)?.loadResource(R.drawable.icon_image_placeholder_16_9)

                findViewById<AutoLinearLayout>(R.id.ll_parent)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_condition)?.visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.v_ht)?.visibility = View.GONE

                findViewById<AutoLinearLayout>(R.id.ll_parent)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_condition)?.visibility = View.VISIBLE

                buildItemTabs()
            }

        }
    }

    /**
     * 是否是特殊主题 (themeId 为 "4")
     */
    private fun isSpecialTheme(): Boolean {
        // Compares the theme id with the literal "4".
        return param?.pId == "4"
    }

    // 子类型tab
    private fun buildItemTabs() {
        val tabContainer = findViewById<AutoLinearLayout>(R.id.ll_parent)
        if (tabContainer == null) {
            return
        }

        // 构建数据结构
        val itemList = ArrayList<OptionItem>()
        for (item in items) {
            itemList.add(OptionItem(item.busKey, item.title, item))
        }

        // 设置选中的item
        val previousTab = itemList.firstOrNull { it.id == selectedItem?.busKey }
        val selectedTab = previousTab ?: if (itemList.isNotEmpty()) itemList[0] else null
        // populateTabs calls this callback at once for the preselected tab, so the first selection
        // also loads its configs.
        populateTabs(itemList, selectedTab, tabContainer) { view, item ->
            val selected = item.itemData as? ItemInfoModel
            if (selected != null) {
                view.isSelected = true
                selectedItem = selected

                // Exactly one tab ends up selected: the view that was tapped.
                for (tabView in tabContainer.children) {
                    tabView.isSelected = view == tabView
                }

                loadConfigs()
            }
        }
    }

    private fun loadConfigs() {
        // With no sub-theme selected, no config request is made.
        selectedItem?.let { item ->
            ConfigManager.loadItemInfoConfigs(item.id, { itemConfigModels ->
                dismissLoading()
                // On a null config list the previous fields stay in place; only a toast is shown.
                if (itemConfigModels == null) {
                    showToast("获取配置错误,重启后重试")
                    return@loadItemInfoConfigs
                }
                val dynamicConditionPanel = findViewById<LinearLayout>(R.id.ll_condition)
                // Clears the fields of the previous sub-theme so their keys don't leak into the
                // next request.
                dynamicConditionPanel.removeAllViews()
                // 动态添加相应的View
                for (config in itemConfigModels) {
                    // A non-null model means a selector; every other config becomes a free-text
                    // input.
                    var itemConfigModel = buildItemConfig(config)
                    if (itemConfigModel != null) {
                        val selectItem = CusSelectLayout(itemConfigModel, this)
                        dynamicConditionPanel.addView(selectItem)
                    } else {
                        val inputConfig = CusInputLayout.InputConfig()

                        // Only 1 marks a field as required, e.g. title "主题" with required 1 gives
                        // the label "主题(必填) ".
                        val required = config.required == 1
                        val requiredMark = if (required) "(必填) " else ""
                        inputConfig.title = config.title + requiredMark
                        inputConfig.hint = config.tip
                        inputConfig.maxLength = config.maxLength

                        // tempMark becomes the map key that collectConditions sends for this
                        // field.
                        inputConfig.key = config.tempMark
                        // Only required fields get an empty tip, which is the field title;
                        // optional ones get a blank string.
                        inputConfig.emptyTip = if (required) config.title else ""

                        val selectItem = CusInputLayout(inputConfig, this)
                        dynamicConditionPanel.addView(selectItem)
                    }

                }

            }, {
                // This callback only shows the loading indicator; the first callback dismisses it
                // on every path.
                showLoading()
            })
        }
    }

    private fun buildItemConfig(config: ItemInfoConfig): ItemConfigModel? {
        var itemConfigModel: ItemConfigModel? = null
        // The prefix is matched case-insensitively; for these configs tip holds the JSON of the
        // choices rather than hint text.
        if (config.tempMark.startsWith("key_json_selected", true)) {
            itemConfigModel = JsonUtils.fromJson(config.tip, ItemConfigModel::class.java);
            // If the JSON does not parse to a model, null is returned and the config falls back to
            // a text input.
            if (itemConfigModel != null) {
                itemConfigModel.title = config.title
            }
        }
        return itemConfigModel
    }

    /**
     * 生成内容
     */
    private fun generate() {
        // The paid-access check runs before every other check, so users without it get the login
        // dialog even when nothing is selected.
        if (!UserManager.hasPaidAccess()) {
            Router.showLoginDialog(this)
            return
        }
        val isSpecialTheme = isSpecialTheme()

        if (generating) {
            showToast("生成中，请稍后")
            return
        }
        if (selectedItem == null) {
            showToast("未选择类型")
            return
        }

        // null means an input gave no value; generate stops here without a toast of its own.
        var paramsMap = buildParams() ?: return
        LogController.error(logTag, "参数---->paramsMap=" + paramsMap)
        if (!isSpecialTheme) {
            // No creation dialog is shown for the special theme.
            showAiCreateDialog(false)
        }

        // Serialised before sending so the copy action can report the exact request that produced
        // the result.
        lastReqJson = JsonUtils.getGson().toJson(paramsMap)
        generating = true


        // The callback clears generating and dismisses loading on success and failure alike; on
        // failure the error text is shown as a toast.
        viewModel.requestAiText(paramsMap) { error, result ->
            generating = false
            dismissLoading()
            if (result == null) {
                showToast(error)
            } else {
                // Users below the top level have their status fetched again before the hint
                // updates, so the count includes this use; top-level users have the hint hidden
                // anyway.
                if (!UserManager.isMaxLevel()) {
                    HttpService.refreshUserStatus {
                        updateHint()
                    }
                } else {
                    updateHint()
                }
                showResult(result.content)
            }
        }
    }

    /**
     * Switches the panel to plain-text mode by hiding the list view and showing tv_result, and
     * relabels tv_ok so the next tap copies.
     */
    private fun showResult(text: String) {
        val resultPanel = findViewById<LinearLayout>(R.id.ll_result)

        resultPanel.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_result_title).text = "创作内容"
        findViewById<RecyclerView>(R.id.rc_result).visibility = View.GONE
        findViewById<TextView>(R.id.tv_result).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_result).text = text

        findViewById<TextView>(R.id.tv_ok).text = "复制并使用"
        findViewById<TextView>(R.id.tv_ok_voice).visibility = View.VISIBLE


    }

    /**
     * Reverses showResult but leaves the old text in tv_result.
     */
    private fun hideResult() {
        val resultPanel = findViewById<LinearLayout>(R.id.ll_result)

        resultPanel.visibility = View.GONE
        findViewById<TextView>(R.id.tv_ok).text = "立即生成"
        findViewById<TextView>(R.id.tv_ok_voice).visibility = View.GONE

    }

    /**
     * 数据构造出参数
     */
    private fun buildParams(): HashMap<String, String>? {
        // themeId, subThemeId and modelKey are always present, empty when unset; condition keys
        // are added afterwards, so a condition with the same key overwrites them.
        val paramsMap = HashMap<String, String>()
        paramsMap["themeId"] = param?.pId ?: ""
        paramsMap["subThemeId"] = selectedItem?.modelId ?: ""
        paramsMap["modelKey"] = selectedItem?.modelKey ?: ""
        val collectResult = collectConditions()
        if (!collectResult.first) return null
        paramsMap.putAll(collectResult.second)
        return paramsMap
    }

    /**
     * Returns false at the first input whose model or content is null, together with the values
     * gathered up to that point; selectors add a pair only when they have a value.
     */
    private fun collectConditions(): Pair<Boolean, HashMap<String, String>> {
        val condition = HashMap<String, String>()
        val container = findViewById<LinearLayout>(R.id.ll_condition)
        var isSuccess = true

        for (child in container.children) {
            if (child is CusInputLayout) {
                val model = child.mModel
                val value = child.content
                if (model == null || value == null) {
                    isSuccess = false;
                    break
                }
                condition[model.key] = value
            } else if (child is CusSelectLayout) {
                // A selector with no value adds nothing and does not fail the check.
                child.value?.let {
                    condition[it.first] = it.second
                }
            }
        }
        return Pair(isSuccess, condition)
    }

    /**
     * The selectedItem parameter is a tab option and shadows the field of the same name.
     */
    private fun populateTabs(
        itemList: ArrayList<OptionItem>,
        selectedItem: OptionItem?,
        container: LinearLayout,
        onTabSelected: (TextView, OptionItem) -> Unit
    ) {
        // Rebuilds all tabs each call; the tag keeps each view's option.
        container.removeAllViews()
        for (item in itemList) {
            val view = layoutInflater.inflate(R.layout.tab_item_bottom, container, false) as TextView

            view.tag = item
            view.text = item.title

            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lp.leftMargin = resources.getDimensionPixelSize(R.dimen.dp_8)
            lp.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_8)
            lp.topMargin = resources.getDimensionPixelSize(R.dimen.dp_4)
            lp.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL

            // Add tab to container
            container.addView(view, lp)

            // OptionItem is not a data class, so == compares identity; the preselected option must
            // come from this same itemList, as buildItemTabs ensures.
            if (selectedItem == item) {
                view.isSelected = true
                onTabSelected(view, item)
            } else {
                view.isSelected = false
            }
            view.setOnClickListener {
                onTabSelected(view, item)
            }
        }
    }

    /**
     * Serializable so it can travel as an intent extra under KEY_DATA.
     */
    class ThemeParams(val pId: String, val title: String) : Serializable
    /**
     * itemData holds the ItemInfoModel behind the tab; buildItemTabs casts it back on selection.
     */
    class OptionItem(
        val id: String,
        val title: String,
        val itemData: Any?,
    )

    private fun reportStatistics(responseJson: String) {
        val storageStatisticsModel = StatisticsModel(1)
        val aiDataModel = StatisticsModel.AiDataModel(lastReqJson, responseJson)
        /**
         * The content is JSON of the request parameters plus the copied text.
         */
        storageStatisticsModel.content = JsonUtils.getGson().toJson(aiDataModel)

        StatisticsHelper.report(storageStatisticsModel)
    }

    private fun updateHint() {
        // Top-level users see no hint, and the method returns before building any text.
        if (UserManager.isMaxLevel()) {
            findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
            return
        } else {
            findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
        }
        // 剩余使用次数
        var aiNum = UserManager.getAiChatNum()
        // Negative counts are shown as 0.
        if (aiNum < 0) {
            aiNum = 0
        }
        val hintTV: TextView? = findViewById(R.id.tv_hint)
        hintTV?.let {
            val prefix = "剩余使用${aiNum}次，"

            // 使用SpannableStringBuilder将文本和可点击的文本组合起来
            val spanBuilder = SpannableStringBuilder("${prefix}升级会员随心用 >")

            // 创建可点击的文本
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Router.openVip(this@CreateAiTextActivity)
                }
            }

            // 将可点击的文本设置到SpannableStringBuilder中
            val start = prefix.length
            // 9 is the length of "升级会员随心用 >"; with 3 uses left the prefix "剩余使用3次，" has length 7,
            // so both spans cover 7..16, the whole suffix.
            val end = prefix.length + 9
            spanBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            // 设置可点击文本的颜色
            val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#02F7F0"))
            spanBuilder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            // 将SpannableStringBuilder设置到TextView中
            it.text = spanBuilder
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun isLimitReached(): Boolean {
        return false
    }

    companion object {
        private const val KEY_DATA = "KEY_DATA"
        val launcher get() = this

        /**
         * Puts ThemeParams under KEY_DATA, the key initData reads back.
         */
        fun start(mContext: Context, param: ThemeParams) {
            val intent = Intent(mContext, CreateAiTextActivity::class.java)
            intent.putExtra(KEY_DATA, param)
            mContext.startActivity(intent)
        }
    }

}
