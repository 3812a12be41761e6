/*
 * Hosts the restaurant storefront screen: it either builds the navigation shell (toolbar, drawer,
 * side menu, user header, currency picker) or, when maintenance is active, shows only the
 * maintenance panel. Fragments drive the host through onFragmentFunction, which switches the
 * toolbar, drawer lock, toasts, loading overlay, cart navigation and login flow. loadData observes
 * API results and caches them under "settings_about_api" and "currencies_api", and bindUserInfo
 * and populateMenuSlider read those same keys back, so cached menus and currencies appear before
 * fresh data arrives. A successful return from the login screen, matched by request code 100,
 * refreshes the views and calls onUserLoggedIn.
 */
package com.elmerio.controller.activities.mainRestaurantActivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import com.floraparfums.R
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.navigation.NavigationView
import com.elmerio.controller.activities.AuthenticationActivity
import com.elmerio.controller.activities.mainRestaurantActivity.view.RestaurantMenuSliderView
import com.elmerio.controller.activities.splashActivity.SplashActivity
import com.elmerio.controller.fragments.main.settings.settingsView.extensionView.itemCurrencyView.RestaurantCurrencyView
import com.elmerio.model.AppSetting
import com.elmerio.model.Currency
import com.elmerio.model.RestaurantSliderMenu
import com.elmerio.model.SettingAbout
import com.elmerio.model.User
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.view.ConstraintLoadingView
import com.elmerio.widgets.ElmerioTextView
import app.shared.ToastUtils
import app.shared.controller.activities.restaurant.BaseRestaurantActivity
import app.shared.controller.activities.restaurant.RestaurantMenuClickListener
import app.shared.network.model.ApiResource
import app.shared.repository.ApiRepository
import app.core.settings.AppSettingsLoader
import app.core.storage.CartStorage
import app.core.storage.LanguageStorage
import app.shared.storage.SettingsCache
import app.shared.storage.UserLoader
import app.core.utils.DrawableUtils
import app.shared.utils.ViewUtils
import app.core.utils.dpToPx
import app.shared.utils.ViewUtils.loadImage
import app.shared.utils.ViewUtils.setCornerRadius
import app.core.utils.setVisible
import kotlinx.coroutines.launch

class MainRestaurantActivity : BaseRestaurantActivity() {

