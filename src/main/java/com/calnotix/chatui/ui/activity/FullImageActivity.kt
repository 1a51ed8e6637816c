package com.calnotix.chatui.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import chatkit.model.ImageBounds
import com.bumptech.glide.Glide
import java.io.File

/**
 * Shows a chat image full screen; a tap closes it. The image comes as ImageBounds in EXTRA_BOUNDS.
 */
class FullImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this).apply {
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { finish() }
        }
        setContentView(imageView)
        val bounds = intent.getSerializableExtra(EXTRA_BOUNDS) as? ImageBounds
        val path = bounds?.filepath
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        Glide.with(this).load(File(path)).into(imageView)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    companion object {
        const val EXTRA_BOUNDS = "key_image_bounds"
    }
}
