package ixroto.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.snackbar.Snackbar;
import com.orange.essentials.ixroto.model.IxroToSection;

import com.orange.wifiorange.R;
import app.ixroto.sdk.core.data.IxroToApplication;
import app.imageloader.volley.RequestQueueManager;
import app.ixroto.manager.IxroToManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions given by the RecyclerView index straight into items, a flat list of section headers
 * each followed by its applications.
 */
public class IxroToAdapter extends RecyclerView.Adapter {

    // A wrapper object for the sections and apps
    public final List<Object> items = new ArrayList<>();
    /**
     * Held by reference as passed. Later edits to this list reach items only through another
     * setSections call.
     */
    public ArrayList<IxroToSection> sections;
    // To avoid multiple clicks
    public long lastClickTime = 0;

    //--------------------------------------------------------------------------------
    // Constructor methods
    //--------------------------------------------------------------------------------

    /**
     * Creates a new, empty Apps+ adapter; items are given through {@link #setSections(ArrayList)}.<br>
     * The adapter holds, for each {@link IxroToSection}, the latter, followed by each of its {@link IxroToApplication}. <br>
     * When the {@link RecyclerView} will ask for displaying an item at a specific position, the latter will then automatically be bound to the appropriate {@link BaseViewHolder} depending on the
     * result of {@link #getItemViewType(int)}. <br>
     * Therefore, using a single {@link RecyclerView.Adapter} allow to change the corresponding view depending on the type of the item to display (section or app cell), which make this Adapter an
     * multi-view one.
     *
     * @param sections An array of sections and their applications.
     */
    public IxroToAdapter(final ArrayList<IxroToSection> sections) {
        setSections(sections);
    }

    //--------------------------------------------------------------------------------
    // Management of wrapped sections list methods
    //--------------------------------------------------------------------------------

    public void setSections(final ArrayList<IxroToSection> sections) {
        this.sections = sections;
        // Clearing before the null check means a null argument empties the adapter. No change
        // notification is sent here, so the caller must notify the RecyclerView itself.
        this.items.clear();

        if(this.sections == null) {
            return;
        }

        // Fills the list with sections and corresponding apps
        for(IxroToSection section : this.sections) {
            // Only a section whose type is "section" gets a header row; other sections add their
            // apps alone. type must be non-null because equals is called on it.
            if (section.type.equals("section")) {
                this.items.add(section);
            }

            // ixroToApplications must be non-null, or addAll throws NullPointerException.
            this.items.addAll(section.ixroToApplications);
        }
    }

    //--------------------------------------------------------------------------------
    // Overridden Adapter abstract methods
    //--------------------------------------------------------------------------------

    /**
     * Gets the number of items.
     *
     * @return The number of sections and their applications.
     */
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Gets the view type associated with the element at the given position.
     *
     * @param position The position for which type will be retrieved.
     * @return The type of the element at the given position.
     */
    @Override
    public int getItemViewType(final int position) {
        final Object object = this.items.get(position);

        if (object instanceof IxroToSection) {
            // These numbers must match the cases in onCreateViewHolder. Type 0 gets no holder
            // there.
            return 1;
        }
        else if (object instanceof IxroToApplication) {
            return 2;
        }

        return 0;
    }

    /**
     * Binds the data of a specific {@link IxroToSection} or {@link IxroToApplication} depending on the view type at the given position.
     *
     * @param holder   The {@link RecyclerView.ViewHolder} for the requested position.
     * @param position The position to bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder, so the cast holds. The check only skips a
        // null holder.
        final BaseViewHolder baseHolder = ((BaseViewHolder)holder);

        if(baseHolder != null) {
            baseHolder.bind(position);
        }
    }

    /**
     * Creates a new {@link RecyclerView.ViewHolder} depending of the requested view type.
     *
     * @param parent   The {@link ViewGroup} in which the new view is added after being bound to an adapter position.
     * @param viewType The type which will be used to create the view holder.
     * @return A brand new view holder filled with the requested view layout, or null for an unknown type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        BaseViewHolder viewHolder = null;

        switch(viewType) {
            case 1: {
                // attachToRoot is false because the RecyclerView attaches the row itself.
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixroto_section_layout, parent, false);
                viewHolder = new SectionViewHolder(rowView);

                break;
            }

            case 2: {
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixroto_application_layout, parent, false);
                viewHolder = new AppViewHolder(rowView);

                break;
            }
        }

        return viewHolder;
    }

    //--------------------------------------------------------------------------------
    // Section list item and view management methods
    //--------------------------------------------------------------------------------

    /**
     * Defines the base behaviour and shared methods of any item view holder with a Apps+ cell.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        // Class constructor
        public BaseViewHolder(final View itemView) {
            super(itemView);
        }

        // Method overridden by subclasses
        public abstract void bind(final int position);
    }

    /**
     * The specialized apps view holder class. It handles handles the application cell business logic.
     */
    public class AppViewHolder extends BaseViewHolder {
        // Graphic items of an app holder
        public final TextView titleView;
        public final TextView descView;
        public final NetworkImageView imageView;
        public final Button shareButton;
        public final Button obtainButton;
        public final CardView cardView;

