/*
 * An abstract activity that turns fragment requests into toasts, reloads the signed-in user's
 * profile and routes drawer taps. Request types other than the two toasts are ignored. The profile
 * request runs on a worker thread, and storage and views are touched only back on the UI thread.
 */
package app.shared.controller.activities.restaurant

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import app.core.helpers.network.StoreApi
import app.core.utils.dataAs
import app.shared.ToastUtils
import app.shared.storage.UserLoader
import app.shared.utils.ViewUtils
import com.elmerio.controller.fragments.FragmentFunctionListener
import com.elmerio.model.RestaurantSliderMenu
import com.elmerio.model.User
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.singleton.AppSettingsHolder
import com.floraparfums.R
import kotlin.concurrent.thread

abstract class BaseRestaurantActivity : AppCompatActivity(), FragmentFunctionListener {

    /** The toasts: a message, or the list of a refusal's messages. */
    override fun onFragmentFunction(fragmentFunctionType: FragmentFunctionType, value: Any?) {
        // A list becomes one message per line; any value that is neither a list nor a string shows
        // nothing.
        val text = (value as? List<*>)?.joinToString("\n") ?: value as? String ?: return
        when (fragmentFunctionType) {
            FragmentFunctionType.ShowElmerioSuccessToast -> ToastUtils.show(this, text, ToastUtils.ToastType.SUCCESS)
            FragmentFunctionType.ShowElmerioFailedToast -> ToastUtils.show(this, text, ToastUtils.ToastType.DANGER)
            else -> {}
        }
    }

    fun onUserLoggedIn() {
        thread {
            val (code, body) = StoreApi.call("GET", "profile")
            // Any code but 200, or an answer without data, leaves the stored user untouched.
            val user = body?.takeIf { code == 200 }?.dataAs<User>() ?: return@thread
            runOnUiThread {
                UserLoader().save(this, user)
                ViewUtils.refreshAll(this)
            }
        }
    }
}

/** Opens what a drawer row stands for, then closes the drawer. */
class RestaurantMenuClickListener(private val activity: BaseRestaurantActivity) {
    fun onClick(item: RestaurantSliderMenu) {
        // Needs the nav host mainRestaurantHostFragment in this activity's layout.
        val controller = Navigation.findNavController(activity, R.id.mainRestaurantHostFragment)
        // home pops back to restaurantHomeFragment and keeps it; profile and my_order open the
        // page of that key under baseURL, e.g. base site/ gives site/profile; other keys open the
        // row's own url, if any.
        when (item.key) {
            "home" -> controller.popBackStack(R.id.restaurantHomeFragment, false)
            "rating" -> controller.navigate(R.id.ratingDetailsFragment)
            "profile", "my_order" -> AppSettingsHolder.singletonAppData.baseURL?.let {
                ViewUtils.openUrl(activity, it.trimEnd('/') + "/" + item.key)
            }
            else -> item.url?.let { ViewUtils.openUrl(activity, it) }
        }
        // The drawer closes even when the row opened nothing.
        activity.findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawers()
    }
}
