// Stand-in for the app's analytics service, which isn't had here: it only logs each event.
package shared.app.utils

import android.content.Context
import android.util.Log

fun Context.logEvent(name: String) {
    Log.i("Analytics", name)
}
