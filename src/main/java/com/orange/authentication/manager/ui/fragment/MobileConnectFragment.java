/*
 * Shows the mobile connect screen: it inflates a data-binding layout, marks it as loading and
 * wires the action button to open the password screen. The binding is kept in a field that later
 * steps read back. The cachedViews map is emptied when the view is torn down.
 */
package com.orange.authentication.manager.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.orange.authentication.manager.binding.MobileConnectFragmentBinding;

import androidx.navigation.fragment.NavHostFragment;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MobileConnectFragment extends Fragment {

    /**
     * Assigned in onCreateView; each read checks it for null and throws an uninitialized-property
     * exception if unset.
     */
    public MobileConnectFragmentBinding binding;
    public HashMap cachedViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            // attachToRoot is false because the fragment framework adds the returned root view to
            // the container itself.
            MobileConnectFragmentBinding inflate = MobileConnectFragmentBinding.inflate(inflater, container, false);
            Intrinsics.checkExpressionValueIsNotNull(inflate, "WasMobileConnectFragment…flater, container, false)");
            this.binding = inflate;
            if (inflate == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            Button button = inflate.actionButton;
            Intrinsics.checkExpressionValueIsNotNull(button, "binding.wasActionButton");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Always passes the literal "nologin", which PasswordFragment then shows as
                    // its button text.
                    NavDirections directions = MobileConnectFragmentDirections.companion.actionMcFragmentToPasswordFragment("nologin");
                    // The NavController is looked up at click time, so the fragment must still be
                    // hosted by a NavHostFragment then.
                    NavHostFragment.findNavController(MobileConnectFragment.this).navigate(directions);
                }
            });
            inflate = this.binding;
            if (inflate == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Sets the binding's loading variable before the view is returned, so the layout
            // starts in its loading state.
            inflate.setLoading(true);
            MobileConnectFragmentBinding valueOf = this.binding;
            if (valueOf != null) {
                return valueOf.getRoot();
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Only a null inflater gets here; the Kotlin runtime check throws for it, so the throw
        // null below is not reached.
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the map after the base class has released the view, so no stale view references
        // remain.
        clearCachedViews();
    }

    public void clearCachedViews() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
