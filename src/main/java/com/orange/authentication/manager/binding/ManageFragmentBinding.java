/*
 * Binds the manage-account layout. The constructor maps nine views from the inflated tree into an
 * array, with the root LinearLayoutCompat at slot 0 and the views listed in viewsWithIds at slots
 * 1 to 8. It passes slots 1 to 8 to the superclass and schedules a first rebind. dirtyFlags is the
 * shared state: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it,
 * each under this object's lock. A rebind writes no values into the views.
 */
package com.orange.authentication.manager.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.BindingVariables;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.LoginState;

@SuppressWarnings("unchecked")
public class ManageFragmentBinding extends ManageItemFragmentBaseBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.was_sdk_manage_avatar, 1);
        viewsWithIds.put(R.id.was_sdk_manage_block, 2);
        viewsWithIds.put(R.id.was_sdk_manage_login, 3);
        viewsWithIds.put(R.id.was_sdk_manage_state, 4);
        viewsWithIds.put(R.id.was_sdk_manage_image, 5);
        viewsWithIds.put(R.id.was_sdk_login_button_disconnect, 6);
        viewsWithIds.put(R.id.was_sdk_login_button_delete, 7);
        viewsWithIds.put(R.id.was_sdk_manage_separator, 8);
    }
    // views
    @NonNull
    public final LinearLayoutCompat rootLayout;
    // state
    public long dirtyFlags = -1L;
    public ManageFragmentBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // 9 is the array length: the root at slot 0 plus the eight id-mapped views at slots 1 to
        // 8.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9,
                includes, viewsWithIds));
    }
    public ManageFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass's parameter order, not slot order, so slot 7 is
        // passed before slot 6. Reordering them would give a view to the wrong parameter or fail a
        // cast.
        super(bindingComponent, root, 0,
                (AppCompatButton) bindings[7],
                (AppCompatButton) bindings[6],
                (AppCompatImageView) bindings[1],
                (ConstraintLayout) bindings[2],
                (AppCompatImageView) bindings[5],
                (AppCompatTextView) bindings[3],
                (View) bindings[8],
                (AppCompatTextView) bindings[4]
                );
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        // Clears the tag the root carried while mapBindings was locating it.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Comes last so that every view field is assigned before a rebind is requested.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the 0x2L left by the constructor, means executeBindings has
            // not run since the last invalidation.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is the bit for a full rebind; requestRebind is called only after the lock
                // is released.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ssoAccountId is accepted. The value is cast to LoginState, so a non-null value of
        // another type throws ClassCastException, and any other id returns false.
        if (BindingVariables.ssoAccountId == variableId) {
            setViewModel((LoginState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginState ViewModel) {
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
            // Resets every dirty bit, so hasPendingBindings returns false until the next
            // invalidation.
            this.dirtyFlags = 0;
        }
    }
}
