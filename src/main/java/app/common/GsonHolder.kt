package app.common

import c.c.a.e_2

/**
 * A single shared e_2 instance is created once per process, and JsonUtils reads through it.
 */
object GsonHolder {
    private val gson: e_2 = e_2()

    fun getGson(): e_2 {
        return gson
    }
}
