/*
 * Keeps the signed-in user as one Gson-serialized UserModel in a KvStore and derives login state,
 * quotas and access checks from it. Every getter re-reads and re-parses the stored JSON, so
 * nothing but pendingText is held in memory. Role data lives under keys built from the current
 * user id, and the consume methods write the changed user back through saveUser.
 */
package app.config

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import app.common.JsonUtils
import app.common.KvStore
import app.thread.MainThreadRunner
import app.core.App
import app.voice.media.SpeakerRepository
import com.google.gson.reflect.TypeToken
import com.renlevex.app.activities.main.model.ItemInfoModel
import com.renlevex.app.activities.main.model.ItemParentModel
import com.renlevex.app.db.model.UserModel

@SuppressLint("StaticFieldLeak")
object UserManager {
    val instance get() = this

    // Property forms of the getters below
    val user: UserModel? @JvmName("userProperty") get() = getUser()
    val token: String? @JvmName("tokenProperty") get() = getToken()
    val userId: Int? @JvmName("userIdProperty") get() = getUserId()
    val userIdString: String @JvmName("userIdStringProperty") get() = getUserIdString()
    val currentItem: ItemInfoModel? @JvmName("currentItemProperty") get() = getCurrentItem()
    val aiChatNum: Int @JvmName("aiChatNumProperty") get() = getAiChatNum()
    val surplusWordTotal: Int @JvmName("surplusWordTotalProperty") get() = getSurplusWordTotal()
    val isLoggedIn: Boolean @JvmName("isLoggedInProperty") get() = isLoggedIn()
    val isMaxLevel: Boolean @JvmName("isMaxLevelProperty") get() = isMaxLevel()

    var pendingText: String? = null
    private val USER_KEY = "key_user"
    private val appContext: Context = App.instance.appContext
    private var store: KvStore = KvStore(appContext)
    fun clearUser() {
        store.remove(USER_KEY)
    }

    fun getAiChatNum(): Int {
        return getUser()?.aiChatNum ?: 0
    }

    fun getAiWarnNum(): Int {
        return getUser()?.aiWarnNum ?: 0
    }

    private fun getMineRoleKey(): String {
        // With no stored user the id is null and the key becomes key_mine_role_null, shared by
        // every logged-out state.
        return "key_mine_role_" + getUserId()
    }

    fun updateParentItem(item: ItemParentModel?) {
    }

    fun getItemList(): ArrayList<ItemInfoModel> {
        var list: ArrayList<ItemInfoModel>? = null
        val json = store.getString(getMineRoleKey())
        MainThreadRunner.run {
            list = JsonUtils.getGson().fromJson<ArrayList<ItemInfoModel>>(
                json,
                object : TypeToken<ArrayList<ItemInfoModel>>() {}.type

            )
        }

        // Falls back to an empty list when list is still null, for example when nothing is stored
        // for this user.
        return list ?: arrayListOf()
    }

    /**
    我的角色相关
     */
    fun updateChildItem(child: ItemInfoModel) {
        // Replaces the first entry with the same id, or appends when none matches, so a replaced
        // entry moves to the end. Breaking right after remove keeps the iterator from advancing
        // over the changed list.
        val list = getItemList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.id == child.id) {
                list.remove(item)
                break
            }
        }
        list.add(child)
        store.put(
            getMineRoleKey(),
            JsonUtils.getGson().toJson(list)
        )
    }

    private fun getRoleKey(): String {
        return "key_role_" + getUserId()
    }

    fun getToken(): String? {
        return getUser()?.token
    }

    fun getUser(): UserModel? {
        return JsonUtils.getGson().fromJson(store.getString(USER_KEY), UserModel::class.java)
    }

    fun getUserId(): Int? {
        return getUser()?.id?.toInt()
    }

    fun getUserIdString(): String {
        return getUserId()?.toString() ?: ""
    }

    fun getCurrentItem(): ItemInfoModel? {
        if (isLoggedIn().not()) {
            return null
        }
        val json = store.getString(getRoleKey())
        // A missing or empty stored value means no current item, without a parse attempt.
        return if (json.isNullOrEmpty()) {
            null
        } else {
            JsonUtils.getGson().fromJson(json, ItemInfoModel::class.java)
        }
    }

    fun getSurplusWordTotal(): Int {
        val user = getUser()
        // Missing fields count as zero: surplusWord 100 and vipSurplusWord 50 give 150, and no
        // stored user gives 0.
        return ((user?.surplusWord) ?: 0) + (user?.vipSurplusWord ?: 0)
    }


    fun hasPaidAccess(): Boolean {
        return isMaxLevel() || getAiChatNum() > 0
    }

    fun hasAiWarnAccess(): Boolean {
        return isMaxLevel() || getAiWarnNum() > 0
    }

    fun hasSpkQuota(): Boolean {
        val b = (getUser()?.surplusSpkSize ?: 0) > 0
        return b
    }

    fun isFreeMode(): Boolean {
        return false
    }

    fun isLoggedIn(): Boolean {
        val userId = getUserId()
        // An Int's string form is never empty, so this is true exactly when a user with an id is
        // stored.
        return !TextUtils.isEmpty(
            userId?.toString()
        )
    }

    fun isMaxLevel(): Boolean {
        // maxLevelId 2 or higher counts as max level; 1, 0 or no stored user does not.
        return (getUser()?.maxLevelId ?: 0) > 1
    }

    fun consumeAiChat() {
        // Does nothing when no user is stored; otherwise the decremented count is persisted, which
        // also re-syncs speakers through saveUser.
        getUser()?.let {
            it.aiChatNum = it.aiChatNum - 1
            saveUser(it)
        }
    }

    fun consumeAiWarn() {
        getUser()?.let {
            it.aiWarnNum = it.aiWarnNum - 1
            saveUser(it)
        }
    }

    fun saveCurrentItem(item: ItemInfoModel?) {
        if (item == null) {
            store.remove(getRoleKey())
        } else {
            store.put(getRoleKey(), JsonUtils.getGson().toJson(item))
        }
    }

    fun saveUser(user: UserModel) {
        store.put(USER_KEY, JsonUtils.getGson().toJson(user))
        // A null speaker list is synced as empty, so every save pushes the user's speakers to
        // SpeakerRepository.
        SpeakerRepository.syncUserSpeakers(user.spkList ?: arrayListOf())
    }
}
