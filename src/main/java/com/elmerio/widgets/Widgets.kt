package com.elmerio.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

open class ElmerioTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)

class ElmerioButtonView(context: Context, attrs: AttributeSet?) : ElmerioTextView(context, attrs)

/** A glyph of the app's icon font, shown as text. */
class ElmerioIcons(context: Context, attrs: AttributeSet?) : ElmerioTextView(context, attrs)

/** A row of text led by the icon its layout gives. */
class ElmerioTextWithIconView(context: Context, attrs: AttributeSet?) : ElmerioTextView(context, attrs) {
    fun setTitle(title: String?) {
        text = title
    }
}

class ElmerioEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
