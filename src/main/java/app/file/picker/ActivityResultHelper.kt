/*
 * Routes an activity-result launch through a headless ActivityResultFragment that is tagged with
 * its class name. That fragment is added only when absent, so every helper for one activity shares
 * it. Each launch first hands the callback to the fragment, then the intent and request code.
 */
package app.file.picker

import androidx.fragment.app.FragmentActivity
import com.renlevex.app.widgets.selectFile.storage.ActivityResultFragment

class ActivityResultHelper(activity: FragmentActivity) {

    /**
     * Lazy, so the fragment manager is first touched at the first launch rather than at
     * construction.
     */
    private val fragment: ActivityResultFragment by lazy { getOrCreateFragment(activity) }

    private fun findFragment(activity: FragmentActivity): ActivityResultFragment? {
        return activity.supportFragmentManager
            .findFragmentByTag(ActivityResultFragment::class.java.name) as ActivityResultFragment?
    }

    private fun getOrCreateFragment(activity: FragmentActivity): ActivityResultFragment {
        var f = findFragment(activity)
        if (f == null) {
            f = ActivityResultFragment()
            activity.supportFragmentManager.beginTransaction()
                .add(f, ActivityResultFragment::class.java.name)
                .commitAllowingStateLoss()
            // Runs the add at once, so the fragment is attached before launchIntent is called on
            // it.
            activity.supportFragmentManager.executePendingTransactions()
        }
        return f
    }

    fun launch(intent: android.content.Intent, requestCode: Int, callback: ((Int, Int, android.content.Intent?) -> Unit)?) {
        fragment.setCallback(callback)
        fragment.launchIntent(intent, requestCode)
    }

    fun startForResult(intent: android.content.Intent, requestCode: Int, callback: ((Int, Int, android.content.Intent?) -> Unit)?) {
        launch(intent, requestCode, callback)
    }

    companion object {
        fun create(activity: FragmentActivity): ActivityResultHelper = ActivityResultHelper(activity)
    }
}
