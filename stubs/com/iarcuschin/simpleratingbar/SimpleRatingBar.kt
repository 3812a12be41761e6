// Stand-in for the SimpleRatingBar library, which no registry here serves: a row of five stars
// that the user taps to rate, with the members the app calls.
package com.iarcuschin.simpleratingbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

class SimpleRatingBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    interface OnRatingBarChangeListener {
        fun onRatingChanged(simpleRatingBar: SimpleRatingBar, rating: Float, fromUser: Boolean)
    }

    /**
     * This fixes the bar at five stars and reads no srb_ XML attribute, whereas the library takes
     * the star count, size and colours from those attributes.
     */
    private val numberOfStars = 5
    private var listener: OnRatingBarChangeListener? = null
    private val filled = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFB300") }
    private val empty = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    private var stars = 0f
    var rating: Float
        get() = stars
        set(value) = update(value, false)

    private fun update(value: Float, fromUser: Boolean) {
        val clamped = value.coerceIn(0f, numberOfStars.toFloat())
        if (clamped == stars) return
        stars = clamped
        invalidate()
        listener?.onRatingChanged(this, clamped, fromUser)
    }

    fun setOnRatingBarChangeListener(listener: OnRatingBarChangeListener) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && width > 0) {
            update(kotlin.math.ceil(event.x / width * numberOfStars), true)
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (32 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size * numberOfStars, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val size = width / numberOfStars.toFloat()
        for (i in 0 until numberOfStars) canvas.drawPath(star(size * i + size / 2, height / 2f, size * 0.45f), if (i < rating) filled else empty)
    }

    private fun star(cx: Float, cy: Float, r: Float) = Path().apply {
        for (k in 0 until 10) {
            val radius = if (k % 2 == 0) r else r * 0.45f
            val angle = Math.PI / 5 * k - Math.PI / 2
            val x = cx + (radius * cos(angle)).toFloat()
            val y = cy + (radius * sin(angle)).toFloat()
            if (k == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }
}
