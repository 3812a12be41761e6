/*
 * A phone-number field whose keyboard Done key calls argOnClickSubmit, so the host screen sets
 * that callback to submit its form.
 */
package com.elmerio.view.commonViews

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import com.floraparfums.R

class MobileInputView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var argOnClickSubmit: (() -> Unit)? = null
    val editText = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_PHONE
        imeOptions = EditorInfo.IME_ACTION_DONE
        hint = context.getString(R.string.phone_number)
        background = null
        // Returns true only for the Done action, marking it handled, while other actions fall to
        // the default handling; Done is consumed even when no callback is set.
        setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_DONE).also { if (it) argOnClickSubmit?.invoke() }
        }
    }

    init {
        setPadding(24, 8, 24, 8)
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
