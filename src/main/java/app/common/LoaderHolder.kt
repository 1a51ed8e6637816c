/*
 * Keeps one shared ImageLoader; getLoader throws until setLoader has run.
 */
package app.common

/*
 * 图片加载工具类
 */
object LoaderHolder {
    private lateinit var loader: ImageLoader
    fun getLoader(): ImageLoader = loader
    fun setLoader(loader: ImageLoader) {
        this.loader = loader
    }
}
