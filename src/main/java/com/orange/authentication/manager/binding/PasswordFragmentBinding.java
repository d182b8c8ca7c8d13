/*
 * Declares the binding for the password screen. It holds the action button and logo views that a
 * subclass supplies. Both inflate overloads build it from the was_password_fragment layout through
 * ViewDataBinding.inflateInternal; the three-argument form uses DataBindingUtil's default
 * component.
 */
package com.orange.authentication.manager.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.orange.authentication.manager.R;

abstract public class PasswordFragmentBinding extends ViewDataBinding {

    public final MaterialButton actionButton;
    public final ImageView logo;

    /**
     * The subclass passes views already cast from its mapped array; _localFieldCount is forwarded
     * unchanged to ViewDataBinding.
     */
    public PasswordFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton actionButton, Barrier barrier, ImageView logo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.logo = logo;
    }


    @NonNull
    public static PasswordFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses androidx.databinding.DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PasswordFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the matching binding cast to this type;
        // if attachToRoot is true the view is attached to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.was_password_fragment, root, attachToRoot, component);
    }
}
