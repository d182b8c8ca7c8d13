/*
 * Abstract binding for the biometrics layout: its constructor hands the root view and the int i to
 * ViewDataBinding and keeps the given image view as logo.
 */
package com.orange.authentication.manager.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class BiometricsBaseBinding extends ViewDataBinding {
    public final ImageView logo;

    public BiometricsBaseBinding(Object obj, View view, int i, MaterialButton materialButton, Barrier barrier, ImageView imageView) {
        super(obj, view, i);
        this.logo = imageView;
    }
}
