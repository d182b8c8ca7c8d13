package app.main.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.SelectableClickListener;

/**
 * Row of choices of which one is selected; a tap selects it and tells the listener its index.
 */
public class SelectionPanel extends LinearLayout {

    public interface SelectionListener {
        void onSelect(int index);
    }

    public LinearLayout layoutContainer;
    public SelectionListener listener;
    public int selectedIndex = -1;

    public SelectionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutContainer = this;
    }

    /** Adds one choice per label, each selecting its index when tapped. */
    public void setChoices(CharSequence... labels) {
        layoutContainer.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            TextView choice = new TextView(getContext());
            choice.setText(labels[i]);
            choice.setOnClickListener(new SelectableClickListener(0, i, this));
            layoutContainer.addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public View getSelectedView() {
        return selectedIndex < 0 ? null : layoutContainer.getChildAt(selectedIndex);
    }
}
