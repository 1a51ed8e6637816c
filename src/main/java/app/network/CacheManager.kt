/*
 * Keeps JSON strings in memory by cache key; put drops empty strings, so get returns null for
 * them.
 */
package app.network

object CacheManager {

    val TAG: String = "MyDebug_CacheManager"
    private val cache = mutableMapOf<String, String>()

    fun get(cacheKey: String): String? {
        return cache[cacheKey]
    }

    fun put(cacheKey: String, json: String) {
        if (json.isNotEmpty()) {
            cache[cacheKey] = json
        }
    }
}
