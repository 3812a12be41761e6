/*
 * A ViewModel with no state or members of its own.
 */
package com.elmerio.controller.fragments.restaurant.menu

import androidx.lifecycle.ViewModel

class SharedViewModel : ViewModel()
