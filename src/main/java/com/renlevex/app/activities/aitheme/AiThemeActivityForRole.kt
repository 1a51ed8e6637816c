/*
 * Runs a screen that builds a request for AI-generated text. It then shows the result as a list of
 * choices in title mode or as one block of text otherwise, and copies the chosen result to the
 * clipboard. The flow begins when initViews calls loadParentTypes, which fills the parent tabs.
 * renderTagViews selects each row's first tag by itself, so the chain continues without a tap: a
 * main parent goes straight to loadConditionInputs, and any other parent loads child tags through
 * showChildSection first. renderConditions then builds the input fields, and submitRequest reads
 * them back through collectConditionValues. selectedParent and selectedChild keep each model
 * together with its tag view, so the next click can clear the old highlight. lastRequestJson links
 * each request to the statistics sent when a result is copied.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.JsonUtils
import app.config.Router
import app.config.StatisticsHelper
import app.config.UserManager
import app.log.LogController
import core.app.main.model.AiThemeData
import app.model.type.ContentType
import app.net.repo.ContentRepository
import app.privacy.TextHelper
import com.priveria.app.R
import com.hjq.bar.TitleBar
import com.selladex.lib_base.widgets.AutoLinearLayout
import com.selladex.lib_base.widgets.recycler.BaseViewHolder
import com.selladex.lib_base.widgets.recycler.SimpleBaseAdapter
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.activities.main.model.ItemInfoModel
import com.renlevex.app.activities.main.model.ItemParentModel
import com.renlevex.app.manager.StatisticsModel
import com.renlevex.app.widgets.CusInputLayout
import java.io.Serializable
import java.util.regex.Pattern

class AiThemeActivityForRole : AppBaseActivity(), View.OnClickListener {

    /**
     * Filled from the "KEY_DATA" extra in initData. isTitleMode treats a null value as body mode.
     */
    private var roleExtra: RoleExtra? = null
    /**
     * The view is kept with the model so the next parent click can set the old tab's isSelected to
     * false before highlighting the new one.
     */
    private var selectedParent: Pair<ItemParentModel, View>? = null
    /**
     * Cleared to null each time a new child list arrives in showChildSection. While it is null,
     * submitRequest sends empty subThemeId and modelKey for non-main parents.
     */
    private var selectedChild: Pair<ItemInfoModel, View>? = null
    /**
     * Built once, on the first showResultList call, over resultOptions. Later result sets refill
     * that list instead of creating a new adapter.
     */
    private var adapter: SimpleBaseAdapter<ResultOption>? = null
    /**
     * Tab order comes from this list. The two fixed entries always come first, so the first of
     * them is the parent that renderTagViews selects by itself.
     */
    private val parentModels = ArrayList<ItemParentModel>()

    /**
     * Set in submitRequest before the response arrives, so a failed request still replaces it. It
     * is empty until the first submit.
     */
    private var lastRequestJson: String = ""

    /**
     * 收集动态生成的输入框的值
     */
    private fun collectConditionValues(): Pair<Boolean, HashMap<String, String>> {
        // Walks the fields in their order on screen. If two fields share a key, the later value
        // overwrites the earlier one. An empty container yields (true, empty map).
        val map = HashMap<String, String>()
        val container = findViewById<LinearLayout>(R.id.ll_condition)
        for (child in container.children) {
            // Any child that is not a CusInputLayout, or that has a null model or content, stops
            // the walk at once with false. The partial map is then discarded by submitRequest,
            // which returns without a toast.
            val inputLayout = child as? CusInputLayout
            val model = inputLayout?.mModel
            val content = inputLayout?.content
            if (model != null && content != null) {
                map[model.key] = content
            } else {
                return Pair(false, map)
            }
        }
        return Pair(true, map)
    }

    override fun initData() {
        super.initData()
        // viewModel is lateinit. It must be set here before submitRequest runs, or access throws
        // UninitializedPropertyAccessException.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(AiThemeViewModel::class.java)
        roleExtra = intent.getSerializableExtra("KEY_DATA") as? RoleExtra
        if (roleExtra == null) {
            showToast("参数错误")
            finish()
        }
    }

    override fun initViews() {
        requireLogin()
        findViewById<TitleBar>(R.id.titleBar).setTitle(if (isTitleMode()) "小红书标题" else "小红书正文")
        loadParentTypes()
        findViewById<TextView>(R.id.tv_ok).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back_con).setOnClickListener(this)
    }

    override fun getStatusBarColor(): Int {
        return com.just.agentweb.R.color.white
    }

    override fun getLayoutId(): Int = R.layout.activity_manuscripte_for_role

    /**
     * 更新提示（是否更新用量提示等等）
     */
    private fun updateHintText() {
        // Users at the top level see no usage hint at all.
        if (UserManager.isMaxLevel()) {
            findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
            return
        }
        findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
        // Negative counts from UserManager are shown as 0.
        val left = UserManager.getAiChatNum().takeIf { it >= 0 } ?: 0
        findViewById<TextView>(R.id.tv_hint)?.apply {
            val text =
                "今日剩余使用${left}次，"
            val sb = SpannableStringBuilder("${text}升级会员随心用 >")
            val startIndex = text.length
            // The suffix appended after text is nine characters long, so the span runs from the
            // end of text to the end of the string. For example, with left = 5, text has 9
            // characters, and the span covers indexes 9 to 18, which is the whole link text.
            val endIndex = startIndex + 9
            sb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Router.openVip(this@AiThemeActivityForRole)
                }
            }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            sb.setSpan(
                ForegroundColorSpan(Color.parseColor("#02F7F0")),
                startIndex,
                endIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            this.text = sb
            // Without LinkMovementMethod, the ClickableSpan would draw but never receive taps.
            this.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Hiding the result panel sends the next tv_ok tap back to submitRequest instead of
            // copying.
            R.id.iv_back_con -> {
                findViewById<LinearLayout>(R.id.ll_result).visibility = View.GONE
            }

            R.id.tv_ok -> {
                // The same button has two jobs. isShown is true only while ll_result and its
                // ancestors are visible, so it copies when a result is displayed and submits
                // otherwise.
                if (findViewById<LinearLayout>(R.id.ll_result).isShown) {
                    // 确定按钮，复制到剪贴板
                    if (isTitleMode()) {
                        // If the parsed list is empty, no option is selected and nothing is copied
                        // or reported.
                        resultOptions.find { it.selected }?.let { option ->
                            TextHelper.copyToClipboard(this@AiThemeActivityForRole, option.content)
                            recordStatistics(option.content)
                        }
                    } else {
                        // In body mode, the copied text comes from what is on screen, trimmed. It
                        // is not taken from the raw response.
                        val content = findViewById<TextView>(R.id.tv_result).text.toString().trim()
                        TextHelper.copyToClipboard(this@AiThemeActivityForRole, content)
                        recordStatistics(content)
                    }
                } else {
                    // 结果未显示时提交请求
                    submitRequest()
                }
            }

            R.id.tv_refresh -> {
                // 这是重新请求按钮
                submitRequest()
            }
        }
    }

    /**
     * 如果是主页签，就不需要选择子项目，和内容分类捆绑，只需要对内容做填空
     * 标签分为内容和标题，其中遍历的是标题或者内容type id对应的对象
     * 具体含义见 [AiThemeData]
     */
    private fun isMainParent(parent: ItemParentModel?): Boolean {
        // Main parents skip the child step. Both submitRequest and loadConditionInputs branch on
        // this check.
        return parent?.id == AiThemeData.hotRewriteId() || parent?.id == AiThemeData.optimizeId()
    }

    /**
     * 判断是标题还是正文，如果是标题，结果可能会有多个
     */
    private fun isTitleMode(): Boolean {
        return roleExtra?.titleMode == true
    }

    ///------------------获取内容----------------------
    /**
     * 加载一级标签
     */
    private fun loadParentTypes() {
        updateHintText()
        // 添加两个常用固定类地
        parentModels.clear()
        parentModels.add(ItemParentModel().apply {
            this.id = AiThemeData.hotRewriteId()
            this.title = "爆款仿写"
            this.type = AiThemeData.parentType()
        })
        parentModels.add(ItemParentModel().apply {
            this.id = AiThemeData.optimizeId()
            this.title = if (isTitleMode()) "标题优化" else "正文优化"
            this.type = AiThemeData.parentType()
        })
        showLoadingIfIdle()
        ContentRepository.fetchParentItems { list ->
            dismissLoadingDelay()
            if (list != null) {
                // If the list is null, only the two fixed tabs are rendered. renderParentTabs
                // still runs, so the first fixed tab is selected either way.
                parentModels.addAll(list)

            }
            // 创建标签UI
            renderParentTabs()
        }
    }

    /**
     * 提交生成请求
     */
    private fun submitRequest() {
        // This check runs before any parameters are built, so users without paid access never
        // reach the view model.
        if (!UserManager.hasPaidAccess()) {
            Router.showLoginDialog(this@AiThemeActivityForRole)
            return
        }
        val paramsMap = hashMapOf<String, String>()
        //标题分类：小红书标题或小红书正文
        val code =
            if (isTitleMode()) ContentType.KEY_XHS_TITLE.code else ContentType.KEY_XHS_CONTENT.code
        // The theme code depends only on the mode. Each parent or child choice changes only
        // subThemeId, modelKey and the input values.
        paramsMap["themeId"] = code.toString()
        if (isMainParent(selectedParent?.first)) {
            // 主标签使用固定的子主题ID
            val id = selectedParent?.first?.id
            var subThemeId = ""
            // Each main parent maps to a fixed sub-theme id that also depends on the mode. An id
            // matching neither branch leaves subThemeId as an empty string.
            when (id) {
                AiThemeData.hotRewriteId() -> {
                    subThemeId = if (isTitleMode()) {
                        "17"
                    } else {
                        "129"
                    }
                }

                AiThemeData.optimizeId() -> {
                    subThemeId = if (isTitleMode()) {
                        "18"
                    } else {
                        "132"
                    }
                }
            }
            paramsMap["subThemeId"] = subThemeId
        } else {
            val id = selectedChild?.first?.modelId
            paramsMap["subThemeId"] = id ?: ""
            val key = selectedChild?.first?.modelKey
            // A missing key is sent as an empty string, never as the text "null".
            paramsMap["modelKey"] = "${key ?: ""}"
        }

        val (collect, tempValues) = collectConditionValues()
        if (!collect) {
            return
        }
        // Input values are merged last. An input whose key is themeId, subThemeId or modelKey
        // therefore overwrites the value set above.
        paramsMap.putAll(tempValues)
        LogController.error(logTag, "参数---->paramsMap=${paramsMap}")
        showLoading(false)
        lastRequestJson = JsonUtils.gson.toJson(paramsMap)
        viewModel.requestAiText(paramsMap) { errMsg, response ->
            dismissLoading()
            if (response == null) {
                showToast(errMsg)
            } else {
                // The remaining-use hint is refreshed only after a successful response.
                updateHintText()
                if (isTitleMode()) {
                    // In title mode the response is split into lines, one choice each, and the
                    // refresh button is relabelled to offer another batch.
                    val items = parseResultItems(response.content)
                    findViewById<TextView>(R.id.tv_refresh).text = "换一批"
                    showResultList(items)
                } else {
                    showResultText(response.content)
                }

            }
        }
    }

    private fun renderConditions(
        container: ViewGroup,
        items: ArrayList<CusInputLayout.InputConfig>?,
    ) {
        container.visibility = View.VISIBLE
        // 移除已存在的输入框，防止重复添加
        container.removeAllViews()
        items?.forEach { item ->
            val layout = CusInputLayout(item, this@AiThemeActivityForRole)
            container.addView(layout)
        }
    }

    /**
     * Serializable because it travels as the "KEY_DATA" intent extra that initData reads.
     */
    class RoleExtra : Serializable {
        var titleMode = false

    }

    private fun showChildSection() {
        // Shown again here because loadConditionInputs hides both views when a main parent is
        // chosen.
        findViewById<TextView>(R.id.tv_child_title)?.visibility = View.VISIBLE
        findViewById<AutoLinearLayout>(R.id.ll_child)?.visibility = View.VISIBLE
        val parent = selectedParent?.first ?: return
        showLoadingIfIdle()
        ContentRepository.fetchItems(parent.id, parent.type.toString()) { items ->
            dismissLoadingDelay()
            // The child tags are cleared only when the response arrives. Until then, the old
            // parent's tags stay on screen.
            findViewById<AutoLinearLayout>(R.id.ll_child).removeAllViews()
            // The previous parent's child and inputs go too, even when this list comes back empty.
            selectedChild = null
            findViewById<LinearLayout>(R.id.ll_condition).removeAllViews()
            // 创建标签UI
            val tags = arrayListOf<TagItem>().apply {
                // A null or empty result renders no tags, so no child is selected and the input
                // area stays empty.
                items?.forEach { item ->
                    this.add(TagItem(item.id, item.title, item))
                }
            }
            // renderTagViews calls this click handler for the first child right away, which loads
            // that child's inputs without a tap.
            renderTagViews(tags, findViewById(R.id.ll_child)) { view, item ->
                selectedChild?.second?.isSelected = false
                val model = item.data as? ItemInfoModel
                if (model != null) {
                    //第三步需要输入信息
                    view.isSelected = true
                    selectedChild = model to view
                    loadConditionInputs()
                }
            }
        }
    }
    //----------------------显示子类数据---------------------------------------------------------
    /**
     * 加载第三步的输入项
     */
    private fun loadConditionInputs() {
        if (isMainParent(selectedParent?.first)) {
            // 主标签使用本地配置的输入项
            findViewById<TextView>(R.id.tv_child_title)?.visibility = View.GONE
            findViewById<AutoLinearLayout>(R.id.ll_child)?.visibility = View.GONE
            val result = arrayListOf<CusInputLayout.InputConfig>()
            // The local theme is matched by comparing its numeric id as a string with the parent
            // id. If no theme matches, an empty input list is rendered.
            val theme = (if (isTitleMode()) {
                AiThemeData.titleThemes()
            } else {
                AiThemeData.contentThemes()
            }).find { it.id.toString() == selectedParent?.first?.id }
            theme?.inputs?.let { inputs ->
                result.addAll(inputs)
            }
            renderConditions(findViewById<LinearLayout>(R.id.ll_condition), result)
        } else {
            // 子标签直接拉配置
            (selectedChild?.first)?.let { item ->
                showLoadingIfIdle()
                // The input set for a child depends on both the child id and the mode.
                ContentRepository.fetchItemConfigs(item.id, isTitleMode()) { configs ->
                    dismissLoadingDelay()
                    // On null, the fields already in ll_condition are left untouched. After a new
                    // child list loads they are empty; after switching between children they are
                    // the previous child's fields.
                    if (configs == null) {
                        showToast("获取配置错误,重启后重试")
                        return@fetchItemConfigs
                    }
                    val configItems = arrayListOf<CusInputLayout.InputConfig>()
                    configs.forEach { config ->
                        configItems.add(CusInputLayout.InputConfig().apply {
                            // Required fields get a suffix on the title and an emptyTip equal to
                            // the plain title. For example, a required config titled "主题" shows
                            // "主题(必填) " with emptyTip "主题". Optional fields get an empty emptyTip.
                            this.title = config.title + if (config.required == 1) "(必填) " else ""
                            this.hint = config.tip
                            this.maxLength = config.maxLength
                            // tempMark becomes the key under which collectConditionValues sends
                            // this field's value.
                            this.key = config.tempMark
                            this.emptyTip = if (config.required == 1) {
                                config.title
                            } else {
                                ""
                            }
                        })
                    }
                    renderConditions(findViewById<LinearLayout>(R.id.ll_condition), configItems)
                }
            }
        }

    }

    private fun renderParentTabs() {
        val layoutContainer = findViewById<AutoLinearLayout>(R.id.ll_parent)
        // If ll_parent is missing from the layout, no tabs are built and nothing is selected.
        if (layoutContainer != null) {
            val tags = arrayListOf<TagItem>().apply {
                parentModels.forEach { item ->
                    this.add(TagItem(item.id, item.title, item))
                }
            }
            renderTagViews(tags, layoutContainer) { view, item ->
                //先清除上一次的选择
                selectedParent?.second?.isSelected = false
                val parent = item.data as? ItemParentModel
                if (parent != null) {
                    view.isSelected = true
                    this.selectedParent = parent to view
                    // A main parent goes straight to the input step. Any other parent first loads
                    // its child tags.
                    if (isMainParent(parent)) {
                        //第三步需要输入信息
                        loadConditionInputs()
                    } else {
                        //加载第二步数据
                        showChildSection()
                    }
                }
            }
        }
    }

    /**
     * 渲染列表
     */
    private fun renderTagViews(
        items: ArrayList<TagItem>,
        container: LinearLayout,
        onTagClick: (TextView, TagItem) -> Unit,
    ) {
        // Clearing makes the method safe to call again with a new list for the same container.
        container.removeAllViews()
        var hasSelect = false
        val inflater = layoutInflater
        items.forEach { tagItem ->
            val tagView =
                inflater.inflate(R.layout.item_selection, container, false) as TextView
            tagView.tag = tagItem
            tagView.text = tagItem.title
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.sw7dp)
            layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.sw7dp)
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.sw3dp)
            layoutParams.gravity = Gravity.CENTER
            container.addView(tagView, layoutParams)
            // Only the first tag gets this treatment. It is highlighted and its handler is called
            // during rendering, which starts the loading chain on screen open and on every parent
            // or child change. An empty list never calls the handler.
            if (!hasSelect) {
                tagView.isSelected = true
                onTagClick.invoke(tagView, tagItem)
                hasSelect = true
            }
            tagView.setOnClickListener {
                onTagClick.invoke(tagView, tagItem)
            }
        }
    }

    //-------------------构建结果数据----------------------------------------------------
    private val resultOptions = arrayListOf<ResultOption>()

    private fun parseResultItems(content: String): ArrayList<ResultOption> {
        // The split is on "\n" only, so a "\r" from "\r\n" line ends stays at the end of each
        // line. A line made only of spaces is kept as a choice.
        val splitList = content.split(Pattern.compile("\\n"))
        val newList = arrayListOf<String>()
        splitList.forEach { item ->
            if (item.isEmpty()) {
                return@forEach
            }
            // Only the first character is inspected. A leading "." is dropped on its own. A
            // leading number from 1 up is dropped together with the character after it, so "1.标题",
            // "2、标题" and "10.标题" all become "标题". Lines starting with 0 or any other character
            // are kept whole.
            val num = item.substring(0, 1).toIntOrNull() ?: -1
            if (item.substring(0, 1) == ".") {
                val name = item.substring(1)
                newList.add(name)
            } else if (num in 1..9) {
                // All leading digits are removed, then exactly one more character is dropped. For
                // example, "12、标题" becomes "、标题" and then "标题". "1标题" becomes "题", and a line "1"
                // alone becomes an empty choice.
                val name = item.dropWhile { it.isDigit() }.drop(1)
                newList.add(name)
            } else {
                newList.add(item)
            }
        }
        val result = arrayListOf<ResultOption>()
        newList.forEach { item ->
            result.add(ResultOption(false, item))
        }
        // Pre-selecting the first choice lets the copy button work without a tap. An empty result
        // has nothing to select.
        result.getOrNull(0)?.selected = true
        return result
    }

    private fun showResultList(items: ArrayList<ResultOption>) {
        findViewById<LinearLayout>(R.id.ll_result).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_result_title).text = "请选择标题"
        findViewById<RecyclerView>(R.id.rc_result).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_result).visibility = View.GONE
        findViewById<TextView>(R.id.tv_ok).text = "复制"
        //列表
        if (adapter == null) {
            adapter = object : SimpleBaseAdapter<ResultOption>(
                this@AiThemeActivityForRole,
                R.layout.item_room_for_productor,
                resultOptions,
                object : SimpleBaseAdapter.AdapterListener<ResultOption> {
                    override fun onViewHolderCreated(holder: BaseViewHolder<ResultOption>) {
                        super.onViewHolderCreated(holder)
                        holder.setClickListener(holder.itemView)
                    }

                    override fun onItemBound(
                        holder: BaseViewHolder<ResultOption>,
                        item: ResultOption,
                        position: Int,
                    ) {
                        holder.itemView.isSelected = item.selected
                        val contentView = holder.getView<TextView?>(R.id.tv_content)
                        contentView?.text = item.content
                    }

                    override fun onItemClick(
                        holder: BaseViewHolder<ResultOption>,
                        item: ResultOption,
                        view: View,
                    ) {
                        super.onItemClick(holder, item, view)
                        // Selection is single. All flags are cleared before the tapped item is
                        // marked, and the full refresh redraws every row's highlight.
                        resultOptions.forEach { option ->
                            option.selected = false
                        }
                        item.selected = true
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onItemLongClick(
                        holder: BaseViewHolder<ResultOption>,
                        item: ResultOption,
                        view: View,
                    ): Boolean {
                        return super.onItemLongClick(holder, item, view)
                    }
                }) {}
            findViewById<RecyclerView>(R.id.rc_result).layoutManager =
                LinearLayoutManager(this@AiThemeActivityForRole)
            findViewById<RecyclerView>(R.id.rc_result).adapter = adapter
        }
        //初始化选项
        resultOptions.clear()
        resultOptions.addAll(items)
        adapter?.notifyDataSetChanged()
    }

    private fun showResultText(content: String) {
        findViewById<LinearLayout>(R.id.ll_result).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_result_title).text =
            if (isTitleMode()) "请选择标题" else "小红书正文"
        findViewById<RecyclerView>(R.id.rc_result).visibility = View.GONE
        findViewById<TextView>(R.id.tv_result).visibility = View.VISIBLE
        // The response is shown unparsed. The copy branch in onClick later reads it back from this
        // view.
        findViewById<TextView>(R.id.tv_result).text = content
        findViewById<TextView>(R.id.tv_ok).text = "复制"
    }

    class ResultOption(
        var selected: Boolean, val content: String,
    )

    /**
     * data holds the ItemParentModel or ItemInfoModel that the click handlers cast back. title is
     * the only text shown on the tag.
     */
    class TagItem(id: String, val title: String, val data: Any?)
    private fun recordStatistics(content: String) {
        val model = StatisticsModel(1)
        /**
         * The copied text is reported together with the JSON of the request that produced it. If
         * nothing was submitted yet, that JSON is an empty string.
         */
        model.content = JsonUtils.gson.toJson(StatisticsModel.AiDataModel(lastRequestJson, content))
        StatisticsHelper.report(model)
    }
    private lateinit var viewModel: AiThemeViewModel

}