    /**
     * Each case handles one request type from the fragments, and any type not listed falls through
     * to the base activity. The value's meaning depends on the type: a title string, a Boolean
     * lock flag, or a message.
     */
    override fun onFragmentFunction(fragmentFunctionType: FragmentFunctionType, value: Any?) {
        when (fragmentFunctionType) {
            // The title and the logo share one toolbar slot, so showing one always hides the
            // other. A null value is shown as the text "null" because Kotlin's toString on a
            // nullable value gives that string.
            FragmentFunctionType.UpdateToolbarTitle -> {
                findViewById<ElmerioTextView>(R.id.tv_tile)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_logo)?.visibility = View.GONE

                findViewById<ElmerioTextView>(R.id.tv_tile)?.text = value.toString()
            }
            FragmentFunctionType.UpdateToolbarImage -> {
                findViewById<ElmerioTextView>(R.id.tv_tile)?.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_logo)?.visibility = View.VISIBLE

                // The logo comes from the global app-bar settings, not from value, so callers need
                // not pass anything.
                findViewById<ImageView>(R.id.iv_logo)?.let {
                    it.loadImage(AppSettingsHolder.singletonAppData.appBar?.logo)
                }
            }
            FragmentFunctionType.DisableDrawer -> {
                // Only a real Boolean true unlocks the drawer. False, null or a non-Boolean value
                // locks it closed, so any request that is not exactly true locks it.
                if (value as? Boolean == true) {
                    findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                } else {
                    findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                }

            }
            FragmentFunctionType.ShowMessage -> {
                (value as? String)?.let { ToastUtils.show(this, it, ToastUtils.ToastType.SUCCESS)
                }

            }
            FragmentFunctionType.ShowException -> {

                // A missing or non-String value still shows a toast, using the generic error text.
                // The ERROR branch of loadData relies on this by passing null.
                val errorMessage = (value as? String) ?: getString(R.string.unexpected_error)
                ToastUtils.show(this, errorMessage, ToastUtils.ToastType.DANGER)
            }
            FragmentFunctionType.ShowLoading -> findViewById<ConstraintLoadingView>(R.id.main_view).showLoading()
            FragmentFunctionType.HideLoading -> findViewById<ConstraintLoadingView>(R.id.main_view).hideLoading()
            FragmentFunctionType.UpdateUser -> ViewUtils.refreshAll(this)
            FragmentFunctionType.OpenSplashActivity -> {
                // The cart is cleared before app data is reloaded, so the reloaded screens start
                // with an empty cart.
                CartStorage.getInstance().clear(this)
                ViewUtils.loadAppData(this)
            }
            // Request code 100 must match the check in onActivityResult, or a successful login
            // will not refresh this screen.
            FragmentFunctionType.OpenAuthActivity -> startActivityForResult(
                Intent(this, AuthenticationActivity::class.java),
                100
            )
            FragmentFunctionType.NavigateToCartFragment -> {
                Navigation.findNavController(this, R.id.mainRestaurantHostFragment).navigate(R.id.action_global_cartFragment)
            }
            else -> super.onFragmentFunction(fragmentFunctionType, value)
        }
    }

    fun loadData(page: Int) {
        // The observer is tied to this activity's lifecycle. The response code, not the page
        // argument, chooses the handler: code 1 feeds the side menu and code 2 feeds the currency
        // list. Other codes and non-terminal statuses are ignored.
        ApiRepository().load(page).observe(this, Observer {
            when(it.status){

                ApiResource.Status.SUCCESS -> when (it.code) {
                    1 -> populateMenuSlider(ViewUtils.nullIfEmpty(it.data)?.data)
                    2 -> {
                        ViewUtils.nullIfEmpty(it.data)?.data?.apply {
                            // The list is cached first and then read back through the cache, so
                            // the currency view gets the same parsed form that bindUserInfo reads
                            // at startup. If the read returns nothing, the view gets an empty
                            // list.
                            SettingsCache.instance().save(
                                this@MainRestaurantActivity,
                                ViewUtils.nullIfEmpty(this),
                                "currencies_api"
                            )
                            findViewById<RestaurantCurrencyView>(R.id.currency_view).data =
                                SettingsCache.instance().getSettingDataKeys(
                                    this@MainRestaurantActivity,
                                    Currency::class.java,
                                    "currencies_api"
                                ) ?: ArrayList()
                        }
                    }
                }

                // Failures pass null, so the user sees the generic unexpected-error toast, not the
                // server's message.
                ApiResource.Status.ERROR -> lifecycleScope.launch {
                    onFragmentFunction(FragmentFunctionType.ShowException, null)
                }

                else -> {}
            }
        })
    }

    /**
     * A null list leaves the menu as it is. A non-null list is cached under the key that
     * bindUserInfo reads, and then only the items of the first Pages entry become the slider's
     * data.
     */
    fun populateMenuSlider(items: ArrayList<SettingAbout>?){
        items?.let {
            SettingsCache.instance().save(
                this@MainRestaurantActivity,
                ViewUtils.nullIfEmpty(items),
                "settings_about_api"
            )
            findViewById<RestaurantMenuSliderView>(R.id.menu_slider_view).data =
                items.find { it.type == SettingAbout.ContactType.Pages }?.items

            /*ADD LOGIN MENU ITEMS*/
            if(!ViewUtils.isGuest(this@MainRestaurantActivity)){
                // Logged-in users get extra entries inserted at fixed positions. For example, if
                // menuItems holds [A, B] and a rating flag is on, the list becomes [A, profile,
                // orders, rating, B]. Inserting at index 1 needs at least one entry already
                // present.
                findViewById<RestaurantMenuSliderView>(R.id.menu_slider_view).apply {
                    //PROFILE
                    menuItems.add(1,
                        RestaurantSliderMenu(
                            1L,
                            getString(R.string.personal_profile),
                            ViewUtils.iconResource(0xF078),
                            false,
                            "profile"
                        )
                    )


                    //MY ORDERS
                    menuItems.add(2,
                        RestaurantSliderMenu(
                            2L,
                            getString(R.string.orders_list_title),
                            ViewUtils.iconResource(0xE96A),
                            false,
                            "my_order"
                        )
                    )

                    //RATING
                    val rating = AppSettingsLoader.getInstance().get(this@MainRestaurantActivity).rating
                    // The rating entry appears only if at least one of the product, testimonial or
                    // shipping ratings is enabled.
                    if (rating.productsEnabled || rating.testimonialsEnabled || rating.shippingEnabled) {
                        menuItems.add(3,
                            RestaurantSliderMenu(
                                3L,
                                getString(R.string.title_store_rating),
                                ViewUtils.iconResource(0xEFA8),
                                false,
                                "rating"
                            )
                        )
                    }

                    // The adapter keeps its own list, so it is replaced with menuItems and
                    // redrawn. Without this, the inserted entries would not appear.
                    menuAdapter.items.clear()
                    menuAdapter.items.addAll(menuItems)
                    menuAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Rebuilds the drawer header for the current login state: the menu from cached settings, the
     * avatar, the name, the login/logout button and the currency picker. onCreate calls it before
     * any API result arrives.
     */
    fun bindUserInfo(user: User?) {
        val items = SettingsCache.instance().getSettingDataKeys(this, SettingAbout::class.java, "settings_about_api")
        populateMenuSlider(items ?: ArrayList())

        findViewById<ShapeableImageView>(R.id.iv_user_image).apply {
            // All four corners use the same 8dp radius. The avatar loads only when the user has
            // one, so otherwise the view keeps its current image.
            val imgRadius = this.dpToPx(8F)
            this.setCornerRadius(imgRadius, imgRadius, imgRadius, imgRadius)
            user?.avatar?.let { loadImage(it) }
        }


        // One colour drives both the button text and its outline: the primary colour for guests
        // and red for signed-in users.
        val logoutIconBackgroundColor: Int
        if (ViewUtils.isGuest(this)) {
            findViewById<ElmerioTextView>(R.id.tv_fullname).text = getString(R.string.welomce_visitor)
            findViewById<ElmerioTextView>(R.id.btn_login_or_logout).text = getString(R.string.login_title)
            logoutIconBackgroundColor = ViewUtils.primaryColor()


        } else {
            // Missing name parts become empty strings, so a user with no names shows a single
            // space, not "null".
            findViewById<ElmerioTextView>(R.id.tv_fullname).text = "${user?.firstName ?: ""} ${user?.lastName ?: ""}"
            findViewById<ElmerioTextView>(R.id.btn_login_or_logout).text = getString(R.string.logout)
            logoutIconBackgroundColor = ViewUtils.getColor(this, R.color.red)
        }

        findViewById<ElmerioTextView>(R.id.btn_login_or_logout).apply {
            setTextColor(logoutIconBackgroundColor)
            background = DrawableUtils.createShape(3, logoutIconBackgroundColor, this.dpToPx(100F))
            setOnClickListener {
                // Guest status is checked at click time, not when binding, so the button follows a
                // login that happened after the header was drawn.
                if (ViewUtils.isGuest(this@MainRestaurantActivity)) {
                    ViewUtils.navigateTo(this@MainRestaurantActivity, FragmentFunctionType.OpenAuthActivity)
                } else {
                    ViewUtils.showAlert(
                        context = this@MainRestaurantActivity,
                        title = getString(R.string.warring),
                        des = getString(R.string.exit_alert)
                    )?.apply {
                        // Logging out happens only through the positive button. The negative
                        // button just closes the alert.
                        addButton(R.style.PositiveButton) { ViewUtils.logout(this@MainRestaurantActivity) }
                        addButton(R.style.NegativeButton) {  }
                        show()
                    }

                }
            }
        }

        findViewById<RestaurantCurrencyView>(R.id.currency_view).apply {
            // Picking a currency with a code stores it and restarts the app through the splash
            // screen, finishing this activity so the new currency applies everywhere. A null
            // currency or code does nothing.
            argOnSelectCurrency = { currency ->
                currency?.code?.let {
                    LanguageStorage().setCurrency(this@MainRestaurantActivity, it)
                    startActivity(Intent(this@MainRestaurantActivity, SplashActivity::class.java))
                    finish()
                }
            }
            findViewById<RestaurantCurrencyView>(R.id.currency_view).data =
                SettingsCache.instance().getSettingDataKeys(this@MainRestaurantActivity, Currency::class.java, "currencies_api") ?: ArrayList()


        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the login screen opened with code 100 counts. A cancelled
        // login leaves the guest state as it was.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ViewUtils.refreshAll(this)
            onUserLoggedIn()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_restaurant)



        // The stored token is put in the shared holder before any request below, so those requests
        // can use it.
        AppSettingsHolder.token = ViewUtils.getToken(this)
        val activity: MainRestaurantActivity = this
        // The app settings read here decide which of the two layouts is shown.
        val appModel = AppSettingsLoader().get(activity)
        // MAIN VIEW

        if (appModel.maintenance?.status != AppSetting.MaintenanceType.Active) {

            // This branch is taken whenever the maintenance status is anything other than
            // Active, including null.
            setSupportActionBar(findViewById(R.id.toolbar))


            // The toolbar colours come from the global settings, so they follow the store's theme.
            findViewById<LinearLayout>(R.id.toolbar_container).setBackgroundColor(AppSettingsHolder.instance.actionBarColor)
            findViewById<ElmerioTextView>(R.id.tv_tile).setTextColor(AppSettingsHolder.instance.iconColor)

            // The toolbar, the drawer and the NavigationView all share one controller from the
            // host fragment. The drawer in the configuration makes top-level screens show the
            // drawer toggle, not a back arrow.
            val controller = Navigation.findNavController(activity, R.id.mainRestaurantHostFragment)
            val configuration = AppBarConfiguration.Builder(controller.graph)
                .setDrawerLayout(findViewById<DrawerLayout>(R.id.drawer_layout))
                .build()

            NavigationUI.setupWithNavController(
                findViewById<Toolbar>(R.id.toolbar),
                controller,
                configuration
            )

            val navigationView = findViewById<NavigationView>(R.id.main_nav)
            navigationView.setupWithNavController(controller)


            // Clicks in the slider menu are handled by the shared listener, which gets this
            // activity as its context.
            findViewById<RestaurantMenuSliderView>(R.id.menu_slider_view).onClick =
                RestaurantMenuClickListener(
                    this@MainRestaurantActivity
                )

            // The header is bound from the locally stored user and cached settings first. The two
            // API loads below then replace the menu and currencies when their responses arrive.
            bindUserInfo(UserLoader().load(activity))

            loadData(1)

            loadData(2)

            ViewUtils.loadAppData(activity)
        } else {


            findViewById<ShapeableImageView>(R.id.iv_maintenance_logo).setImageResource(R.mipmap.ic_store_logo)
            findViewById<ImageView>(R.id.iv_maintenance).setImageResource(R.drawable.ic_maintenance)


            findViewById<ElmerioTextView>(R.id.btn_call_with_us).apply {
                background = DrawableUtils.createShape(
                    radius = dpToPx(8F),
                    color = ViewUtils.primaryColor()
                )
            }
            findViewById<ElmerioTextView>(R.id.tv_maintenance_title).text = appModel.maintenance?.title ?: ""

            findViewById<ElmerioTextView>(R.id.tv_maintenance_text).text = appModel.maintenance?.message ?: ""

            // In maintenance mode the main layout is hidden and only the maintenance panel is
            // visible, so none of the navigation setup above is needed.
            findViewById<ConstraintLoadingView>(R.id.main_view).setVisible(false)
            findViewById<View>(R.id.maintenance_view).setVisible(true)

            findViewById<ElmerioTextView>(R.id.btn_call_with_us).setOnClickListener {
                // The contact button opens the configured base URL and does nothing if none is
                // set.
                AppSettingsHolder.singletonAppData.baseURL?.let {
                    ViewUtils.openUrl(this,it)
                }

            }
        }
    }
}
