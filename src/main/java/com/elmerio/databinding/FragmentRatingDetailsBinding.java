/*
 * Hand-written data binding for the rating details layout: the constructor looks up the views
 * once, and setting a rating marks the binding dirty and asks for a rebind. The rebind writes the
 * shipping company's name into the shipping cell's title, and hasPendingBindings reports the dirty
 * flag in between. With no bindable variables or observed fields, setVariable and onFieldChange
 * always refuse.
 */
package com.elmerio.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.model.OrderDetailsRating;
import com.elmerio.view.stepperRating.StepperView;
import com.floraparfums.R;

/** Binding of fragment_rating_details: its views, and the rating, whose shipping company names its cell. */
public class FragmentRatingDetailsBinding extends ViewDataBinding {
    public final WebView webView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final StepperView stepperView;
    public final View shimmerView;
    public final View contentLayout;
    public final RecyclerView productsRecyclerView;
    private final View shippingCell;
    private OrderDetailsRating rating;
    private boolean dirty = true;

    public FragmentRatingDetailsBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The final 0 tells the base class that this binding observes no fields.
        super(component, root, 0);
        webView = root.findViewById(R.id.web_view);
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        stepperView = root.findViewById(R.id.view_stepper);
        shimmerView = root.findViewById(R.id.shimmer_view);
        contentLayout = root.findViewById(R.id.content_layout);
        productsRecyclerView = root.findViewById(R.id.products_recycler_view);
        shippingCell = root.findViewById(R.id.cell_shopping_company_rating);
        // setRootTag links the root view to this binding, so the binding can be found from the
        // view again.
        setRootTag(root);
    }

    public OrderDetailsRating getRating() {
        return rating;
    }

    public void setRating(OrderDetailsRating rating) {
        this.rating = rating;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        OrderDetailsRating.Shipping shipping = rating == null ? null : rating.getShipping();
        // Without a company name the cell keeps whatever title it had.
        if (shipping != null && shipping.getCompany() != null) {
            ((TextView) shippingCell.findViewById(R.id.tv_cell_title)).setText(shipping.getCompany().getName());
        }
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
