/*
 * Playback callback whose overrides only call the interface defaults, adding no behaviour of its
 * own.
 */
package com.renlevex.app.activities.copyvoice

import app.voice.media.Mp3PlayHelper

class RecorderLifecycleObserver : Mp3PlayHelper.PlayCallback {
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
