package app.common

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.InputStream

class GlideImageLoader : ImageLoader {
    /**
     * Description：加载资源图片
     */
    override fun loadResource(mContext: Context, img: ImageView, resId: Int) {
        // On a load error, the same resource is loaded again while bypassing the memory cache.
        Glide.with(mContext).load(resId)
                .error(Glide.with(mContext).load(resId).skipMemoryCache(true)).into(img)
    }

    /**
     * Description：加载流数据图片
     */
    override fun loadStream(mContext: Context, img: ImageView, input: InputStream) {
        // This reads the whole stream into memory on the calling thread and then closes it. A
        // read failure is printed and nothing is shown.
        try {
            Glide.with(mContext).load(input.use { it.readBytes() })
                .into(img)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Description：加载网络图片
     */
    override fun loadUrl(mContext: Context, img: ImageView, path: String) {
        Glide.with(mContext).load(path).into(img)
    }
}
