/*
 * Screen where a user picks one AI writing type, fills in the condition fields built for it, and
 * sends them to get generated text that can then be copied. initData gets the view model and the
 * ThemeExtra from the intent. initViews starts loadThemes, which fetches the types and renders
 * them into ll_parent. Choosing a type stores selectedModel and rebuilds the input and select
 * views in ll_condition. submitGenerate reads those views, records the request JSON and calls the
 * view model, and showResult opens ll_result so the next tv_ok tap copies and reports the text.
 */
package com.renlevex.app.activities.aitheme

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.common.JsonUtils
import app.log.LogController
import app.config.Router
import app.config.StatisticsHelper
import app.config.UserManager
import app.net.repo.ContentRepository
import app.privacy.TextHelper
import app.main.core.util.DimenUtils
import com.priveria.app.R
import com.hjq.bar.TitleBar
import com.selladex.lib_base.widgets.AutoLinearLayout
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.activities.aitheme.model.AiTextCreateModel
import com.renlevex.app.manager.StatisticsModel
import com.renlevex.app.widgets.CusInputLayout
import com.renlevex.app.widgets.CusSelectLayout
import java.io.Serializable

class AiTextCreateActivity : AppBaseActivity(), View.OnClickListener {

    /**
     * Assigned in initData; submitGenerate depends on it being set.
     */
    private lateinit var viewModel: AiThemeViewModel

    private var extraData: ThemeExtra? = null

    class ThemeExtra : Serializable {
        /**
         * Compared with each ThemeItem id (the model's itemKey) to decide which type starts
         * selected.
         */
        val value: String? = null
    }

