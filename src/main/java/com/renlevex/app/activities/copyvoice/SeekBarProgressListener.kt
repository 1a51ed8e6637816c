/*
 * Seek bar listener that shows the live value divided by ten with one decimal, and reports the raw
 * progress to the callback only when touch tracking stops.
 */
package com.renlevex.app.activities.copyvoice

import android.widget.TextView
import com.selladex.lib_base.widgets.seekbar.DiscreteSeekBar

class SeekBarProgressListener(
    private val view: TextView,
    private val callback: (Int) -> Unit
) : DiscreteSeekBar.OnProgressChangeListener {
    override fun onProgressChanged(seekBar: DiscreteSeekBar?, progress: Int, fromUser: Boolean) {
        // For example, progress 37 displays 3.7; String.format uses the default locale, so the
        // decimal separator may be a comma.
        view.text = String.format("%.1f", progress / 10.0f)
    }

    override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {}

    override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {
        // 50 is used when no seek bar is passed
        callback(seekBar?.progress ?: 50)
    }
}
