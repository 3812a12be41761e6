package shared.app.utils

import android.graphics.Typeface
import android.widget.TextView

/** The app's bold face for labels and buttons. */
fun TextView.applyFont() = setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD))

/** The app's regular face for what the user types. */
fun TextView.applyInputFont() = setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL))
