package app.common

import com.google.gson.Gson

/**
 * A single shared Gson instance is created once per process, and JsonUtils reads through it.
 */
object GsonHolder {
    private val gson: Gson = Gson()

    fun getGson(): Gson {
        return gson
    }
}
