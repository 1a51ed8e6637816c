package app.common

import c.c.a.e_2

object JsonUtils {

    fun <T> fromJson(json: String?, cls: Class<T>): T? {
        // Null or empty input returns null without parsing, and a parse exception also yields
        // null.
        if (json.isNullOrEmpty()) return null
        var result: T? = null
        try {
            result = getGson().i(json, cls)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun getGson(): e_2 {
        return GsonHolder.getGson()
    }
}
