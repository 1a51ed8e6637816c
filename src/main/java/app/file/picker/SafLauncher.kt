/*
 * Keeps one headless SAFFragment per activity under the tag saf_fragment and forwards picker
 * requests, with their params and callback, to its launchPicker.
 */
package app.file.picker

import androidx.fragment.app.FragmentActivity
import com.renlevex.app.widgets.selectFile.storage.SAFFragment

object SafLauncher {

    private fun findSafFragment(activity: FragmentActivity): SAFFragment? {
        // The safe cast yields null when the tag holds another fragment type, and a new
        // SAFFragment is then added.
        return activity.supportFragmentManager.findFragmentByTag("saf_fragment") as? SAFFragment
    }

    fun getOrCreateSafFragment(activity: FragmentActivity): SAFFragment {
        var f = findSafFragment(activity)
        if (f == null) {
            f = SAFFragment()
            activity.supportFragmentManager.beginTransaction()
                .add(f, "saf_fragment")
                .commitAllowingStateLoss()
            activity.supportFragmentManager.executePendingTransactions()
        }
        return f
    }

    fun launchSaf(activity: FragmentActivity, params: PickerParams, callback: SelectionCallback?) {
        val saf = getOrCreateSafFragment(activity)
        saf.launchPicker(activity, params, callback)
    }
}
