package shared.app.utils

import android.content.Context
import android.content.SharedPreferences

/** The app's one preferences file: token, user, settings, cart, currency and caches. */
fun Context.preferences(): SharedPreferences = getSharedPreferences("store_app", Context.MODE_PRIVATE)

fun Context.editPreferences(): SharedPreferences.Editor = preferences().edit()
