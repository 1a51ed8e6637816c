/*
 * Screen that shows a ScriptModel's items as title and content rows and, for a script without a
 * stored id, asks the view model for AI text for each item. initData reads the script from the
 * intent and closes the screen if it is absent, and bindViews then builds the rows through
 * refreshItems. saveScript reads the rows back into a new ScriptModel, stores it through
 * ConfigManager and writes the chosen localId back into scriptModel. It runs on every onStop and
 * before copying or the top-right action. pendingCount and loginRedirected are reset on each
 * refresh and shared by the request callbacks, which show the top-right action again once every
 * request has answered.
 */
package com.renlevex.app.activities.aitext

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import app.log.LogController
import app.config.ConfigManager
import app.config.Router
import app.config.UserManager
import app.privacy.LiveEventKeys
import app.privacy.TextHelper
import com.priveria.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.manager.ScriptItemModel
import com.renlevex.app.manager.ScriptModel
import com.renlevex.app.net.HttpService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class BatchAiTextActivity : AppBaseActivity(), View.OnClickListener {
    /**
     * Requests still outstanding from the last refreshItems; null until a refresh reaches the
     * layout.
     */
    private var pendingCount: AtomicInteger? = null
    /**
     * Limits HttpService.refreshUserStatus to one call per refresh, made on the first successful
     * reply while the user is not at max level.
     */
    private val loginRedirected = AtomicBoolean(false)
    var scriptModel: ScriptModel? = null
    lateinit var mViewModel: CreateAiTextViewModel

    override fun getStatusBarColor(): Int = R.color.white

    override fun getLayoutId(): Int = R.layout.activity_batch_ai_text
    override fun initData() {
        super.initData()
        mViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(
            CreateAiTextViewModel::class.java
        )
        // as? gives null for a missing or wrong-type extra, which the next line treats as a start
        // error.
        scriptModel = intent.getSerializableExtra(KEY_DATA) as? ScriptModel
        scriptModel ?: run {
            showToast("启动参数错误！")

            finish()
        }
    }


    override fun initViews() {
        bindViews()
    }


    private fun bindViews() {
        findViewById<ImageView>(R.id.iv_back_for_bar).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right_for_bar).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_copy_title).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_refresh).setOnClickListener(this)

        refreshItems(newScript)
        findViewById<LinearLayout>(R.id.ll_refresh)?.run {
            // Refresh is made invisible, keeping its space, only when the script is marked isDef;
            // a null script leaves it visible.
            visibility = if (!(scriptModel != null && scriptModel?.isDef == true)) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    /** Read once, at start: the localId that saveScript writes back would make a new script look stored. */
    private val newScript by lazy { isNewScript() }

    private fun isNewScript(): Boolean {
        // Missing, non-numeric, zero or negative ids all count as new; e.g. "42" is stored and
        // "abc" is new.
        return (scriptModel?.localId?.toLongOrNull()
            ?: 0) <= 0
    }


    private fun saveScript(): ScriptModel {
        val scriptId = scriptModel?.localId ?: ""
        // A missing or empty id gets the current time in milliseconds. Written back at the end,
        // this makes later saves reuse the same id, and isNewScript then returns false (newScript
        // keeps its first answer).
        val localId = if (scriptId.isEmpty()) {
            System.currentTimeMillis().toString()
        } else {
            scriptId
        }
        // Only param is carried over; the items are rebuilt from the rows below.
        val savedScript = ScriptModel(localId).apply {
            scriptModel?.let {
                this.param = it.param
            }
        }

        findViewById<LinearLayout>(R.id.ll_condition)?.let {
            it.children.forEach {
                // Rows are recognised by the ScriptItemModel tag that refreshItems sets; other
                // children are skipped.
                val itemLayout = it as? ViewGroup
                itemLayout?.run {
                    val tag = tag as? ScriptItemModel
                    tag?.let {
                        val editText = findViewById<TextView>(R.id.tv_content)
                        // Keeps the item's id and title but takes the trimmed, possibly edited,
                        // content from the row.
                        val scriptItemModel = ScriptItemModel(
                            dispenseReqId = it.dispenseReqId,
                            title = it.title, content =
                            editText.text.toString().trim(),
                        )
                        savedScript.scriptItems.add(scriptItemModel)
                    }
                }
            }
        }
        // Without item views (generation refused before they were made) the items it came with stay.
        if (savedScript.scriptItems.isEmpty()) scriptModel?.let { savedScript.scriptItems.addAll(it.scriptItems) }
        savedScript.createTime = System.currentTimeMillis()

        ConfigManager.saveScript(savedScript)
        showToast("已保存")
        scriptModel?.localId = localId
        return savedScript
    }

    override fun onStop() {
        super.onStop()

        // Saves whenever the activity stops, so edits are kept when the screen is left by back or
        // by switching away.
        saveScript()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_for_bar -> {
                finish()
            }
            R.id.ll_copy_title -> {
                var script = saveScript()
                val showText = script.showText
                // The script has already been saved at this point; a null or empty showText only
                // skips the copy.
                if (showText.isNullOrEmpty()) {
                    showToast("无内容")
                    return
                }
                TextHelper.copyToClipboard(this, showText)
            }
            R.id.ll_refresh -> {
                refreshItems(newScript)
            }
            R.id.tv_right_for_bar -> {//去提词
                showToast("去提词")
                //根据参数生成配置model
                var script = saveScript()

                Router.openMain(this)
                // Posts the saved copy, not scriptModel, on the scriptKey channel after opening
                // the main screen.
                LiveEventBus.get(LiveEventKeys.scriptKey(), ScriptModel::class.java).post(script)
            }
        }
    }

    private fun refreshItems(createAi: Boolean) {
        // Generation needs paid access; without it the login dialog opens and the current rows
        // stay untouched.
        if (createAi && !UserManager.hasPaidAccess()) {
            Router.showLoginDialog(this)
            return
        }
        findViewById<LinearLayout>(R.id.ll_condition)?.let { layout ->
            layout.removeAllViews()
            findViewById<TextView>(R.id.tv_right_for_bar)?.apply {
                // The top-right action stays hidden while AI requests run and is shown again by
                // the last callback.
                visibility = if (createAi) View.GONE else View.VISIBLE
            }
            loginRedirected.set(false)
            // One pending count per item. Each requestAiText callback decrements it, whether it
            // succeeds or fails.
            pendingCount = AtomicInteger(scriptModel?.scriptItems?.size ?: 0)
            val inflater: LayoutInflater = LayoutInflater.from(this@BatchAiTextActivity)
            scriptModel?.run {
                for (item in scriptItems) {
                    val itemLayout: View =
                        inflater.inflate(R.layout.layout_create_ai_text_item, layout, false)
                    layout.addView(itemLayout)
                    // The tag links the row back to its item so saveScript can read it.
                    itemLayout.tag = item
                    val content = itemLayout.findViewById<TextView>(R.id.tv_content)
                    itemLayout.findViewById<TextView>(R.id.tv_title)?.run {
                        this.text = item.title

                        if (createAi) {
                            generateAiText(item, content)
                        } else {
                            content.text = item.content
                        }
                    }
                }
            }
        }
    }

    private fun generateAiText(scriptItemModel: ScriptItemModel, tvContent: TextView?) {
        tvContent?.hint = "正在AI创作中，预计需要30秒..."
        val paramMap = HashMap<String, String>()
        scriptModel?.param?.let {
            paramMap.putAll(it)
        }
        // Each request sends the script's shared params plus this item's dispenseReqId, which
        // replaces any param of the same name.
        paramMap["dispenseReqId"] = scriptItemModel.dispenseReqId

        LogController.error(logTag, "参数---->paramsMap=${paramMap}")
        mViewModel.requestAiText(paramMap) { message, result ->
            dismissLoading()
            // With three items the count goes 2, 1, 0, and the third reply shows the action
            // whether it succeeded or failed.
            pendingCount?.decrementAndGet()
            if ((pendingCount?.get() ?: 0) <= 0) {
                findViewById<TextView>(R.id.tv_right_for_bar)?.visibility = View.VISIBLE
            }
            // A null result means failure: the message is shown and the row keeps its hint text.
            if (result == null) {
                showToast(message)
                return@requestAiText
            }
            //刷新用户信息
            if (!loginRedirected.get() && !UserManager.isMaxLevel()) {
                loginRedirected.set(true)
                HttpService.refreshUserStatus { }
            }
            tvContent?.text = result.content
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Extra key shared by start and initData.
         */
        private const val KEY_DATA = "KEY_DATA"

        /**
         * Passes the script as a Serializable extra that initData reads back with
         * getSerializableExtra.
         */
        fun start(mContext: Context, param: ScriptModel) {
            val intent = Intent(mContext, BatchAiTextActivity::class.java)
            intent.putExtra(KEY_DATA, param)
            mContext.startActivity(intent)
        }
    }
}
