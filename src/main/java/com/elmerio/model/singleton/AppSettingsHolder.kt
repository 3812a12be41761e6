/*
 * Turns the settings kept in the companion into ready values; each getter reads singletonAppData
 * on every call, so replacing it takes effect at once for every instance.
 */
package com.elmerio.model.singleton

import android.graphics.Color
import com.elmerio.model.AppSetting

class AppSettingsHolder {
    val actionBarColor: Int get() = parseColor(singletonAppData.appBar?.color, Color.WHITE)
    val iconColor: Int get() = parseColor(singletonAppData.appBar?.iconColor, Color.BLACK)
    val isEmailRequiredForRegistration: Boolean get() = singletonAppData.auth?.emailRequired == true
    val isAllowAuthViaMobile: Boolean get() = singletonAppData.auth?.mobileAllowed == true

    companion object {
        val instance = AppSettingsHolder()
        var token: String? = null
        var currency: String? = null
        var singletonAppData = AppSetting()

        /**
         * A null or unparsable color string gives the fallback instead of an exception.
         */
        fun parseColor(value: String?, fallback: Int): Int =
            value?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: fallback
    }
}
