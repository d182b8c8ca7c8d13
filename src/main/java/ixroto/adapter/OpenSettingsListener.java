package ixroto.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * A listener opening the system settings of the given package.<br>
 * Used to open the settings panel for details of the disabled package with the given name.
 */
public class OpenSettingsListener implements View.OnClickListener {
    /**
     * The context used to start settings is taken from the holder's item view at click time.
     */
    public final IxroToAdapter.AppViewHolder holder;
    public final String packageName;

    /**
     * Create a new <code>OpenSettingsListener</code> instance.<br>
     *
     * @param holder The view holder whose context starts the settings screen.
     * @param packageName The {@link String} holding the package name to display the app settings for.
     */
    public OpenSettingsListener(final IxroToAdapter.AppViewHolder holder, final String packageName) {
        this.holder = holder;
        this.packageName = packageName;
    }

    /**
     * Method called when the registered view is clicked.<br>
     * It opens up the system settings intent to display the defined application's informations,
     * or the applications list if that screen is not available.<br>
     *
     * @param view The view to which the listener is registered.
     */
    @Override
    public void onClick(final View view) {
        try {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The details screen expects the target as a "package:" URI. A bare package name would
            // not select the app.
            intent.setData(Uri.parse("package:" + this.packageName));
            this.holder.itemView.getContext().startActivity(intent);
        }
        // If an exception occurs
        catch (ActivityNotFoundException e) {
            // This falls back to the application list when the details screen is missing. Any
            // failure of this second start leaves onClick.
            final Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            this.holder.itemView.getContext().startActivity(intent);
        }
    }
}
