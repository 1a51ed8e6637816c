package app.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.common.DebugDialogs
import app.common.DeviceIdUtil
import app.common.GlideImageLoader
import app.common.KvStore
import app.common.LoaderHolder
import app.config.ConfigManager
import app.db.DbManager
import app.log.LogController
import app.network.ServerConfig
import app.privacy.FeatureFlags
import app.privacy.PrivacyManager
import app.privacy.UmengInitializer
import com.renlevex.app.activities.main.model.ItemParentModel

/**
 * Only the Application passed to attachApplication is stored, so no Activity is held by this
 * static object.
 */
@SuppressLint("StaticFieldLeak")
object App {
    /**
     * Reading context before attachApplication throws.
     */
    private lateinit var mContext: Context
    private var storage: KvStore? = null

    // 主线程 Handler
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    // 父级数据列表
    private val parentItems = ArrayList<ItemParentModel>()

    // 微信 AppId
    const val WX_APP_ID = "YOUR_WX_APP_ID"
    val wxAppId get() = WX_APP_ID

    val instance get() = this

    /** 获取应用上下文 */
    val context: Context
        get() = mContext
    val appContext: Context
        get() = mContext

    @JvmName("requireAppContext")
    fun getAppContext(): Context = mContext

    /**
     * Empty until the privacy terms are agreed, so no device id is read before consent.
     */
    val deviceId: String
        get() = if (isPrivacyAgreed()) DeviceIdUtil.getUniqueId(
            context
        ) else ""

    /** 隐私是否已同意 */
    fun isPrivacyAgreed(): Boolean = PrivacyManager.isAgreed(context)

    /**
     * Must run before context, isPrivacyAgreed or deviceId are used. mContext is set first because
     * initApp reaches initAfterAgreement, which reads it.
     */
    fun attachApplication(context: Application) {
        this.mContext = context
        //初始化配置
        initApp(context)
    }

    /**
     * 初始化应用
     */
    fun initApp(application: Application) {
        // storage is created first because setupDebugInfo reads from it; the debug address is set
        // before ConfigManager sends its first requests.
        storage = KvStore(application)
        // 调试配置
        setupDebugInfo()
        // 初始化数据库
        DbManager.init(application)
        // 初始化配置管理器
        ConfigManager.init(application)
        // 图片加载器
        LoaderHolder.setLoader(GlideImageLoader())
        LogController.debug("MyDebug", "包路径------>" + application.applicationContext.packageName)
        LogController.debug("MyDebug", "isOppo------>" + FeatureFlags.isOppoChannel())

        //初始化SDK
        initAfterAgreement()
    }

    /**
     * 如果用户已同意隐私协议，则初始化 SDK
     */
    fun initAfterAgreement() {
        if (isPrivacyAgreed()) {
            LogController.debug("MyDebug", "initSdkWithAgree------>隐私同意，初始化SDK")
            // The analytics SDK is only started after consent.
            UmengInitializer.initSdk(mContext)
        }
    }

    /**
     * 读取调试用的服务地址，设置后从存储中删除
     */
    fun setupDebugInfo() {
        // The key is removed once it is read, so a later start does not take the same address from
        // this store again.
        val baseUrl = storage?.getString(DebugDialogs.getDebugKey())
        if (!baseUrl.isNullOrEmpty()) {
            // 获得后,删除.
            storage?.remove(DebugDialogs.getDebugKey())
            ServerConfig.baseUrl = baseUrl
            LogController.debug("MyDebug", "forDebugSet------>" + ServerConfig.baseUrl)
        }
    }

    // ====== 父级数据列表管理 ======

    /** 查找指定 ID 的父级项 */
    fun findParentById(pid: String): ItemParentModel? {
        // Returns null when no id matches or the list has not been set.
        return parentItems.firstOrNull { it.id == pid }
    }

    /** 更新父级数据列表 */
    fun setParentItems(list: List<ItemParentModel>?) {
        // Replaces the whole list. A null list leaves it empty.
        parentItems.clear()
        if (list != null) parentItems.addAll(list)
    }

    /** 获取存储实例 */
    fun getStorage(): KvStore? {
        return storage
    }


}
