package app.common.ui.helpers;

import android.view.View;

import app.pairing.assistant.screens.PairingStatusFragment;

/**
 * Fills the status template of a pairing screen.
 */
public final class StringUtils {

    /**
     * Shows the title, picture and message on the screen's template; returns the screen view so
     * the caller can announce the new content.
     */
    public static View showTemplate(PairingStatusFragment fragment, int titleRes, int iconRes, int messageRes) {
        fragment.setTitle(titleRes);
        fragment.setIcon(iconRes);
        fragment.messageView.setText(messageRes);
        fragment.messageView.setVisibility(View.VISIBLE);
        return fragment.getView();
    }
}
