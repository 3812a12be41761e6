/*
 * A vertical pair of a hint label over an email field that has no background of its own.
 */
package com.elmerio.view.authentication.commonViews

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

class AuthEmailInput(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val hintView = TextView(context)
    val etInput = EditText(context).apply {
        // Brings up an email keyboard for plain text input.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        background = null
    }

    init {
        orientation = VERTICAL
        // These paddings are in pixels, not dp.
        setPadding(24, 8, 24, 8)
        addView(hintView)
        addView(etInput)
    }
}
