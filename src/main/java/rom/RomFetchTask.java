/*
 * Runnable that, when run, starts a RomUpdateChecker.PostInfoTask with the stored context and
 * callback.
 */
package rom;

import android.content.Context;

public final class RomFetchTask implements Runnable {
	public final RomManager.RomCallback callback;
	public final Context context;

	public RomFetchTask(Context context, RomManager.RomCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		(new RomUpdateChecker.PostInfoTask(context, callback)).execute();
	}
}
