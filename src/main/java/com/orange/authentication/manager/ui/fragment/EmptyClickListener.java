/*
 * Shared stateless button listener that does nothing on click, so pressing the button just lets
 * the dialog close.
 */
package com.orange.authentication.manager.ui.fragment;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {

    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
