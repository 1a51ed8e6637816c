// The views that the removed kotlin-android-extensions plugin gave for activity_web, looked up by id.
package kotlinx.android.synthetic.main.activity_web

import android.app.Activity
import android.widget.LinearLayout
import com.hjq.bar.TitleBar
import com.priveria.app.R

/**
 * Every access looks the view up again through findViewById, and nothing is cached.
 */
val Activity.titleBar get() = findViewById<TitleBar>(R.id.titleBar)
val Activity.container get() = findViewById<LinearLayout>(R.id.container)
