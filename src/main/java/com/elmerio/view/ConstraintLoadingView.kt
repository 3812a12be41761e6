/*
 * A ConstraintLayout that shows or hides a spinner over its own children.
 */
package com.elmerio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout

class ConstraintLoadingView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Built and added on first access; pinning all four edges to the parent centers it.
     */
    val loader: ProgressBar by lazy {
        ProgressBar(context).also {
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topToTop = LayoutParams.PARENT_ID; bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID; endToEnd = LayoutParams.PARENT_ID
            })
        }
    }

    fun showLoading() {
        loader.visibility = View.VISIBLE
        // Moves the spinner to the end of the child order, so it draws over children added after
        // it.
        loader.bringToFront()
    }

    fun hideLoading() {
        loader.visibility = View.GONE
    }
}
