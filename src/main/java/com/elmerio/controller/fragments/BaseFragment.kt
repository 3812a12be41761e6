package com.elmerio.controller.fragments

import android.content.Context
import androidx.fragment.app.Fragment
import com.elmerio.model.enums.FragmentFunctionType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** What a fragment asks of its activity. */
interface FragmentFunctionListener {
    fun onFragmentFunction(fragmentFunctionType: FragmentFunctionType, value: Any? = null)
}

abstract class BaseFragment : Fragment() {
    var functionListener: FragmentFunctionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        functionListener = context as? FragmentFunctionListener
    }
}

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {
    var functionListener: FragmentFunctionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        functionListener = context as? FragmentFunctionListener
    }

    /** Drops the views a sheet keeps by id; sheets that keep none have nothing to drop. */
    open fun clearViewCache() {}
}
