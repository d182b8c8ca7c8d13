/*
 * Declares the binding for the SSO account list screen. It keeps the chevron, input account text,
 * logo, account logo, list, title and clickable block views passed in by a subclass, and a public
 * mClickListener field that the subclass assigns. setClickListener is left to subclasses. The
 * inflate overloads build the binding from the was_sso_fragment_list layout through
 * ViewDataBinding.inflateInternal; the shorter one supplies DataBindingUtil's default component.
 */
package com.orange.authentication.manager.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.authentication.manager.R;

abstract public class SsoFragmentListBinding extends ViewDataBinding {

    public final AppCompatImageView chevron;
    public final AppCompatTextView inputAccount;
    public final ImageView logo;
    public final AppCompatImageView logoAccount;
    public final RecyclerView ssoList;
    public final AppCompatTextView ssoTitle;
    public final RelativeLayout ssoBlock;

    /**
     * Holds the listener most recently passed to setClickListener; the subclass copies it onto
     * ssoBlock during a rebind.
     */
    public View.OnClickListener mClickListener;

    /**
     * Receives views already cast from the subclass's mapped array; _localFieldCount is forwarded
     * unchanged to ViewDataBinding.
     */
    public SsoFragmentListBinding(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier, AppCompatImageView chevron, AppCompatTextView inputAccount, ImageView logo, AppCompatImageView logoAccount, RecyclerView ssoList, AppCompatTextView ssoTitle, Space space, RelativeLayout ssoBlock) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chevron = chevron;
        this.inputAccount = inputAccount;
        this.logo = logo;
        this.logoAccount = logoAccount;
        this.ssoList = ssoList;
        this.ssoTitle = ssoTitle;
        this.ssoBlock = ssoBlock;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @NonNull
    public static SsoFragmentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses androidx.databinding.DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SsoFragmentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the list layout and returns the binding created for it, cast to
        // this type; attachToRoot decides whether the view is added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.was_sso_fragment_list, root, attachToRoot, component);
    }
}
