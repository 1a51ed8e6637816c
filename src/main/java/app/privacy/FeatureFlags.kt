/*
 * Reports whether the build's CHANNEL equals "c_oppo", ignoring case.
 */
package app.privacy

object FeatureFlags {

    fun isOppoChannel(): Boolean {
        return app.BuildConfig.CHANNEL.equals("c_oppo", ignoreCase = true)
    }
}