        /**
         * Rewritten on every bind because holders are recycled across positions. The obtain
         * listener reads it at click time.
         */
        public Boolean installed = false;

        //----------------------------------------------------------------------------
        // Constructor methods
        //----------------------------------------------------------------------------

        /**
         * Class constructor. Finds the corresponding layout views.
         *
         * @param itemView The view to bind this holder to.
         */
        public AppViewHolder(final View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.ap_ixroto_app_title);
            this.descView = itemView.findViewById(R.id.ap_ixroto_app_desc);
            this.imageView = itemView.findViewById(R.id.ap_ixroto_cell_image);
            this.shareButton = itemView.findViewById(R.id.ap_ixroto_app_button_share);
            this.obtainButton = itemView.findViewById(R.id.ap_ixroto_app_button_obtain);
            this.cardView = itemView.findViewById(R.id.ap_ixroto_cell_card_view);
        }

        //----------------------------------------------------------------------------
        // Common instance methods
        //----------------------------------------------------------------------------

        /**
         * Binds the data of a specific {@link IxroToApplication} at the given position.<br>
         * The application cell gets filled with the data each field from the application at this position.<br>
         * It also handles the displaying of an image retrieved from an url.<br>
         * It also dynamically handles the logic for changing the button action depending on whether the given app is already installed or not.
         *
         * @param position The position to bind.
         */
        @Override
        public void bind(final int position) {
            // The cast holds only because type 2 is always bound to an AppViewHolder.
            final IxroToApplication app = (IxroToApplication) items.get(position);

            this.titleView.setText(app.name);
            this.descView.setText(app.description);
            this.cardView.setContentDescription(app.name);

            this.imageView.setContentDescription(app.name);

            this.shareButton.setContentDescription(this.itemView.getContext().getString(R.string.ixroto_app_cell_share_title) + " " + app.name);

            final String packageName = app.packageName;
            // The app is installed when the package manager knows its package
            final PackageManager packageManager = this.itemView.getContext().getPackageManager();
            boolean isInstalled = true;
            try {
                // getPackageInfo throws NameNotFoundException for a package the package manager
                // does not know. That exception alone marks the app as not installed.
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            }
            catch (PackageManager.NameNotFoundException e) {
                isInstalled = false;
            }
            this.installed = isInstalled;

            if (this.installed) {
                this.obtainButton.setText(R.string.ixroto_app_cell_installed);
                this.obtainButton.setContentDescription(this.itemView.getContext().getString(R.string.ixroto_app_cell_installed) + " " + app.name);
            }
            else {
                this.obtainButton.setText(R.string.ixroto_app_cell_obtain);
                this.obtainButton.setContentDescription(this.itemView.getContext().getString(R.string.ixroto_app_cell_obtain) + " " + app.name);
            }

            final String imageUrl = app.iconUrl;

            if (imageUrl != null && !imageUrl.equals("")) {
                final RequestQueueManager requestManager = RequestQueueManager.getInstance(this.itemView.getContext());
                this.imageView.setImageUrl(imageUrl, requestManager.imageLoader);
                this.imageView.setDefaultImageResId(R.drawable.ixroto_ic_app_logo_placeholder);
                this.imageView.setErrorImageResId(R.drawable.ixroto_ic_app_logo_placeholder);
            }
            else {
                this.imageView.setImageUrl(null, RequestQueueManager.getInstance(this.itemView.getContext()).imageLoader);
            }

            // Listeners are replaced on each bind, so a recycled holder always acts on the app at
            // its current position.
            this.obtainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String packageName = app.packageName;

                    if (installed) {
                        PackageManager packageManager = itemView.getContext().getPackageManager();
                        // This returns null for a package with no launcher activity. Whatever
                        // startActivity then throws lands in the broad catch below.
                        Intent launchIntent = packageManager.getLaunchIntentForPackage(app.packageName);

                        try {
                            itemView.getContext().startActivity(launchIntent);
                        }
                        // If an exception occurs
                        catch (Exception e) {
                            // A disabled app cannot be launched; offer to open its settings instead
                            Boolean disabled;
                            try {
                                // Disabled by the system or by the user both count.
                                // getApplicationEnabledSetting throws IllegalArgumentException for
                                // an unknown package, which is read as not disabled.
                                disabled = packageManager.getApplicationEnabledSetting(packageName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                                        || packageManager.getApplicationEnabledSetting(packageName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
                            }
                            catch (IllegalArgumentException unknownPackage) {
                                disabled = Boolean.FALSE;
                            }
                            if (disabled) {
                                Snackbar
                                        .make(itemView, R.string.ixroto_disabled_snackbar_text, Snackbar.LENGTH_LONG)
                                        .setAction(R.string.ixroto_disabled_snackbar_action, new OpenSettingsListener(AppViewHolder.this, packageName))
                                        .show();
                            } else {
                                showErrorSnackbar(R.string.ixroto_launch_error_snackbar_text);
                            }
                        }

                        // The stats listener is told on every click of an installed app, whether
                        // or not the launch succeeded.
                        IxroToManager.getInstance().getStatsListener().onStoreOpen(app.packageName);

                    } else {
                        openStore(AppViewHolder.this, app);

                        // Track store opening
                        IxroToManager.getInstance().trackStat("store", app.packageName);
                        IxroToManager.getInstance().getStatsListener().onStoreOpen(app.packageName);

                    }
                }
            });
            this.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A card click always goes to the store, even for an installed app.
                    openStore(AppViewHolder.this, app);

