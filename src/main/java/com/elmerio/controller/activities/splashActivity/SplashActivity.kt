/*
 * Shows the splash layout and loads the stored currency into AppSettingsHolder, then waits for
 * loadAppData, which calls back after success and failure alike. The callback opens the main
 * screen and finishes this one so Back does not return here.
 */
package com.elmerio.controller.activities.splashActivity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.storage.LanguageStorage
import app.shared.utils.ViewUtils
import com.elmerio.controller.activities.mainRestaurantActivity.MainRestaurantActivity
import com.elmerio.model.singleton.AppSettingsHolder
import com.floraparfums.R

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        AppSettingsHolder.currency = LanguageStorage.getInstance().getCurrency(this)
        ViewUtils.loadAppData(this) {
            startActivity(Intent(this, MainRestaurantActivity::class.java))
            finish()
        }
    }
}
