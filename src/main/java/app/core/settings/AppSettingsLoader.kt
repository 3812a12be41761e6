/*
 * Keeps the settings JSON in preferences and parses it into an AppSetting, publishing every result
 * to AppSettingsHolder; save writes and then re-reads, so the holder matches what was stored.
 */
package app.core.settings

import android.content.Context
import com.elmerio.model.AppSetting
import com.elmerio.model.singleton.AppSettingsHolder
import com.google.gson.Gson
import shared.app.utils.editPreferences
import shared.app.utils.preferences

class AppSettingsLoader {
    fun get(context: Context): AppSetting {
        val stored = context.preferences().getString(KEY, null)
        // Missing or unparsable JSON yields a default AppSetting rather than an error.
        return (stored?.let { runCatching { Gson().fromJson(it, AppSetting::class.java) }.getOrNull() } ?: AppSetting())
            .also { AppSettingsHolder.singletonAppData = it }
    }

    fun save(context: Context, json: String) {
        context.editPreferences().putString(KEY, json).apply()
        get(context)
    }

    companion object {
        private const val KEY = "app_setting"
        private val instance = AppSettingsLoader()
        fun getInstance() = instance
    }
}
