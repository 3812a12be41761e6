// The views of layout fragment_rating_details by id, as Kotlin's synthetic accessors named them.
package kotlinx.android.synthetic.main.fragment_rating_details

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import com.elmerio.view.stepperRating.StepperView
import com.floraparfums.R

/**
 * Each getter looks the view up again on every access through requireView, which throws while the
 * fragment has no view, so these work only while its view exists.
 */
val Fragment.view_stepper: StepperView get() = requireView().findViewById(R.id.view_stepper)
val Fragment.cell_store_rating: View get() = requireView().findViewById(R.id.cell_store_rating)
val Fragment.cell_shopping_company_rating: View get() = requireView().findViewById(R.id.cell_shopping_company_rating)
val Fragment.btn_send_rating: View get() = requireView().findViewById(R.id.btn_send_rating)
/**
 * findViewById takes its type from the property, so if the layout's view with this id is not a
 * MotionLayout the cast fails on access.
 */
val Fragment.motion_layout: MotionLayout get() = requireView().findViewById(R.id.motion_layout)
val Fragment.tv_step_name: TextView get() = requireView().findViewById(R.id.tv_step_name)
val Fragment.iv_step: ImageView get() = requireView().findViewById(R.id.iv_step)
val Fragment.tv_step_count: TextView get() = requireView().findViewById(R.id.tv_step_count)
