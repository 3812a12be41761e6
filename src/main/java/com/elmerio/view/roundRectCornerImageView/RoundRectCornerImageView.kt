/*
 * An image view that clips its drawing to a rounded rectangle before the image is drawn.
 */
package com.elmerio.view.roundRectCornerImageView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RoundRectCornerImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private var radius = 0f
    var isFullRound = false

    fun setWithRound(radius: Float) {
        this.radius = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Full round takes half the shorter side, so 80 by 120 gives 40; otherwise the
        // setWithRound radius is used, where 0 keeps square corners.
        val r = if (isFullRound) minOf(width, height) / 2f else radius
        canvas.clipPath(Path().apply { addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), r, r, Path.Direction.CW) })
        super.onDraw(canvas)
    }
}
