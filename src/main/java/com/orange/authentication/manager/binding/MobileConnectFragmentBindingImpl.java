/*
 * Concrete binding for the mobile-connect layout. The constructor maps four views (the root scroll
 * view at slot 0, the logo at 1, and the action button and barrier at 2 and 3), fills the
 * superclass fields and requests a first rebind. invalidateAll sets bit 0x2L in dirtyFlags.
 * executeBindings takes and clears the flags under the lock, then loads the brand logo drawable
 * only if that bit was set. setVariable routes brandDesignId to setLoading.
 */
package com.orange.authentication.manager.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.orange.authentication.manager.BindingVariables;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.accounts.ViewBinder;

@SuppressWarnings("unchecked")
public class MobileConnectFragmentBindingImpl extends MobileConnectFragmentBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds;
    static {
        // Only the button and the barrier have id entries; slots 0 and 1 are absent here, so
        // mapBindings fills them from the views' tags.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.was_action_button, 2);
        viewsWithIds.put(R.id.was_login_barrier, 3);
    }
    // views
    @NonNull
    public final NestedScrollView scrollRoot;
    // state
    public long dirtyFlags = -1L;
    public MobileConnectFragmentBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4,
                includes, viewsWithIds));
    }
    public MobileConnectFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are in the superclass's parameter order: button (slot 2), barrier (slot
        // 3), then logo (slot 1).
        super(bindingComponent, root, 0
             , (MaterialButton) bindings[2]
            , (Barrier) bindings[3]
            , (ImageView) bindings[1]
            );
        this.scrollRoot = (NestedScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        // The logo was located by its tag, so that tag is cleared here, as the root's is.
        this.logo.setTag(null);
        setRootTag(root);
        // Called after every field is set, so the first rebind finds all views in place.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.brandDesignId == variableId) {
            // The cast unboxes the value, so null or a non-Boolean value throws instead of
            // returning false.
            setLoading((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(boolean Loading) {
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags in one synchronized block means that bits set by
            // another thread after this point trigger a later rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only a full invalidation reloads the logo. For example, 0x2L & 0x2L = 2, so the drawable
        // is fetched on the first rebind after construction and passed with the logo view to
        // ViewBinder.setBrandLogo.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewBinder.setBrandLogo(this.logo, ViewDataBinding.getDrawableFromResource(this.logo, R.drawable.was_sdk_logo_orange));
        }
    }
}
