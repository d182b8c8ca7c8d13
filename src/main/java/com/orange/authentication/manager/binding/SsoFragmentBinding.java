/*
 * Declares the binding for a single SSO account row. It keeps the chevron, account text, account
 * logo, state text and trash views handed in by a subclass, and a public mViewModel field for the
 * LoginState that the subclass assigns. Subclasses implement setViewModel. The inflate overloads
 * create the binding from the was_sso_fragment layout through ViewDataBinding.inflateInternal; the
 * three-argument form uses DataBindingUtil's default component.
 */
package com.orange.authentication.manager.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.LoginState;

abstract public class SsoFragmentBinding extends ViewDataBinding {
    /**
     * Read by the subclass during a rebind to fill accountText; it stays null until setViewModel
     * is called.
     */
    public LoginState mViewModel;

    public final AppCompatImageView chevron;
    public final AppCompatTextView accountText;
    public final AppCompatImageView logoAccount;
    public final AppCompatTextView ssoState;
    public final ImageView trash;

    /**
     * Receives views already cast by the subclass; _localFieldCount goes straight to
     * ViewDataBinding.
     */
    public SsoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView chevron, AppCompatTextView accountText, AppCompatImageView logoAccount, View separator, ConstraintLayout ssoBlock, AppCompatTextView ssoState, ImageView trash) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chevron = chevron;
        this.accountText = accountText;
        this.logoAccount = logoAccount;
        this.ssoState = ssoState;
        this.trash = trash;
    }

    public abstract void setViewModel(@Nullable LoginState viewModel);

    @NonNull
    public static SsoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses androidx.databinding.DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SsoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Returns the binding created for the inflated layout, cast to this type.
        return ViewDataBinding.inflateInternal(inflater, R.layout.was_sso_fragment, root, attachToRoot, component);
    }
}
