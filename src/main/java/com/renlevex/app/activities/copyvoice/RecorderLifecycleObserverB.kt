package com.renlevex.app.activities.copyvoice

import app.voice.media.Mp3PlayHelper

/**
 * Same as RecorderLifecycleObserver: each override only calls the default.
 */
class RecorderLifecycleObserverB : Mp3PlayHelper.PlayCallback {
    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onError() {
        super.onError()
    }
}
