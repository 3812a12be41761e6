package app.shared

import android.content.Context
import android.widget.Toast

object ToastUtils {
    enum class ToastType { SUCCESS, DANGER }

    /** A failure stays on screen longer than a success. */
    fun show(context: Context, text: String, type: ToastType) =
        Toast.makeText(context, text, if (type == ToastType.DANGER) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}
