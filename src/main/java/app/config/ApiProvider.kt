package app.config

import app.common.KvStore

object ApiProvider {
    fun getApi(): KvStore = appStore
}
