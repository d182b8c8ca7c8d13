/*
 * Abstract binding for the login layout that exposes nine of its views as fields, among them two
 * buttons, the edit text with its error label, the remember-me switch and the logo. Both inflate
 * methods inflate was_login_fragment through ViewDataBinding.inflateInternal and cast the result.
 * The cast relies on DataBinderMapperImpl returning a LoginFragmentBinding for that layout's tag.
 */
package com.orange.authentication.manager.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.LoginEditText;

public abstract class LoginFragmentBaseBinding extends ViewDataBinding {
    public final AppCompatButton anotherButton;
    public final AppCompatTextView errorText;
    public final AppCompatTextView formTitle;
    public final AppCompatButton nextButton;
    public final AppCompatTextView helpText;
    public final LoginEditText loginEditText;
    public final ImageView logo;
    public final SwitchCompat rememberMe;
    public final TextInputLayout textInput;

    @Deprecated
    public static LoginFragmentBaseBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (LoginFragmentBaseBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.was_login_fragment, viewGroup, attachToParent, component);
    }

    /**
     * Delegates to the four-argument form with androidx.databinding.DataBindingUtil.getDefaultComponent() as the component.
     */
    public static LoginFragmentBaseBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean root) {
        return inflate(inflater, viewGroup, root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Keeps nine of the sixteen view arguments as fields. Which layout view lands in each field is
     * fixed by the argument order in LoginFragmentBinding's super call, so the two must change
     * together.
     */
    public LoginFragmentBaseBinding(Object obj, View view, int i, Barrier barrier, AppCompatButton appCompatButton, AppCompatButton appCompatButton2, AppCompatTextView appCompatTextView, LoginEditText loginEditText2, AppCompatTextView appCompatTextView2, LinearLayout linearLayout, LinearLayout linearLayout2, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView3, SwitchCompat switchCompat, TextInputLayout textInputLayout, AppCompatTextView appCompatTextView4, RelativeLayout relativeLayout, ImageView imageView, AppCompatButton appCompatButton3) {
        super(obj, view, i);
        // nextButton receives the second view argument and anotherButton the third.
        this.nextButton = appCompatButton;
        this.anotherButton = appCompatButton2;
        this.helpText = appCompatTextView;
        this.loginEditText = loginEditText2;
        this.errorText = appCompatTextView2;
        this.rememberMe = switchCompat;
        this.textInput = textInputLayout;
        this.formTitle = appCompatTextView4;
        this.logo = imageView;
    }
}
