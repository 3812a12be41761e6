/*
 * Sets a text view to bold sans-serif for labels, or to regular sans-serif for inputs.
 */
package shared.app.utils

import android.graphics.Typeface
import android.widget.TextView

fun TextView.applyFont() = setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD))

fun TextView.applyInputFont() = setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL))
