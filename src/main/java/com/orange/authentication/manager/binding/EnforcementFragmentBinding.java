/*
 * Concrete binding for the enforcement layout. The two-argument constructor collects seven view
 * slots with mapBindings. The three-argument constructor casts them into the base fields, clears
 * the tags on the root and the logo and marks the binding dirty. Since the layout has no
 * variables, executeBindings only has work after invalidateAll: it takes and clears the flags
 * under lock and, with bit 1 set, sets the brand logo drawable.
 */
package com.orange.authentication.manager.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.accounts.ViewBinder;

public class EnforcementFragmentBinding extends EnforcementFragmentBaseBinding {
    public static final IncludedLayouts includedLayouts = null;
    /**
     * Slots 2 to 6 come from these ids; slot 0 is the root and slot 1 the logo.
     */
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1;
    public final NestedScrollView mboundView0;

    static {
        viewsWithIds.put(R.id.was_sdk_ef_title, 2);
        viewsWithIds.put(R.id.was_sdk_ef_login, 3);
        viewsWithIds.put(R.id.was_ef_line, 4);
        viewsWithIds.put(R.id.was_sdk_ef_button_resume, 5);
        viewsWithIds.put(R.id.was_ef_barrier, 6);
    }

    public EnforcementFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Seven covers slots 0 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }

    public EnforcementFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 becomes button, slot 3 (was_sdk_ef_login) loginLabel and slot 2
        // (was_sdk_ef_title) titleLabel.
        super(bindingComponent, root, 0, (Barrier) bindings[6], (View) bindings[4], (AppCompatButton) bindings[5], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[2], (ImageView) bindings[1]);
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.logo.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this binding uses, and executeBindings tests exactly it.
            this.mDirtyFlags = 1;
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

    // This layout declares no variables, so every id is accepted.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reset inside the lock, so an invalidateAll that arrives during binding stays set for
            // the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            ViewBinder.setBrandLogo(this.logo, ViewDataBinding.getDrawableFromResource(this.logo, R.drawable.was_sdk_logo_orange));
        }
    }
}
