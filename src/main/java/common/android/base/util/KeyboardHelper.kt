/*
 * Forwards soft-keyboard hiding to KeyboardUtils, taking either a view or an activity.
 */
package common.android.base.util

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils

object KeyboardHelper {
    fun hideKeyboard(view: View) = KeyboardUtils.hideSoftInput(view)

    fun hideKeyboard(activity: Activity) = KeyboardUtils.hideSoftInput(activity)
}
