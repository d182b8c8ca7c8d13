/*
 * Abstract binding for the manage-item layout, exposing two buttons, back and close icons, and
 * title and subtitle labels. Subclasses must implement setViewModel to receive a LoginState. The
 * inflate methods inflate was_manage_item_fragment through ViewDataBinding.inflateInternal and
 * cast the result to this type.
 */
package com.orange.authentication.manager.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.LoginState;

public abstract class ManageItemFragmentBaseBinding extends ViewDataBinding {
    public final AppCompatImageView backIcon;
    public final AppCompatImageView closeIcon;
    public final AppCompatButton primaryButton;
    public final AppCompatButton secondaryButton;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;

    /**
     * Each concrete subclass decides what a LoginState changes in the views.
     */
    public abstract void setViewModel(LoginState loginState);

    @Deprecated
    public static ManageItemFragmentBaseBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        // DataBinderMapperImpl constructs a ManageFragmentBinding for this layout's tag, so that
        // class has to extend this one or the cast throws ClassCastException.
        return (ManageItemFragmentBaseBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.was_manage_item_fragment, viewGroup, attachToParent, component);
    }

    /**
     * Delegates to the four-argument form with androidx.databinding.DataBindingUtil.getDefaultComponent() as the component.
     */
    public static ManageItemFragmentBaseBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean root) {
        return inflate(inflater, viewGroup, root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Keeps six of the ten view arguments as fields; the argument order decides which layout view
     * becomes each field, so callers must pass them in exactly this sequence.
     */
    public ManageItemFragmentBaseBinding(Object obj, View view, int i, AppCompatButton appCompatButton, AppCompatButton appCompatButton2, AppCompatImageView appCompatImageView, ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView2, AppCompatTextView appCompatTextView, View view2, AppCompatTextView appCompatTextView2) {
        super(obj, view, i);
        this.primaryButton = appCompatButton;
        this.secondaryButton = appCompatButton2;
        this.backIcon = appCompatImageView;
        this.closeIcon = appCompatImageView2;
        this.titleText = appCompatTextView;
        this.subtitleText = appCompatTextView2;
    }
}
