/*
 * Base binding for the alternate toolbar layout; it forwards the component, root and local field
 * count to ViewDataBinding and stores no view fields.
 */
package com.orange.authentication.manager.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

abstract public class ToolbarAltBinding extends ViewDataBinding {

    public ToolbarAltBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
