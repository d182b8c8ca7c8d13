package ixroto.adapter;

import android.view.View;

import app.ixroto.listener.AppListListener;
import app.ixroto.manager.IxroToManager;
import com.orange.essentials.ixroto.frag.IxroToAppGridFragment;

/**
 * A {@link View.OnClickListener} asking the {@link IxroToManager} to refresh the apps data on click.<br>
 * The callback parameter is the {@link AppListListener} handed to the manager.
 */
public class AppGridClickListener implements View.OnClickListener {
    public final AppListListener callback;

    /**
     * The fragment argument is not kept. Only the callback reaches the manager.
     */
    public AppGridClickListener(IxroToAppGridFragment fragment, AppListListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new refresh with the same callback.
        IxroToManager.getInstance().refreshApps(callback);
    }
}
