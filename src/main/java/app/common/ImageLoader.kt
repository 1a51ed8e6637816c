/*
 * Declares three ways to fill an ImageView: from a resource id, from a URL string, or from an
 * InputStream.
 */
package app.common

import android.content.Context
import android.widget.ImageView
import java.io.InputStream

interface ImageLoader {

    fun loadResource(mContext: Context, img: ImageView, resId: Int)

    fun loadUrl(mContext: Context, img: ImageView, path: String)

    fun loadStream(mContext: Context, img: ImageView, input: InputStream)

}
