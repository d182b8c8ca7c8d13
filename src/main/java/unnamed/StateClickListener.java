/*
 * Forwards a tap to the listener of a SelectionPanel target with a fixed index picked by the type
 * code. Types 0 and 1 both report 0, and type 2 reports 1. A missing listener raises a
 * NullPointerException, and the tapped view itself is never used.
 */
package unnamed;

import android.view.View;

import app.main.ui.common.widget.SelectionPanel;
import kotlin.jvm.internal.Intrinsics;

public final class StateClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        int i = this.type;
        if (i == 0) {
            SelectionPanel.SelectionListener selectionListener = ((SelectionPanel) target).listener;
            if (selectionListener != null) {
                selectionListener.onSelect(0);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else if (i == 1) {
            SelectionPanel.SelectionListener selectionListener = ((SelectionPanel) target).listener;
            if (selectionListener != null) {
                selectionListener.onSelect(0);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else if (i == 2) {
            SelectionPanel.SelectionListener selectionListener = ((SelectionPanel) target).listener;
            if (selectionListener != null) {
                selectionListener.onSelect(1);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // Codes outside 0 to 2 throw a NullPointerException when clicked, not when the
            // listener is built.
            throw null;
        }
    }

    public StateClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
