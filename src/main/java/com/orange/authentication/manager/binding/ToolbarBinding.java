/*
 * Base binding for the toolbar layout; it passes its arguments to ViewDataBinding and keeps no
 * view fields.
 */
package com.orange.authentication.manager.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

abstract public class ToolbarBinding extends ViewDataBinding {

    public ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
