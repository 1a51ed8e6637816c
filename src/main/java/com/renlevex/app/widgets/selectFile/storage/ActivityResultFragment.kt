/*
 * Routes an activity result through a fragment: launchIntent starts the intent, and
 * onActivityResult hands the request code, result code and data to whatever callback is set at
 * that moment, dropping the result when none is set.
 */
package com.renlevex.app.widgets.selectFile.storage

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Headless fragment that starts an intent for a result and hands the result to the callback.
 */
class ActivityResultFragment : Fragment() {
    private var callback: ((Int, Int, Intent?) -> Unit)? = null

    fun setCallback(callback: ((Int, Int, Intent?) -> Unit)?) {
        this.callback = callback
    }

    fun launchIntent(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callback?.invoke(requestCode, resultCode, data)
    }
}
