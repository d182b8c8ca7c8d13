/*
 * Binds the alternate toolbar layout, which declares no variables. The constructor maps two views,
 * the root CoordinatorLayout at slot 0 and the toolbar at slot 1, clears the root's tag, registers
 * the binding on the root and requests a rebind. dirtyFlags uses only bit 0x1L, for a full
 * invalidation. executeBindings just clears it, so hasPendingBindings becomes false after the
 * first rebind.
 */
package com.orange.authentication.manager.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;

@SuppressWarnings("unchecked")
public class ToolbarAltBindingImpl extends ToolbarAltBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Only the toolbar is found by id; the root at slot 0 is located by its tag.
        viewsWithIds.put(R.id.was_sdk_toolbar, 1);
    }
    // views
    @NonNull
    public final CoordinatorLayout rootCoordinator;
    // state
    public long dirtyFlags = -1L;
    public ToolbarAltBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // 2 is the array length: the root and the toolbar.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2,
                includes, viewsWithIds));
    }
    public ToolbarAltBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
             , (Toolbar) bindings[1]
            );
        this.rootCoordinator = (CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        setRootTag(root);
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
                // A single bit suffices because no variable needs its own change flag.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
            // No view is updated; clearing the flags is the whole rebind.
            this.dirtyFlags = 0;
        }
    }
}
