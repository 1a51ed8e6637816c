/*
 * Exposes one shared KvStore over the app context, created on first access.
 */
package app.config

import app.common.KvStore
import app.core.App

val appStore: KvStore by lazy { KvStore(App.instance.appContext) }