    override fun initData() {
        super.initData()
        viewModel =
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
                AiThemeViewModel::class.java
            )
        // The safe cast turns a missing extra, or an extra of another type, into null instead of
        // throwing.
        extraData = intent.getSerializableExtra("KEY_DATA") as? ThemeExtra
        if (extraData == null) {
            showToast("参数错误")
            finish()
        }
    }

    override fun initViews() {
        requireLogin()
        findViewById<TitleBar>(R.id.titleBar).setTitle("智能创作")

        // The fetch is asynchronous, so the type list and condition fields appear only once its
        // callback runs.
        loadThemes()


        findViewById<TextView>(R.id.tv_ok).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back_con).setOnClickListener(this)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_text_create
    }

    override fun getStatusBarColor(): Int {
        return com.just.agentweb.R.color.white
    }

    /**
     * Set only by the selection callback; while it is null, submitGenerate refuses to send.
     */
    private var selectedModel: AiTextCreateModel? = null

    private val models = ArrayList<AiTextCreateModel>()

    /**
     * Refreshes the usage hint, empties models and reloads them from ContentRepository before
     * rendering.
     */
    private fun loadThemes() {
        updateHintView()
        models.clear()
        showLoading()
        ContentRepository.fetchAiTexts {
            dismissLoading()
            if (it != null) {
                models.addAll(it)
            }
            // Runs even when the result is null, so the old list is cleared and an empty list is
            // drawn.
            renderThemeList()
        }
    }

    private fun renderThemeList() {
        val layoutList: AutoLinearLayout? = findViewById(R.id.ll_parent)
        // Returns quietly if the layout has no ll_parent.
        layoutList ?: return

        val themes = ArrayList<ThemeItem>()
        for (model in models) {
            val theme = ThemeItem(model.itemKey, model.title, model)
            themes.add(theme)
        }
        // Prefers the item whose id matches the extra, otherwise the first one. With keys [a, b],
        // the value b selects b and the value z selects a. An empty list gives null, so nothing is
        // selected and no conditions are built.
        val selectOne = themes.firstOrNull { it.id == extraData?.value } ?: themes.getOrNull(0)

        // Runs both for the initial selection inside renderItems and on every tap.
        renderItems(themes, selectOne, layoutList) { mView, mData ->
            val model = (mData.data as? AiTextCreateModel) ?: return@renderItems
            mView.isSelected = true
            this.selectedModel = model
            // 其它themeView取消选中
            for (childView in layoutList.children) {
                // Views are compared by reference, so only the tapped view stays selected.
                childView.isSelected = mView == childView
            }
            // The previous type's fields are discarded, along with anything typed into them.
            rebuildConditions()
        }
    }

    /**
     * This is not a data class, so == in renderItems compares identity. That works because
     * selectOne is taken from the same list.
     */
    class ThemeItem(val id: String, val title: String, val data: Any?)

    private fun renderItems(
        themes: ArrayList<ThemeItem>,
        selectedTheme: ThemeItem?,
        layout: LinearLayout,
        onSelectedCall: (mView: TextView, mData: ThemeItem) -> Unit
    ) {
        /**
         * Cleared so a reload does not append duplicate items.
         */
        layout.removeAllViews()
        // 创建创作类型列表
        val mInflater = layoutInflater
        for (theme in themes.iterator()) {
            // The parent is passed only to resolve layout params. The view is attached below with
            // its own margins.
            val mView = mInflater.inflate(R.layout.adapter_content_theme, layout, false) as TextView
            mView.tag = theme
            mView.text = theme.title
            val layoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParam.leftMargin = resources.getDimensionPixelSize(R.dimen.space_12)
            layoutParam.rightMargin = resources.getDimensionPixelSize(R.dimen.space_12)
            layoutParam.topMargin = resources.getDimensionPixelSize(R.dimen.space_5)
            layoutParam.gravity = Gravity.CENTER
            layout.addView(mView, layoutParam)
            // The callback fires while the list is still being built. Its deselect loop sees only
            // the children added so far, and later items get isSelected = false in the else
            // branch.
            if (selectedTheme == theme) {
                mView.isSelected = true
                onSelectedCall.invoke(mView, theme)
            } else {
                mView.isSelected = false
            }
            // Tapping the item that is already selected still rebuilds the conditions and clears
            // the typed input.
            mView.setOnClickListener {
                onSelectedCall.invoke(mView, theme)
            }
        }
    }


    /**
     * Hidden for max-level users. Otherwise it shows the remaining count plus a tappable upgrade
     * link. It is called again after each successful generation so the count stays current.
     */
    private fun updateHintView() {
        if (UserManager.isMaxLevel) {
            findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
            return
        }
        findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
        var useNum = UserManager.aiChatNum
        // Negative counts are shown as 0.
        if (useNum < 0) {
            useNum = 0
        }
        val content = "剩余使用${useNum}次，"

        findViewById<TextView>(R.id.tv_hint)?.apply {
            val ssb = SpannableStringBuilder("${content}升级会员随心用 >")
            // 高亮并可点击 "升级会员随心用 >"
            val endIndex = content.length + 9
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Router.openVip(this@AiTextCreateActivity)
                }
            }, content.length, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            ssb.setSpan(
                ForegroundColorSpan(Color.parseColor("#02F7F0")),
                content.length,
                endIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            text = ssb
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun rebuildConditions() {
        val theme = selectedModel ?: return
        var configArr = theme.configs
        val configLayout = findViewById<LinearLayout>(R.id.ll_condition)
        // Cleared first, so no condition view of the previous theme stays on screen.
        configLayout.removeAllViews()
        // In this case the layout stays empty, and a later submit would send only itemKey, because
        // collectParams finds no views.
        if (configArr.isNullOrEmpty()) {
            showToast("获取配置错误,重启后重试")
            return
        }

        for (configModel in configArr) {
            // A config with no selectItems becomes a free-text input; otherwise it becomes a
            // select layout.
            if (configModel.selectItems.isNullOrEmpty()) {
                val inputConfig = CusInputLayout.InputConfig()
                inputConfig.title = configModel.title
                inputConfig.key = configModel.input_key
                inputConfig.hint = configModel.input_hint
                // canEmpty is inverted into the required flag.
                inputConfig.required = !configModel.canEmpty
                inputConfig.maxLength = configModel.len
                inputConfig.minHeight = DimenUtils.getDimenPixelSize(R.dimen.space_100)
                val inputLayout = CusInputLayout(inputConfig, this)
                configLayout.addView(inputLayout)
            } else {
                val selectLayout = CusSelectLayout(configModel, this)
                configLayout.addView(selectLayout)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_con -> {
                // 点击返回
                val layoutResult = findViewById<LinearLayout>(R.id.ll_result)
                layoutResult.visibility = View.GONE
            }
            // Resends using whatever the condition fields hold now.
            R.id.tv_refresh -> {
                // 重新生成
                submitGenerate()
            }
            R.id.tv_ok -> {
                val layoutResult = findViewById<LinearLayout>(R.id.ll_result)
                // tv_ok has two roles, chosen by whether the result panel is on screen: copy and
                // report, or generate.
                if (layoutResult.isShown) {

                    // 复制并使用
                    val result = findViewById<TextView>(R.id.tv_result).text.toString().trim()
                    TextHelper.copyToClipboard(this, result)
                    // The report pairs the copied text with the JSON of the most recent submit.
                    reportStatistics(result)
                } else {
                    // 确定
                    submitGenerate()
                }
            }
        }
    }

    /**
     * The first back press only closes the result panel and is consumed. Later presses fall
     * through to the base class.
     */
    override fun shouldInterceptBack(): Boolean {
        val layoutResult = findViewById<LinearLayout>(R.id.ll_result)
        if (layoutResult?.isShown == true) {
            layoutResult?.visibility = View.GONE
            return true
        }
        return super.shouldInterceptBack()
    }

    /**
     * Returns false with the partial map as soon as an input view gives a null model or null
     * content. Select views with a null value are skipped. A repeated key overwrites the earlier
     * value.
     */
    private fun collectParams(): Pair<Boolean, HashMap<String, String>> {
        val paramsMap = HashMap<String, String>()
        val configLayout = findViewById<LinearLayout>(R.id.ll_condition)
        for (view in configLayout.children) {
            if (view is CusInputLayout) {
                val configModel = view.mModel
                val content = view.content
                if (configModel == null || content == null) {
                    return Pair(false, paramsMap)
                }
                paramsMap[configModel.key] = content
            } else if (view is CusSelectLayout) {
                val value = view.value
                if (value != null) {
                    paramsMap[value.first] = value.second
                }
            }
        }
        return Pair(true, paramsMap)
    }

    /**
     * JSON of the last map sent, including itemKey. It is empty until the first submit.
     */
    private var lastRequestJson: String = ""

    private fun submitGenerate() {
        // Without paid access, the login dialog is shown and nothing is sent.
        if (!UserManager.hasPaidAccess()) {
            Router.showLoginDialog(this@AiTextCreateActivity)
            return
        }
        val map = HashMap<String, String>()
        // A local copy lets the null check smart-cast the mutable property.
        val selectedModel = selectedModel
        if (selectedModel == null){
            showToast("缺少参数key")
            return
        }
        // Set before putAll, so a collected param with the key itemKey would overwrite it.
        map["itemKey"] = selectedModel.itemKey
        val paramResult = collectParams()
        if (paramResult.first == false) {
            // Aborts without a message of its own.
            return
        }
        val collectParams = paramResult.second
        map.putAll(collectParams)
        LogController.error(logTag, "参数---->paramsMap=$map")
        showWaitDialog("", false)
        // Stored before the request, so it is updated even if the request fails.
        lastRequestJson = JsonUtils.getGson().toJson(map)
        viewModel.requestTheme(map) { message, content ->
            dismissLoading()
            // A null content means failure, and the message is shown as a toast.
            if (content == null) {
                showToast(message)
                return@requestTheme
            }
            // The hint is refreshed only on success, when the remaining count may have changed.
            updateHintView()
            showResult(content.content)
        }
    }

    /**
     * Puts the panel into plain-text mode by hiding the RecyclerView, and relabels tv_ok so its
     * next tap copies.
     */
    private fun showResult(result: String) {
        val llResult = findViewById<LinearLayout>(R.id.ll_result)
        llResult.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_result_title).text = "创作内容"
        findViewById<RecyclerView>(R.id.rc_result).visibility = View.GONE
        findViewById<TextView>(R.id.tv_result).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_result).text = result
        findViewById<TextView>(R.id.tv_ok).text = "复制并使用"
    }

    /**
     * Wraps the request JSON and the result in an AiDataModel, serialises it to JSON, and reports
     * it as the model's content.
     */
    private fun reportStatistics(result: String) {
        val model = StatisticsModel(1)
        val aiDataModel = StatisticsModel.AiDataModel(lastRequestJson, result)
        val resultJson = JsonUtils.getGson().toJson(aiDataModel)
        model.content = resultJson
        StatisticsHelper.report(model)
    }
}
