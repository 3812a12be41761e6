/*
 * Binds the sign-in layout with no variables and no observed fields, so every rebind runs an empty
 * executeBindings and setVariable refuses every id.
 */
package app.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of fragment_sign_in, which binds no variable. */
public class SignInBinding extends ViewDataBinding {
    public SignInBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Zero local fields, matching onFieldChange, which never reports a change.
        super(component, root, 0);
        // Attaches this binding to the root view's tag.
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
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