                    // Track store opening
                    IxroToManager.getInstance().trackStat("store", app.packageName);
                    IxroToManager.getInstance().getStatsListener().onStoreOpen(app.packageName);
                }
            });
            this.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // lastClickTime belongs to the adapter, so one share blocks shares from every
                    // cell for 1200 ms. Clicks at 1000 and 2100 ms share once; a click at 2200 ms
                    // shares again.
                    final long now = System.currentTimeMillis();

                    // Ensures that several clicks does not cause multiple sharings
                    if (now - lastClickTime < 1200) {
                        return;
                    }
                    lastClickTime = now;

                    final String intentTitle = itemView.getContext().getString(R.string.ixroto_app_cell_share_title);
                    String content;

                    // A null or empty name falls back to the text without a name. A null storeUrl
                    // is appended as the text "null".
                    if (app.name != null && !app.name.equalsIgnoreCase("")) {
                        content = itemView.getContext().getString(R.string.ixroto_app_share, app.name) + " " + app.storeUrl;
                    } else {
                        content = itemView.getContext().getString(R.string.ixroto_app_share_default) + " " + app.storeUrl;
                    }

                    // This is reported before the chooser starts, so a share that fails to open is
                    // counted too. The "shared" stat below is counted the same way.
                    IxroToManager.getInstance().getStatsListener().onAppShared(app.packageName);

                    final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, content);

                    try {
                        itemView.getContext().startActivity(Intent.createChooser(sendIntent, intentTitle));
                    }
                    // If an exception occurs
                    catch (Exception e) {
                        showErrorSnackbar(R.string.ixroto_share_error_snackbar_text);
                    }

                    // Track sharing
                    IxroToManager.getInstance().trackStat("shared", app.packageName);
                }
            });

        }

        //----------------------------------------------------------------------------
        // Final utility methods
        //----------------------------------------------------------------------------

        /**
         * Method handling the opening of the store at an application page.
         *
         * @param holder The current view holder.
         * @param app    The application associated with this view holder.
         */
        public static void openStore(final AppViewHolder holder, final IxroToApplication app) {
            try {
                holder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.storeUrl)));
            }
            // If no activity can handle the application's store link
            catch (ActivityNotFoundException e) {
                // This runs only when no activity handles storeUrl. The sibling catch below does
                // not cover code inside this catch, so the fallback handles its own failure.
                try {
                    holder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName)));
                }
                catch (Exception fallbackError) {
                    holder.showErrorSnackbar(R.string.ixroto_store_error_snackbar_text);
                }
            }
            // If another exception occurred
            catch (Exception e) {
                holder.showErrorSnackbar(R.string.ixroto_store_error_snackbar_text);
            }
        }

        /**
         * Displays a {@link Snackbar} with the specified message res id.
         *
         * @param messageId The message resource id to display in the Snackbar.
         */
        public final void showErrorSnackbar(final int messageId) {
            Snackbar.make(this.itemView, messageId, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The specialized sections view holder class. It handles handles the section cell business logic.
     */
    public class SectionViewHolder extends BaseViewHolder {
        // Graphic items of a section holder
        public final TextView titleView;

        //----------------------------------------------------------------------------
        // Constructor methods
        //----------------------------------------------------------------------------

        /**
         * Class constructor. Finds the corresponding layout view.
         *
         * @param itemView The view to bind this holder to.
         */
        public SectionViewHolder(final View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.ap_ixroto_section_title);
        }

        //----------------------------------------------------------------------------
        // Common publics methods
        //----------------------------------------------------------------------------

        /**
         * Binds the data of a specific {@link IxroToSection} at the given position.<br>
         * The section cell gets filled with the description of the section at this position.<br>
         *
         * @param position The position to bind.
         */
        @Override
        public void bind(final int position) {
            // The cast holds only because type 1 is always bound to a SectionViewHolder.
            final String title = ((IxroToSection) items.get(position)).desc;

            this.titleView.setText(title);
        }
    }
}
