/*
 * Names the requests a fragment passes, with one argument, to its listener's onFragmentFunction,
 * such as toasts or navigation.
 */
package com.elmerio.model.enums

enum class FragmentFunctionType {
    UpdateToolbarTitle, UpdateToolbarImage, DisableDrawer, ShowMessage, ShowException, ShowLoading, HideLoading,
    UpdateUser, OpenSplashActivity, OpenAuthActivity, NavigateToCartFragment, SetTitle, Finish,
    ShowElmerioFailedToast, ShowElmerioSuccessToast
}
