package app.core.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

object DrawableUtils {
    /** A rounded rectangle: an outline of strokeWidth px in strokeColor, filled with color. */
    fun createShape(strokeWidth: Int = 0, strokeColor: Int = Color.TRANSPARENT, radius: Float = 0f, color: Int = Color.TRANSPARENT) =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius
            setColor(color)
            if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
        }
}
