/*
 * Base fragment that tracks a single TitleLoadingDialog and keeps an isPageVisible flag in step
 * with lifecycle callbacks. showLoading replaces any tracked dialog and needs an attached
 * activity, and onDestroyView dismisses it. The flag is set true in onResume and false in onStop,
 * and follows onHiddenChanged and setUserVisibleHint, so whichever of these callbacks ran last
 * decides its value.
 */
package com.renlevex.app.activities

import android.app.Application
import app.log.LogController
import app.ui.dialog.TitleLoadingDialog
import com.selladex.lib_base.base.BaseFragment

abstract class AppBaseFragment : BaseFragment() {
    private var loadingDialog: TitleLoadingDialog? = null
    var isPageVisible: Boolean = false
        private set

    fun requireApplication(): Application? = getApplicationOrNull()

    fun getApplication(): Application? = getApplicationOrNull()

    /**
     * Views cached by a subclass are dropped here when its view is destroyed.
     */
    open fun clearViewCache() {}

    fun canShowLoading(): Boolean = isAdded && activity?.isFinishing == false

    fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun showLoading(text: String = "加载中...", cancel: Boolean = true) {
        // Returns when the fragment has no activity, leaving any current dialog as it is.
        val activity = activity ?: return
        dismissLoading()
        loadingDialog = TitleLoadingDialog(activity, text).apply {
            setCancelable(cancel)
            show()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogController.error("MyDebug", "生命周期---->onHiddenChanged;${hidden};this=${this}")
        super.onHiddenChanged(hidden)
        isPageVisible = !hidden
    }

    override fun onDestroyView() {
        dismissLoading()
        super.onDestroyView()
    }

    override fun onResume() {
        LogController.error("MyDebug", "生命周期---->onResume;this=${this}")
        super.onResume()
        isPageVisible = true
    }


    override fun onStop() {
        super.onStop()
        isPageVisible = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        LogController.error("MyDebug", "生命周期---->setUserVisibleHint;${isVisibleToUser};this=${this}")
        super.setUserVisibleHint(isVisibleToUser)
        isPageVisible = isVisibleToUser
    }
}
