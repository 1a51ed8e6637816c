/*
 * Base fragment that inflates the subclass layout without attaching it to the container and logs
 * each lifecycle callback. initData runs once in onCreate. initViews runs again each time the
 * fragment becomes visible: on every onResume, when it is un-hidden, and when setUserVisibleHint
 * reports it visible, so initViews must tolerate repeated calls. It also gives nullable and
 * required access to the host activity and application.
 */
package com.selladex.lib_base.base

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.log.LogController
import com.blankj.utilcode.util.ToastUtils

abstract class BaseFragment : Fragment() {
    @LayoutRes
    abstract fun getLayoutId(): Int
    open val TAG = "MyDebug_${this.javaClass.simpleName}"
    val logTag get() = TAG

    open fun initData() {}
    open fun initViews() {}
    fun showToast(msg: String?) {
        if (msg.isNullOrEmpty()) return
        ToastUtils.showShort(msg)
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    fun getApplicationOrNull(): Application? {
        return activity?.application
    }

    /** The same as getApplicationOrNull(), for callers that read it as a property. */
    @get:JvmName("applicationOrNull")
    val applicationOrNull: Application? get() = getApplicationOrNull()

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    val requiredActivity: FragmentActivity get() = requireActivity()


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogController.info(TAG, "onCreate--->${this}")
        // initData runs before super.onCreate and before any view exists, so it cannot touch
        // views.
        initData()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogController.info(TAG, "onCreateView--->${this}")
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroy() {
        LogController.info(TAG, "onDestroy--->${this}")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogController.info(TAG, "onDestroyView--->${this}")
        super.onDestroyView()
    }

    override fun onDetach() {
        LogController.info(TAG, "onDetach--->${this}")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogController.info(TAG, "onHiddenChanged--->${hidden}---->${this}")
        super.onHiddenChanged(hidden)
        // Only the change to visible reruns initViews; hiding does nothing extra.
        if(!hidden){
            initViews()
        }
    }

    override fun onPause() {
        LogController.info(TAG, "onPause--->${this}")
        super.onPause()
    }

    override fun onResume() {
        LogController.info(TAG, "onResume--->${this}")
        super.onResume()
        initViews()
    }

    override fun onStart() {
        LogController.info(TAG, "onStart--->${this}")
        super.onStart()
    }

    override fun onStop() {
        LogController.info(TAG, "onStop--->${this}")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        LogController.info(TAG, "setUserVisibleHint--->${this}")
        super.setUserVisibleHint(isVisibleToUser)
        // Because both this and onResume can fire, initViews may run twice when the fragment
        // appears.
        if (isVisibleToUser) {
            initViews()
        }
    }
}
