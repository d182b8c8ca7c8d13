/*
 * Abstract binding for the enforcement layout, exposing its button, login label, title label and
 * logo. Both inflate methods inflate was_enforcement_fragment through
 * ViewDataBinding.inflateInternal and cast the result to this type.
 */
package com.orange.authentication.manager.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;

public abstract class EnforcementFragmentBaseBinding extends ViewDataBinding {
    public final AppCompatButton button;
    public final AppCompatTextView loginLabel;
    public final ImageView logo;
    public final AppCompatTextView titleLabel;

    @Deprecated
    public static EnforcementFragmentBaseBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (EnforcementFragmentBaseBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.was_enforcement_fragment, viewGroup, attachToParent, component);
    }

    /**
     * Delegates to the four-argument form with androidx.databinding.DataBindingUtil.getDefaultComponent() as the component.
     */
    public static EnforcementFragmentBaseBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean root) {
        return inflate(inflater, viewGroup, root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Argument order must match the super call in EnforcementFragmentBinding, which passes slots
     * 6, 4, 5, 3, 2 and 1 in this order.
     */
    public EnforcementFragmentBaseBinding(Object obj, View view, int i, Barrier barrier, View view2, AppCompatButton appCompatButton, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, ImageView imageView) {
        super(obj, view, i);
        this.button = appCompatButton;
        this.loginLabel = appCompatTextView;
        this.titleLabel = appCompatTextView2;
        this.logo = imageView;
    }
}
