/*
 * Maps a layout id to its binding: fragment_sign_in builds a SignInBinding and
 * fragment_rating_details a FragmentRatingDetailsBinding, each on the given root view.
 */
package androidx.databinding;

import android.view.View;

import app.core.databinding.SignInBinding;
import com.elmerio.databinding.FragmentRatingDetailsBinding;
import com.floraparfums.R;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_sign_in) return new SignInBinding(component, view);
        if (layoutId == R.layout.fragment_rating_details) return new FragmentRatingDetailsBinding(component, view);
        // Any other layout gets null, and the multi-view lookup, tag lookup and id naming below
        // answer null or 0 for every input.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
