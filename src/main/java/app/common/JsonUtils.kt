package app.common

import com.google.gson.Gson

object JsonUtils {

    fun <T> fromJson(json: String?, cls: Class<T>): T? {
        // Null or empty input returns null without parsing, and a parse exception also yields
        // null.
        if (json.isNullOrEmpty()) return null
        var result: T? = null
        try {
            result = getGson().fromJson(json, cls)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun getGson(): Gson {
        return GsonHolder.getGson()
    }

    /** The same Gson as getGson(), for callers that read it as a property. */
    @get:JvmName("gson")
    val gson: Gson get() = getGson()
}
