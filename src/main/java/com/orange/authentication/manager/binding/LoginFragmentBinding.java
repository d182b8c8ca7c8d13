/*
 * Concrete binding for the login layout. The two-argument constructor collects seventeen view
 * slots with mapBindings. The three-argument constructor casts them into the base fields, clears
 * the tags on the four views it binds and marks the binding dirty. The layout declares no
 * variables, so the only rebinding work follows invalidateAll. executeBindings then takes and
 * clears the flags under lock and, with bit 1 set, fills the help text and form title from string
 * resources and sets the brand logo.
 */
package com.orange.authentication.manager.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.LoginEditText;
import com.orange.authentication.manager.ui.accounts.ViewBinder;

public class LoginFragmentBinding extends LoginFragmentBaseBinding {
    public static final IncludedLayouts includedLayouts = null;
    /**
     * Slots 4 to 16 come from these ids; slot 0 is the root, and slots 1 to 3 are formTitle,
     * helpText and logo, as the constructor's casts show.
     */
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1;
    public final NestedScrollView mboundView0;

    static {
        viewsWithIds.put(R.id.was_sdk_login_header_form, 4);
        viewsWithIds.put(R.id.was_sdk_login_title_another_layout, 5);
        viewsWithIds.put(R.id.was_sdk_login_help, 6);
        viewsWithIds.put(R.id.was_sdk_login_help_label, 7);
        viewsWithIds.put(R.id.was_sdk_login_form, 8);
        viewsWithIds.put(R.id.was_sdk_login_textinput, 9);
        viewsWithIds.put(R.id.was_sdk_login_editext, 10);
        viewsWithIds.put(R.id.was_sdk_login_editext_error, 11);
        viewsWithIds.put(R.id.was_sdk_login_remember_me, 12);
        viewsWithIds.put(R.id.was_sdk_login_button_resume, 13);
        viewsWithIds.put(R.id.was_sdk_first, 14);
        viewsWithIds.put(R.id.was_sdk_nsru, 15);
        viewsWithIds.put(R.id.was_login_barrier, 16);
    }

    public LoginFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Seventeen covers slots 0 through 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includedLayouts, viewsWithIds));
    }

    public LoginFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Traced by slot: 14 (was_sdk_first) becomes nextButton, 13 (was_sdk_login_button_resume)
        // anotherButton, 10 loginEditText, 11 errorText, 12 rememberMe, 9 textInput, 2 helpText, 1
        // formTitle and 3 logo.
        super(bindingComponent, root, 0, (Barrier) bindings[16], (AppCompatButton) bindings[14], (AppCompatButton) bindings[13], (AppCompatTextView) bindings[2], (LoginEditText) bindings[10], (AppCompatTextView) bindings[11], (LinearLayout) bindings[8], (LinearLayout) bindings[4], (AppCompatImageView) bindings[6], (AppCompatTextView) bindings[7], (SwitchCompat) bindings[12], (TextInputLayout) bindings[9], (AppCompatTextView) bindings[1], (RelativeLayout) bindings[5], (ImageView) bindings[3], (AppCompatButton) bindings[15]);
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags only on the views that executeBindings writes to.
        this.helpText.setTag(null);
        this.formTitle.setTag(null);
        this.logo.setTag(null);
        setRootTag(root);
        // Called last, so the rebind it requests finds every field assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the single flag executeBindings tests.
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
            // Copied and zeroed inside the lock, so an invalidateAll arriving during binding is
            // kept for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            // Both texts are read from string resources at bind time and passed through
            // ViewBinder.setFormattedText instead of being set directly.
            ViewBinder.setFormattedText(this.helpText, this.helpText.getResources().getString(R.string.wass_login_other_checked_on));
            ViewBinder.setFormattedText(this.formTitle, this.formTitle.getResources().getString(R.string.wass_login_form_enterlogin));
            ViewBinder.setBrandLogo(this.logo, ViewDataBinding.getDrawableFromResource(this.logo, R.drawable.was_sdk_logo_orange));
        }
    }
}
