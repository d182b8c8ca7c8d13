/*
 * Concrete binding for the biometrics layout. The two-argument constructor has mapBindings gather
 * the layout's views into a four-slot array. The three-argument constructor casts those slots into
 * the base fields, clears their tags and marks the binding dirty. executeBindings then takes and
 * clears the dirty flags under this object's lock and, when bit 2 is set, applies the brand logo
 * drawable through ViewBinder.setBrandLogo.
 */
package com.orange.authentication.manager.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.orange.authentication.manager.BindingVariables;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.accounts.ViewBinder;

public class BiometricsFragmentBinding extends BiometricsBaseBinding {
    public static final IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to array slots; slot 0, the root, and slot 1, the logo, are not listed here.
     */
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 2.
     */
    public long mDirtyFlags = -1;
    public final NestedScrollView mboundView0;

    static {
        viewsWithIds.put(R.id.was_action_button, 2);
        viewsWithIds.put(R.id.was_login_barrier, 3);
    }

    public BiometricsFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }

    public BiometricsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the action button, slot 3 the barrier and slot 1 the logo image.
        super(bindingComponent, root, 0, (MaterialButton) bindings[2], (Barrier) bindings[3], (ImageView) bindings[1]);
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.logo.setTag(null);
        setRootTag(root);
        // Runs after every field is assigned, so the requested rebind sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;
        if (BindingVariables.brandDesignId != variableId) {
            variableSet = false;
        } else {
            // Only brandDesignId is accepted; because of the cast, a null object throws
            // NullPointerException on unboxing and a non-Boolean throws ClassCastException.
            setBrandDesign((Boolean) object);
        }
        return variableSet;
    }

    public void setBrandDesign(boolean brandDesign) {
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing the flags under the lock lets a later invalidateAll set them
            // again for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 2) != 0) {
            ViewBinder.setBrandLogo(this.logo, ViewDataBinding.getDrawableFromResource(this.logo, R.drawable.was_sdk_logo_orange));
        }
    }
}
