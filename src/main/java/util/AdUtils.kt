package util

import com.jallaren.mobileguard.util.Preferences

/** The ad-free flag: stored, off (ads shown) until something sets it. */
object AdUtils {
    @JvmStatic
    var adFree: Boolean by Preferences(false)

    @JvmStatic
    fun isAdFree(): Boolean = adFree
}
