/*
 * Works like SeekBarProgressListener, but the label text comes from the dialog's formatScale, and
 * the label may be null, leaving only the release callback in effect.
 */
package com.renlevex.app.activities.copyvoice

import android.widget.TextView
import com.selladex.lib_base.widgets.seekbar.DiscreteSeekBar

class SeekBarTextListener(
    private val view: TextView?,
    private val spkDialog: SpkManagerDialog,
    private val callback: (Int) -> Unit
) : DiscreteSeekBar.OnProgressChangeListener {
    override fun onProgressChanged(seekBar: DiscreteSeekBar?, progress: Int, fromUser: Boolean) {
        // Runs on every progress change, including programmatic ones, since fromUser is not
        // checked.
        view?.text = spkDialog.formatScale(progress)
    }

    override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {}

    override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {
        // 50 is used when no seek bar is passed
        callback(seekBar?.progress ?: 50)
    }
}
