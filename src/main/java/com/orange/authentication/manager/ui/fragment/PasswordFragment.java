/*
 * Shows the password screen. It inflates its data-binding layout, labels the action button with
 * the "login" argument and opens the biometrics screen on click. Once the activity is created, it
 * obtains a SessionManager view model scoped to this fragment. The binding is kept in a field read
 * after inflation, and the cachedViews map is cleared when the view is destroyed.
 */
package com.orange.authentication.manager.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.orange.authentication.manager.binding.PasswordFragmentBinding;
import com.orange.authentication.manager.ui.w.SessionManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import androidx.lifecycle.ViewModel;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordFragment extends Fragment {

    static {
        // Creates an empty companion once at class load; it has no members.
        new Companion(null);
    }

    /**
     * Assigned in onCreateView and checked for null on each read.
     */
    public PasswordFragmentBinding binding;
    public HashMap cachedViews;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            Button actionButton;
            // Not attached to the container, because the fragment framework adds the returned root
            // view itself.
            PasswordFragmentBinding inflate = PasswordFragmentBinding.inflate(inflater, container, false);
            Intrinsics.checkExpressionValueIsNotNull(inflate, "WasPasswordFragmentBindi…flater, container, false)");
            this.binding = inflate;
            if (inflate == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            actionButton = inflate.actionButton;
            Intrinsics.checkExpressionValueIsNotNull(actionButton, "binding.wasActionButton");
            // Reads the raw Bundle rather than PasswordFragmentArgs, so missing arguments or a
            // missing key give the button empty text instead of throwing. Coming from
            // MobileConnectFragment, the button reads "nologin".
            Bundle arguments = getArguments();
            actionButton.setText(arguments != null ? arguments.getString("login") : null);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The biometrics action carries no arguments, so the login is not passed
                    // further.
                    NavDirections directions = PasswordFragmentDirections.companion.actionToBiometricsFragment();
                    NavHostFragment.findNavController(PasswordFragment.this).navigate(directions);
                }
            });
            // Held as the ViewDataBinding base type because only getRoot is needed.
            ViewDataBinding rootBinding = this.binding;
            if (rootBinding != null) {
                return rootBinding.getRoot();
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        throw null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A provider keyed on this fragment returns the same SessionManager instance for as long
        // as the fragment's view model store lives, including across configuration changes.
        ViewModel viewModel = new ViewModelProvider(this).get(SessionManager.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th…ordViewModel::class.java)");
    }

    public void clearCachedViews() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the map after the base class has released the view.
        clearCachedViews();
    }
}
