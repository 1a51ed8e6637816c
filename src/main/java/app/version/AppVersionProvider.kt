package app.version

import com.blankj.utilcode.util.AppUtils

object AppVersionProvider {
    fun getAppVersionName(): String = AppUtils.getAppVersionName()
}
