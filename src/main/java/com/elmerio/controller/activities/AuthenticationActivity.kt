/*
 * Hosts the sign-in screens with its toolbar as action bar and handles two requests from its
 * fragments: SetTitle shows the value as the title, and Finish reports RESULT_OK to the starting
 * activity and closes. Every other request goes to BaseRestaurantActivity.
 */
package com.elmerio.controller.activities

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.shared.controller.activities.restaurant.BaseRestaurantActivity
import com.elmerio.model.enums.FragmentFunctionType
import com.floraparfums.R

class AuthenticationActivity : BaseRestaurantActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    }

    override fun onFragmentFunction(fragmentFunctionType: FragmentFunctionType, value: Any?) {
        when (fragmentFunctionType) {
            // A value that is not a String clears the title.
            FragmentFunctionType.SetTitle -> title = value as? String
            FragmentFunctionType.Finish -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            else -> super.onFragmentFunction(fragmentFunctionType, value)
        }
    }
}
