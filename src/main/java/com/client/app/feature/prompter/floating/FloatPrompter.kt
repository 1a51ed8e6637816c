/*
 * Shows one draggable floating prompter window through EasyFloat and wires up its text and close
 * handling. show dismisses any window with the same tag, then builds a new one from the
 * application context; once EasyFloat inflates the layout, showFloatView captures the
 * PrompterViewWrap, keeps the screen awake and loads the script text. Closing from the prompter
 * clears its callback and dismisses the window by tag.
 */
package com.client.app.feature.prompter.floating

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.renlevex.app.activities.prompter.views.PrompterViewWrap
import com.renlevex.app.manager.ScriptModel
import java.lang.ref.WeakReference

object FloatPrompter {

    private const val TAG_FLOAT_TEXT = "TAG_FLOAT_TEXT"

    /**
     * Weak so this object never keeps a dismissed view alive; once it is cleared, every prompter
     * call here becomes a no-op.
     */
    private var promptViewRef: WeakReference<PrompterViewWrap>? = null

    private fun getPrompter(): PrompterViewWrap? {
        return promptViewRef?.get()
    }

    fun show(activity: Activity, scriptModel: ScriptModel) {
        // Running this first keeps at most one window with this tag on screen.
        dismissByTag(TAG_FLOAT_TEXT)
        val builder = EasyFloat.with(activity.applicationContext)
        builder.setShowPattern(ShowPattern.ALL_TIME)
        builder.setSidePattern(SidePattern.DEFAULT)
        builder.setDragEnable(true)
        builder.setDragViewId(2131230996)
        builder.setGravity(1)
        builder.setAnimator(null)
        builder.setTag(TAG_FLOAT_TEXT)
        builder.registerCallbacks(FloatListener())
        // The lambda runs when EasyFloat inflates this layout, which is the only place the
        // prompter reference gets set.
        builder.setLayout(2131427393) { view ->
            showFloatView(scriptModel, view)
        }
        builder.show()
    }

    /**
     * Every callback is empty; the class exists only to supply the callbacks to the builder.
     */
    private class FloatListener : OnFloatCallbacks {
        override fun drag(view: View, event: MotionEvent) {
        }

        override fun touchEvent(view: View, event: MotionEvent) {
        }

        override fun dragEnd(view: View) {
        }

        override fun createdResult(isCreated: Boolean, msg: String?, view: View?) {
        }

        override fun dismiss() {
        }

        override fun hide(view: View) {
        }

        override fun show(view: View) {
        }
    }

    fun dismissByTag(tag: String) {
        EasyFloat.dismiss(tag)
    }

    private fun showFloatView(scriptModel: ScriptModel, view: View) {
        promptViewRef = WeakReference(view.findViewById<PrompterViewWrap>(2131231167))
        bindPrompter(view, scriptModel)
    }

    private fun bindPrompter(view: View, scriptModel: ScriptModel) {
        view.keepScreenOn = true
        getPrompter()?.setContent(scriptModel.showText)
        getPrompter()?.setOutCallback(OutCallback())
    }

    private class OutCallback : PrompterViewWrap.OutCallback {
        override fun onClose() {
            getPrompter()?.setOutCallback(null)
            dismissByTag(TAG_FLOAT_TEXT)
        }

    }

}
