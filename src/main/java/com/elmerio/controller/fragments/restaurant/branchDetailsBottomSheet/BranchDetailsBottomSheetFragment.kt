/*
 * Shows one restaurant branch in a bottom sheet: its contact numbers, working hours and a map pin,
 * all read from a JSON argument. onViewCreated hides each section whose data is missing and fills
 * the rest. Only when both coordinates exist does it start the embedded map fragment and request
 * the map, so onMapReady runs later as a callback. Child views come through an id-to-view cache
 * that is emptied when the view is destroyed.
 */
package com.elmerio.controller.fragments.restaurant.branchDetailsBottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.core.utils.setGone
import app.common.ui.lists.restaurant.branch.WorkingHoursAdapter
import com.floraparfums.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.elmerio.controller.fragments.BaseBottomSheetFragment
import com.elmerio.model.BranchRestaurant
import com.elmerio.widgets.ElmerioTextView
import com.elmerio.widgets.ElmerioTextWithIconView

class BranchDetailsBottomSheetFragment : BaseBottomSheetFragment(), OnMapReadyCallback {

    private var map: GoogleMap? = null

    private var mapFragment: SupportMapFragment? = null

    // Branch passed as JSON in the "branch" argument, empty branch when missing
    val restaurant: BranchRestaurant? by lazy {
        // Parsed on first access, which happens in onViewCreated, so malformed JSON makes Gson
        // throw there.
        arguments?.getString("branch")?.let { Gson().fromJson(it, BranchRestaurant::class.java) }
            ?: BranchRestaurant()
    }

    /**
     * Created with the fragment, so it outlives any one view; each onViewCreated refills it and
     * attaches it to the new RecyclerView.
     */
    private val workingHoursAdapter = WorkingHoursAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_branch_details_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when the layout holds no fragment with this id, and later map calls use ?. so they
        // are then skipped.
        mapFragment = childFragmentManager.findFragmentById(R.id.map_view) as SupportMapFragment?

        restaurant?.contacts?.let { contacts ->
            if (contacts.whatsapp?.isEmpty() != false) {
                getChildView<ElmerioTextWithIconView>(R.id.tv_whatsapp)!!.setGone(true)
            } else {
                getChildView<ElmerioTextWithIconView>(R.id.tv_whatsapp)!!.setTitle(contacts.whatsapp)
                getChildView<ElmerioTextWithIconView>(R.id.tv_whatsapp)!!.setOnClickListener(ContactClickListener(0, contacts, this))
            }
            if (contacts.phone?.isEmpty() != false) {
                getChildView<ElmerioTextWithIconView>(R.id.tv_phone)!!.setGone(true)
            } else {
                getChildView<ElmerioTextWithIconView>(R.id.tv_phone)!!.setTitle(contacts.phone)
                getChildView<ElmerioTextWithIconView>(R.id.tv_phone)!!.setOnClickListener(ContactClickListener(1, contacts, this))
            }
            if (contacts.telephone?.isEmpty() != false) {
                getChildView<ElmerioTextWithIconView>(R.id.tv_telephone)!!.setGone(true)
            } else {
                getChildView<ElmerioTextWithIconView>(R.id.tv_telephone)!!.setTitle(contacts.telephone)
                getChildView<ElmerioTextWithIconView>(R.id.tv_telephone)!!.setOnClickListener(ContactClickListener(2, contacts, this))
            }
        }

        // Same null-or-empty test as the contacts: with no hours, both the heading and the list
        // are hidden.
        if (restaurant?.workingHours?.isEmpty() != false) {
            getChildView<ElmerioTextView>(R.id.tv_working_hours)!!.setGone(true)
            getChildView<RecyclerView>(R.id.rv_working_hours)!!.setGone(true)
        } else {
            workingHoursAdapter.setData(restaurant?.workingHours ?: arrayListOf())
            getChildView<RecyclerView>(R.id.rv_working_hours)!!.apply {
                adapter = workingHoursAdapter
                // Keeps up to 20 off-screen rows built rather than rebinding them on scroll-back.
                setItemViewCacheSize(20)
            }
        }

        // A branch with only one coordinate counts as having no location. onCreate and onResume
        // are called on the map fragment before getMapAsync, which later calls onMapReady here.
        if (restaurant?.location?.lat != null && restaurant?.location?.lng != null) {
            mapFragment?.onCreate(null)
            mapFragment?.onResume()
            mapFragment?.getMapAsync(this)
        } else {
            getChildView<CardView>(R.id.card_container)?.setGone(true)
            getChildView<ElmerioTextView>(R.id.tv_location_details)!!.setGone(true)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map?.uiSettings?.isMyLocationButtonEnabled = false

        restaurant?.let {
            restaurant?.location?.let { location ->
                if (location.lat != null && location.lng != null) {
                    map?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                location.lat!!,
                                location.lng!!
                            ), 17f
                        )
                    )
                    // moveCamera applies at once, so the camera target now equals the branch
                    // location and the marker lands on it.
                    map?.cameraPosition?.target?.let { target ->
                        map?.addMarker(
                            MarkerOptions()
                                .position(
                                    LatLng(
                                        target.latitude,
                                        target.longitude
                                    )
                                )
                                .title(getString(R.string.location))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.restaurant_marker))
                        )
                    }
                }
            }
        }
    }

    /**
     * Lets repeated getChildView calls with the same id skip findViewById.
     */
    private var childViews: HashMap<Int, View>? = null

    /**
     * Clearing drops views of the destroyed hierarchy, so a recreated view is not served stale
     * children.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        childViews?.clear()
    }

    override fun clearViewCache() {
        childViews?.clear()
    }

    /**
     * Returns null before the view exists or when the id is absent; such misses are not cached, so
     * a later call looks again. The cast is unchecked because T is erased, so a wrong type fails
     * where the result is used.
     */
    private fun <T : View> getChildView(resId: Int): T? {
        if (childViews == null) childViews = HashMap()
        var view = childViews!![resId]
        if (view == null) {
            view = this.view?.findViewById<View>(resId) ?: return null
            childViews!![resId] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

}
