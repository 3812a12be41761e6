/*
 * Keeps server data in the app's preferences as Gson JSON: SettingsCache stores a list under a
 * caller's key and reads it back, and UserLoader stores one User under "user". Saving null puts a
 * null string, which removes the key, so the next read gives null.
 */
package app.shared.storage

import android.content.Context
import com.elmerio.model.User
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import shared.app.utils.editPreferences
import shared.app.utils.preferences

/** Lists from the server kept under a key, so screens show them before the next answer. */
class SettingsCache {
    fun save(context: Context, list: List<*>?, key: String) =
        context.editPreferences().putString(key, list?.let { Gson().toJson(it) }).apply()

    fun <T> getSettingDataKeys(context: Context, type: Class<T>, key: String): ArrayList<T>? =
        context.preferences().getString(key, null)?.let {
            // getParameterized builds ArrayList<T> at run time, so Gson reads each element as T
            // rather than as a generic map.
            Gson().fromJson<ArrayList<T>>(it, TypeToken.getParameterized(ArrayList::class.java, type).type)
        }

    companion object {
        private val cache = SettingsCache()
        fun instance() = cache
    }
}

class UserLoader {
    fun load(context: Context): User? =
        context.preferences().getString("user", null)?.let { Gson().fromJson(it, User::class.java) }

    fun save(context: Context, user: User?) =
        context.editPreferences().putString("user", user?.let { Gson().toJson(it) }).apply()
}
