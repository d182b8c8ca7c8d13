/*
 * Concrete binding for the SSO list layout, connecting a click listener and the brand logo to
 * their views. setClickListener stores the listener, sets bit 0x1L and queues a rebind.
 * invalidateAll, which the constructor calls, sets bit 0x2L. executeBindings clears the flags
 * under the lock, applies the stored listener to ssoBlock if either bit is set, and reloads the
 * logo only for 0x2L. The constructor maps ten views and clears the tags of the three found by tag
 * before the first rebind is requested.
 */
package com.orange.authentication.manager.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.authentication.manager.BindingVariables;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.accounts.ViewBinder;

@SuppressWarnings("unchecked")
public class SsoFragmentListBindingImpl extends SsoFragmentListBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds;
    static {
        // Slots 1 (the block) and 2 (the logo) have no id entry and are found by tag, as is the
        // root at slot 0.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.was_top_space, 3);
        viewsWithIds.put(R.id.was_sso_title, 4);
        viewsWithIds.put(R.id.was_sso_list, 5);
        viewsWithIds.put(R.id.was_sdk_logo_account, 6);
        viewsWithIds.put(R.id.was_sdk_input_account, 7);
        viewsWithIds.put(R.id.was_sdk_chevron, 8);
        viewsWithIds.put(R.id.was_login_barrier, 9);
    }
    // views
    @NonNull
    public final NestedScrollView rootScroll;
    // state
    public long dirtyFlags = -1L;
    public SsoFragmentListBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // 10 is the array length: the root at 0, the block and logo at 1 and 2, and the seven
        // id-mapped views at 3 to 9.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10,
                includes, viewsWithIds));
    }
    public SsoFragmentListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameters, so the barrier from slot 9 comes first
        // and the block from slot 1 last.
        super(bindingComponent, root, 0
             , (Barrier) bindings[9]
            , (AppCompatImageView) bindings[8]
            , (AppCompatTextView) bindings[7]
            , (ImageView) bindings[2]
            , (AppCompatImageView) bindings[6]
            , (RecyclerView) bindings[5]
            , (AppCompatTextView) bindings[4]
            , (Space) bindings[3]
            , (RelativeLayout) bindings[1]
            );
        this.rootScroll = (NestedScrollView) bindings[0];
        this.rootScroll.setTag(null);
        this.logo.setTag(null);
        // Clears the tag on the block, the last of the three tag-located views.
        this.ssoBlock.setTag(null);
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
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only clickListenerId is accepted; a non-null value that is not a View.OnClickListener
        // throws ClassCastException, and any other id returns false.
        if (BindingVariables.clickListenerId == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // 0x1L marks the listener as changed; the property change is announced before the
            // rebind is queued.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.clickListenerId);
        super.requestRebind();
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;
        // Bit 0x1L (a new listener) or 0x2L (a full invalidation) re-applies the listener; a null
        // listener is passed to setOnClickListener as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ssoBlock.setOnClickListener(clickListener);
        }
        // For example, a setClickListener call after the first rebind leaves the flags at 0x1L.
        // 0x1L & 0x3L is nonzero, so the listener is set, but 0x1L & 0x2L is 0, so the logo is not
        // fetched again.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewBinder.setBrandLogo(this.logo, ViewDataBinding.getDrawableFromResource(this.logo, R.drawable.was_sdk_logo_orange));
        }
    }
}
