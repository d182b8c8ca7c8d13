/*
 * Binds one SSO account row's text to a LoginState. setViewModel stores the state, marks bit 0x1L
 * dirty and queues a rebind. executeBindings then reads getLogin from the stored state and writes
 * it to accountText only when the text actually differs. The constructor maps eight views, clears
 * the tags used to find the root and the account text, and calls invalidateAll, whose bit 0x2L
 * makes the first rebind take the same path. Each method that touches dirtyFlags does so under
 * this object's monitor.
 */
package com.orange.authentication.manager.binding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.BindingVariables;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.LoginState;

@SuppressWarnings("unchecked")
public class SsoFragmentBindingImpl extends SsoFragmentBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds;
    static {
        // Slot 1, the account text, has no id entry, so it is found by its tag, as the root at
        // slot 0 is.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.was_sdk_logo_account, 2);
        viewsWithIds.put(R.id.was_sdk_separator, 3);
        viewsWithIds.put(R.id.was_sdk_sso_block, 4);
        viewsWithIds.put(R.id.was_sdk_sso_state, 5);
        viewsWithIds.put(R.id.was_sdk_chevron, 6);
        viewsWithIds.put(R.id.was_sdk_trash, 7);
    }
    // views
    @NonNull
    public final RelativeLayout rootLayout;
    // state
    public long dirtyFlags = -1L;
    public SsoFragmentBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // 8 is the array length: the root, the account text, and the six id-mapped views at slots
        // 2 to 7.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8,
                includes, viewsWithIds));
    }
    public SsoFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameters: the chevron from slot 6 comes first and
        // the account text from slot 1 second.
        super(bindingComponent, root, 0
             , (AppCompatImageView) bindings[6]
            , (AppCompatTextView) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (View) bindings[3]
            , (ConstraintLayout) bindings[4]
            , (AppCompatTextView) bindings[5]
            , (ImageView) bindings[7]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The account text was located by its tag, so that tag is cleared once the view is
        // captured.
        this.accountText.setTag(null);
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
        // Only ssoAccountId is accepted; a non-null value that is not a LoginState throws
        // ClassCastException, and any other id returns false.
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
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1L marks the view model as changed; notifyPropertyChanged then tells registered
            // callbacks about ssoAccountId before the rebind is queued.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.ssoAccountId);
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
        // Read once into a local, so the whole pass works on the same state object.
        LoginState viewModelLogin = mViewModel;
        java.lang.CharSequence viewModelLoginGetLoginJavaLangObjectNullViewModelJavaLangObjectNull = null;
        // 0x3L covers both a view model change (0x1L) and a full invalidation (0x2L); with a null
        // view model the new text stays null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModelLogin != null) {
                    // read viewModel.login
                    viewModelLoginGetLoginJavaLangObjectNullViewModelJavaLangObjectNull = viewModelLogin.getLogin();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // only set the text when its contents actually differ from what is shown
            TextView accountTextView = this.accountText;
            CharSequence oldText = accountTextView.getText();
            CharSequence newText = viewModelLoginGetLoginJavaLangObjectNullViewModelJavaLangObjectNull;
            // Skips the update when both values are the same object, or when the new text is null
            // and the shown text is empty, so clearing an already empty field does nothing.
            if (newText != oldText && (newText != null || oldText.length() != 0)) {
                if (newText instanceof Spanned) {
                    // Spanned text is compared with equals, which can also take spans into
                    // account; an equal value ends the method without calling setText.
                    if (newText.equals(oldText)) {
                        // This return ends executeBindings entirely, so any step placed after this
                        // block would be skipped whenever the text is unchanged.
                        return;
                    }
                } else {
                    boolean changed = false;
                    // Plain text is compared character by character. For example, old "abc" and
                    // new "abd" both have length 3, index 2 differs, so changed becomes true and
                    // setText runs.
                    if ((newText == null) != (oldText == null)) {
                        changed = true;
                    } else if (newText != null) {
                        int length = newText.length();
                        if (length != oldText.length()) {
                            changed = true;
                        } else {
                            for (int index = 0; index < length; index++) {
                                if (newText.charAt(index) != oldText.charAt(index)) {
                                    changed = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!changed) {
                        return;
                    }
                }
                // Reached only when the content differs, so an unchanged login leaves the view's
                // current text object in place.
                accountTextView.setText(newText);
            }
        }
    }
}
