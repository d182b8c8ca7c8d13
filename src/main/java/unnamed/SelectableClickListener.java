/*
 * Handles taps on entries of a SelectionPanel, with a type code choosing the behaviour and an
 * index naming the entry. Type 0 stores the index as the panel's selectedIndex and clears the
 * selected state of every child in its layoutContainer. It then marks the tapped view selected and
 * reports the index to the panel's listener. Type 1 only reports the index. A missing container or
 * listener raises a NullPointerException instead of being skipped.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import app.main.ui.common.widget.SelectionPanel;
import kotlin.jvm.internal.Intrinsics;

public final class SelectableClickListener implements View.OnClickListener {
    public final int type;
    public final int index;
    public final Object target;

    @Override
    public final void onClick(View view) {
        int i = this.type;
        if (i == 0) {
            SelectionPanel selectionPanel = (SelectionPanel) target;
            // selectedIndex is set before the container is checked, so it changes even when a
            // missing container then throws.
            selectionPanel.selectedIndex = index;
            LinearLayout linearLayout = selectionPanel.layoutContainer;
            if (linearLayout != null) {
                // childCount holds the last valid child index, so three children give 0 to 2. An
                // empty container gives -1 and skips the loop.
                int childCount = linearLayout.getChildCount() - 1;
                if (childCount >= 0) {
                    for (int counter = 0; counter <= childCount; counter++) {
                        SelectionPanel selectionPanel2 = (SelectionPanel) target;
                        LinearLayout linearLayout2 = selectionPanel2.layoutContainer;
                        if (linearLayout2 != null) {
                            View childAt = linearLayout2.getChildAt(counter);
                            Intrinsics.checkExpressionValueIsNotNull(childAt, "layoutContainer!!.getChildAt(counter)");
                            childAt.setSelected(false);
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                }
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                // Selecting after the clearing loop leaves the tapped view selected even if it was
                // one of the children just cleared.
                view.setSelected(true);
                SelectionPanel.SelectionListener selectionListener = ((SelectionPanel) target).listener;
                if (selectionListener != null) {
                    selectionListener.onSelect(index);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else if (i == 1) {
            SelectionPanel.SelectionListener selectionListener = ((SelectionPanel) target).listener;
            if (selectionListener != null) {
                selectionListener.onSelect(index);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // Type codes other than 0 or 1 throw a NullPointerException.
            throw null;
        }
    }

    public SelectableClickListener(int type, int index, Object target) {
        this.type = type;
        this.index = index;
        this.target = target;
    }
}
