package com.renlevex.app.activities.aicreate

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import app.common.JsonUtils
import app.config.ConfigManager
import app.config.Router
import app.config.UserManager
import app.db.DbManager
import app.privacy.TextHelper
import com.priveria.app.R
import com.hjq.bar.TitleBar
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.activities.aitheme.AiThemeViewModel
import com.renlevex.app.activities.main.model.ItemInfoModel
import com.renlevex.app.db.model.RoleContentInfo
import com.renlevex.app.widgets.CusInputLayout

/**
 * Generates content for one role (RoleContentInfo.model_json holds its ItemInfoModel) through
 * /ai/sendReq and saves it to xhy_role_content, where the role screen lists it.
 */
class AiCreateActivity : AppBaseActivity() {

    private lateinit var viewModel: AiThemeViewModel
    private var info: RoleContentInfo? = null
    private var item: ItemInfoModel? = null

    companion object Launcher {
        fun start(mContext: Context, param: RoleContentInfo) {
            val intent = Intent(mContext, AiCreateActivity::class.java)
            intent.putExtra("KEY_DATA", param)
            mContext.startActivity(intent)
        }
    }

    override fun initData() {
        super.initData()
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(AiThemeViewModel::class.java)
        info = intent.getSerializableExtra("KEY_DATA") as? RoleContentInfo
        item = JsonUtils.fromJson(info?.model_json, ItemInfoModel::class.java)
        if (info == null || item == null) {
            showToast("参数错误")
            finish()
        }
    }

    override fun initViews() {
        requireLogin()
        findViewById<TitleBar>(R.id.titleBar).setTitle(item?.title ?: "")
        // A saved entry opens with its last generated content.
        findViewById<TextView>(R.id.tv_result).text = info?.content
        findViewById<TextView>(R.id.tv_ok).setOnClickListener { submitGenerate() }
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            TextHelper.copyToClipboard(this, findViewById<TextView>(R.id.tv_result).text.toString().trim())
        }
        loadConfigs()
    }

    override fun getLayoutId(): Int = R.layout.activity_ai_create

    override fun getStatusBarColor(): Int {
        return com.just.agentweb.R.color.white
    }

    private fun loadConfigs() {
        val childId = info?.childId ?: return
        ConfigManager.loadItemInfoConfigs(childId, { configs ->
            dismissLoading()
            if (configs == null) {
                showToast("获取配置错误,重启后重试")
                return@loadItemInfoConfigs
            }
            val container = findViewById<LinearLayout>(R.id.ll_condition)
            container.removeAllViews()
            for (config in configs) {
                val inputConfig = CusInputLayout.InputConfig()
                val required = config.required == 1
                inputConfig.title = config.title + if (required) "(必填) " else ""
                inputConfig.hint = config.tip
                inputConfig.maxLength = config.maxLength
                inputConfig.key = config.tempMark
                inputConfig.emptyTip = if (required) config.title else ""
                container.addView(CusInputLayout(inputConfig, this))
            }
        }, {
            showLoading()
        })
    }

    private fun submitGenerate() {
        if (!UserManager.hasPaidAccess()) {
            Router.showLoginDialog(this@AiCreateActivity)
            return
        }
        val info = info ?: return
        val map = LinkedHashMap<String, String>()
        for (child in findViewById<LinearLayout>(R.id.ll_condition).children) {
            val inputLayout = child as? CusInputLayout ?: continue
            val model = inputLayout.mModel
            val content = inputLayout.content
            // An invalid input (a required field left empty) stops the submit.
            if (model == null || content == null) {
                return
            }
            map[model.key] = content
        }
        // The first input names the entry in the role's list.
        val title = map.values.firstOrNull() ?: item?.title ?: ""
        map["itemKey"] = item?.modelKey ?: ""
        showWaitDialog("", false)
        viewModel.requestTheme(map) { message, content ->
            dismissLoading()
            if (content == null) {
                showToast(message)
                return@requestTheme
            }
            findViewById<TextView>(R.id.tv_result).text = content.content
            info.title = title
            info.content = content.content
            info.conditions = JsonUtils.gson.toJson(map)
            info.time = System.currentTimeMillis().toString()
            DbManager.getInstance().insertRoleContent(info)
        }
    }
}
