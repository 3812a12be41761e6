package com.elmerio.view.stepperRating

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.floraparfums.R

/** The rating steps as points on a line; the points of disabled steps are hidden by the screen. */
class StepperView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    enum class Step { RateStore, RateShipping, RateProduct, CompletedRating }

    var currentStep: Step? = null
        private set
    /** The current step's place among all three steps, 1-based; past the last when completed. */
    var currentStepIndex = 1
    var stepsCount = 3

    private val points: List<View>

    init {
        LayoutInflater.from(context).inflate(R.layout.view_stepper_rating, this, true)
        points = listOf(R.id.first_point_view, R.id.second_point_view, R.id.third_point_view).map { findViewById(it) }
    }

    val totalSteps get() = stepsCount

    /** The current step's number among the shown steps. */
    val currentStepNumber get() = points.take(currentStepIndex).count { it.visibility == View.VISIBLE }.coerceIn(1, maxOf(1, stepsCount))

    fun moveToStep(step: Step) {
        currentStep = step
        currentStepIndex = step.ordinal + 1
        points.forEachIndexed { index, point ->
            point.setBackgroundColor(ContextCompat.getColor(context, if (index < currentStepIndex) R.color.primary else R.color.gray_A1))
        }
    }
}
