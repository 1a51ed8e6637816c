/*
 * Persists one MeetParamModel as JSON in KvStore under a single fixed key, so every save replaces
 * the previous one.
 */
package app.prompter.scroll

import android.annotation.SuppressLint
import app.common.JsonUtils
import app.common.KvStore
import app.core.App
import com.renlevex.app.activities.prompter.bo.MeetParamModel

internal object MeetParamStore {

    @SuppressLint("StaticFieldLeak")
    private val storage = KvStore(App.instance.appContext)


    fun getKey(): String {
        return "Key_meet_param_"
    }

    /**
     * When the stored string yields no object, a default MeetParamModel is returned instead of
     * null.
     */
    fun load(): MeetParamModel {
        return JsonUtils.fromJson(
            storage.getString(getKey()),
            MeetParamModel::class.java
        ) ?: MeetParamModel()
    }

    fun save(param: MeetParamModel) {
        storage.put(getKey(), JsonUtils.getGson().toJson(param))
    }
}
