/*
 * Shows a row of two equally weighted text tabs, email and phone, and adds each one only when the
 * loaded auth settings allow it. A tap on a tab restyles the pair through selectTab and then
 * reports the new AuthType through argOnSwitchType. Callers such as the sign-in screen can also
 * call selectTab directly, which restyles the tabs without firing the callback.
 */
package com.elmerio.controller.fragments.auth.signIn.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.floraparfums.R

import app.core.utils.DrawableUtils
import app.core.utils.LayoutParamsFactory
import app.core.utils.LayoutSize
import app.core.utils.dpToPx
import app.core.utils.dpToPxInt
import app.core.utils.showAsBold
import app.core.settings.AppSettingsLoader

class TabContainer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    enum class AuthType {
        Email, Mobile
    }

    /**
     * Set by the owning screen, and stays null until then, so taps made before it is set only
     * restyle the tabs.
     */
    internal var argOnSwitchType: ((authType: AuthType) -> Unit)? = null

    /**
     * Starts in the selected style, with a white rounded background and the default text colour,
     * while phoneTab starts dimmed.
     */
    val emailTab = TextView(context).apply {
        text = context.getString(R.string.email)
        gravity = Gravity.CENTER
        includeFontPadding = false
        setTextColor(ContextCompat.getColor(context, R.color.default_text_color))
        textSize = 14f
        showAsBold()
        background = DrawableUtils.createShape(radius = dpToPx(8f), color = Color.WHITE)
        // A fixed height of 0 with weight 0.5 means the two tabs split the row evenly when both
        // are added.
        layoutParams = LayoutParamsFactory.create(height = LayoutSize.FILL, fixedHeight = 0, weight = 0.5f).apply {
            val margin = dpToPxInt(3f)
            setMargins(margin, margin, margin, margin)
        }
    }

    val phoneTab = TextView(context).apply {
        text = context.getString(R.string.phone_number)
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.gray_A1))
        textSize = 14f
        includeFontPadding = false
        showAsBold()
        layoutParams = LayoutParamsFactory.create(height = LayoutSize.FILL, fixedHeight = 0, weight = 0.5f).apply {
            val margin = dpToPxInt(3f)
            setMargins(margin, margin, margin, margin)
        }
    }

    init {
        gravity = Gravity.CENTER
        // Example: with mobileAllowed true and emailAllowed false, only phoneTab is added; with
        // mobileAllowed false, only emailTab is added, whatever emailAllowed says.
        if (AppSettingsLoader.getInstance().get(context).auth?.mobileAllowed != false) {
            if (AppSettingsLoader.getInstance().get(context).auth?.emailAllowed == true) {
                addView(emailTab)
            }
        } else {
            addView(emailTab)
        }
        if (AppSettingsLoader.getInstance().get(context).auth?.mobileAllowed == true) {
            addView(phoneTab)
        }
        // Restyles first and then notifies the owner, so the highlight changes even when
        // argOnSwitchType is null.
        emailTab.setOnClickListener {
            selectTab(emailTab, phoneTab)
            argOnSwitchType?.invoke(AuthType.Email)
        }
        phoneTab.setOnClickListener {
            selectTab(phoneTab, emailTab)
            argOnSwitchType?.invoke(AuthType.Mobile)
        }
        layoutParams = LayoutParamsFactory.create(LayoutSize.FILL, LayoutSize.WRAP)
    }

    /**
     * Both tabs exist as fields even when not added to the row, so calling this with a detached
     * tab only changes that view's style.
     */
    fun selectTab(newSelectedTab: TextView, oldSelectedTab: TextView) {
        newSelectedTab.background =
            DrawableUtils.createShape(
                radius = dpToPx(8f),
                color = Color.WHITE
            )
        newSelectedTab.setTextColor(ContextCompat.getColor(context, R.color.default_text_color))
        oldSelectedTab.setTextColor(ContextCompat.getColor(context, R.color.gray_A1))
        // Removing the background leaves only the container's own background showing behind the
        // dimmed tab.
        oldSelectedTab.background = null
    }

}
