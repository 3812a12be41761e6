/*
 * Opens the app's private preferences file; an editor's changes take effect only once applied or
 * committed.
 */
package shared.app.utils

import android.content.Context
import android.content.SharedPreferences

fun Context.preferences(): SharedPreferences = getSharedPreferences("store_app", Context.MODE_PRIVATE)

fun Context.editPreferences(): SharedPreferences.Editor = preferences().edit()
