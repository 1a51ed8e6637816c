package app.main.core.util

import androidx.annotation.DimenRes
import com.blankj.utilcode.util.Utils

object DimenUtils {
    fun getDimenPixelSize(@DimenRes id: Int): Int = Utils.getApp().resources.getDimensionPixelSize(id)
}
