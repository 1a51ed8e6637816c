/*
 * Loads images into an ImageView through extension functions. loadResource, loadPath and loadAsset
 * hand the work to the ImageLoader kept in LoaderHolder, so setLoader must have run first.
 * loadWithOptions and setImageUrl build Glide RequestOptions on each call and start the Glide
 * request themselves.
 */
package app.common

import android.annotation.SuppressLint
import android.widget.ImageView
import app.thread.MainThreadRunner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * 获取加载器
 */
fun getLoader() = LoaderHolder.getLoader()

/**
 * 加载本地资源
 */
fun ImageView.loadResource(resId: Int) {
    getLoader().loadResource(context, this, resId)
}

/**
 * 加载路径/网络图片
 */
fun ImageView.loadPath(path: String) {
    getLoader().loadUrl(context, this, path)
}

/**
 * 加载路径/网络图片
 */
@SuppressLint("CheckResult")
fun ImageView.loadWithOptions(
    path: String,
    radius: Int = 0,
    errorRes: Int = -1,
    width: Int = -1,
    height: Int = -1
) {
    val options = RequestOptions()
        .dontAnimate()
    // 设置错误占位图
    if (errorRes > 0) {
        // Glide's RequestOptions setters change this instance and return it, so the returned
        // values can be ignored, which is why CheckResult is suppressed.
        options.error(errorRes) // 加载失败时显示的错误图片
            .fallback(errorRes) // 如果 URL 为空，显示的备用图片
    }

    // 圆角效果
    if (radius > 0) {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the already cropped
        // bitmap.
        val transformations = MultiTransformation(
            CenterCrop(),
            RoundedCorners(radius)
        )
        options.transform(transformations)
    } else {
        options.centerCrop()
    }
    // 只按宽度设置正方形尺寸
    if (width > 0 && width > 0) {
        options.override(width, width)
    }
    // 磁盘缓存策略（默认缓存）
    options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    Glide.with(context)
        .load(path)
        .apply(options)
        .into(this)
}

/**
 * 加载Assets资源
 */
fun ImageView.loadAsset(path: String) {
    MainThreadRunner.run {
        // The asset stream is opened inside the block, so a missing path throws IOException from
        // AssetManager.open when the block runs.
        getLoader().loadStream(context, this, context.assets.open(path))
    }
}

/**
 * 加载网络图片：placeholderResId 为加载中/失败时的占位图；circleMarginWidth >= 0 时裁成圆形，四周留出该宽度
 */
fun ImageView.setImageUrl(url: String, placeholderResId: Int = 0, circleMarginWidth: Int = -1) {
    val options = RequestOptions().placeholder(placeholderResId).error(placeholderResId)
    if (circleMarginWidth >= 0) {
        options.circleCrop()
        // A negative circleMarginWidth leaves padding untouched, so a view keeps whatever padding
        // it already had.
        setPadding(circleMarginWidth, circleMarginWidth, circleMarginWidth, circleMarginWidth)
    }
    Glide.with(context).load(url).apply(options).into(this)
}
