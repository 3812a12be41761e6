package com.elmerio.controller.fragments.restaurant.menu

import androidx.lifecycle.ViewModel

/** The activity-wide state that the store's sheets share. */
class SharedViewModel : ViewModel()
