/*
 * Base for status screens built from a shared template with a title, icon, icon caption, message,
 * action button and hint. bindViews must run once the view exists and before any setter. Each
 * setter writes through these fields and would throw NullPointerException while they are still
 * null.
 */
package app.pairing.assistant.screens;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.wifiorange.R;

public abstract class PairingStatusFragment extends PairingBaseFragment {

    public TextView titleView;
    public ImageView iconView;
    public TextView iconTextView;
    public TextView messageView;
    public Button actionButton;
    public TextView hintView;

    public void setButton(int labelId, View.OnClickListener listener, int drawableId) {
        // A label id of 0 hides the button and leaves its text, listener and drawable untouched.
        if (labelId == 0) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(labelId);
            actionButton.setOnClickListener(listener);
            // drawableId goes on the left side of the label; 0 means no drawable.
            actionButton.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    public void setIcon(int drawableId) {
        // The image is set even for 0, which clears it, before the view is hidden.
        iconView.setImageResource(drawableId);
        if (drawableId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void setIconSize(int height) {
        // Equal minimum and maximum heights pin the icon to the given pixel height.
        iconView.setMinimumHeight(height);
        iconView.setMaxHeight(height);
    }

    /**
     * The icon text and title setters only ever show their view; nothing here hides them again.
     */
    public void setIconText(int textId) {
        iconTextView.setText(textId);
        iconTextView.setVisibility(View.VISIBLE);
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
    }

    public void bindViews() {
        titleView = (TextView) getView().findViewById(R.id.template_status_title);
        iconView = (ImageView) getView().findViewById(R.id.template_status_icon);
        iconTextView = (TextView) getView().findViewById(R.id.template_status_icon_text);
        messageView = (TextView) getView().findViewById(R.id.template_status_message);
        actionButton = (Button) getView().findViewById(R.id.template_status_button);
        hintView = (TextView) getView().findViewById(R.id.template_status_hint);
    }
}
