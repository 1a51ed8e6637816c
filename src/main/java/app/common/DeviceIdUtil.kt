/*
 * Derives a device identifier by joining up to four device values, each followed by "|", and
 * hashing the result with SHA-1 into uppercase hex. getUniqueId collects a UUID built from Build
 * fields, the ANDROID_ID, the IMEI and the hardware serial, skipping any value that is null or
 * empty. The IMEI and serial are read only when READ_PHONE_STATE is granted, so the result can
 * differ with the permission state. An exception anywhere leaves the result as "unknown".
 */
package app.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

object DeviceIdUtil {
    /**
     * Description：获取唯一码
     */
    fun getUniqueId(mContext: Context): String {
        // "unknown" is returned when an exception is thrown or when hashing yields no hex text.
        var deviceId = "unknown"
        try {
            val builder = StringBuilder()
            val devId: String = buildDeviceId()
            if (devId.isNotEmpty()) {
                // The order of parts and the trailing separators are all part of the hashed input.
                // Reordering them or changing the separator changes every identifier produced.
                builder.append(devId).append("|")
            }
            val androidId = getAndroidId(mContext)
            if (androidId != null && androidId != "") {
                builder.append(androidId).append("|")
            }
            val imei: String? = getImei(mContext)
            if (!imei.isNullOrEmpty()) {
                builder.append(imei).append("|")
            }
            val serial: String? = getSerial(mContext)
            if (!serial.isNullOrEmpty()) {
                builder.append(serial).append("|")
            }

            // buildDeviceId always returns a 36-character UUID string, so the builder is non-empty
            // here unless an earlier step threw.
            if (builder.length > 0) {
                val deviceIdBytes = sha1(builder.toString())
                val hex = toHexUpper(deviceIdBytes)
                if (!hex.isNullOrEmpty()) {
                    deviceId = hex
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return deviceId
    }

    /**
     * 转成大写16进制数
     */
    private fun toHexUpper(bs: ByteArray?): String? {
        if (bs == null) {
            return null
        }
        val buf = StringBuilder()
        for (b in bs) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff". A value like
            // 10 gives the single digit "a", which receives a leading zero, so every byte yields
            // exactly two characters.
            val hex: String = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length == 1) {
                buf.append("0")
            }
            buf.append(hex)
        }
        // A SHA-1 digest is 20 bytes, so a successful hash gives a 40-character uppercase string.
        return buf.toString().uppercase(Locale.CHINA)
    }

    /**
     * Description：ANDROID_ID
     */
    fun getAndroidId(context: Context): String? {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun buildDeviceId(): String {
        // A fixed prefix is concatenated with several Build properties. The UUID's high 64 bits
        // come from this string's hashCode and its low 64 bits from the serial's hashCode. Each is
        // an Int widened to Long, so negative hashes are sign-extended.
        val devIDShort = "300012" +
                Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.ID + Build.MODEL + Build.PRODUCT +
                Build.SERIAL
        return UUID(devIDShort.hashCode().toLong(), Build.SERIAL.hashCode().toLong()).toString()
    }

    /**
     * Description：SHA1 哈希算法
     */
    private fun sha1(data: String): ByteArray {
        try {
            val md = MessageDigest.getInstance("SHA1")
            md.reset()
            md.update(data.toByteArray(Charset.forName("UTF-8")))
            return md.digest()
        } catch (ignored: Exception) {
        }
        // On failure an empty array is returned. toHexUpper turns it into an empty string, and
        // getUniqueId then keeps "unknown".
        return "".toByteArray(Charsets.UTF_8)
    }

    /**
     * Description：获取IMEI号，需要(READ_PHONE_STATE)权限，可能会返回null
     */
    fun getImei(context: Context): String? {
        try {
            val tmService = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The permission is checked first, and without it the method falls through and returns
            // null.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return tmService.deviceId
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Description：获取SERIAL，需要(READ_PHONE_STATE)权限，可能会返回null
     */
    fun getSerial(context: Context): String? {
        try {
            // Below Android O this branch is skipped entirely and the method returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    return Build.getSerial()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
