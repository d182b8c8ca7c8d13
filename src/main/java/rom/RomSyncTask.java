/*
 * Runnable that, when run, starts a RomUpdateChecker.NewVersionFetchTask with the stored context
 * and callback.
 */
package rom;

import android.content.Context;

public final class RomSyncTask implements Runnable {
	public final RomManager.RomCallback callback;
	public final Context context;

	public RomSyncTask(Context context, RomManager.RomCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		(new RomUpdateChecker.NewVersionFetchTask(context, callback)).execute();
	}
}
