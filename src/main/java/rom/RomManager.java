/*
 * Process-wide entry point for ROM checks: a lazily created singleton that caches whether the ROM
 * is Orange and runs the new-version lookup off the main thread.
 */
package rom;

import android.content.Context;
import android.os.Looper;

import com.orange.labs.diagmobile.sdk.rom.utils.RunOnMainThreadException;

public class RomManager {
    public static final String TAG = "DGM_SDK_" + RomManager.class.getSimpleName();
	public static RomManager instance = null;
	public Boolean orange = null;
	
	public Context context;
	
	public interface RomCallback {
	}
	
	/**
	 * Later calls reuse the instance and only replace its context; the cached orange value is
	 * kept.
	 */
	public static RomManager getInstance(Context context) {
		if (instance == null) {
			instance = new RomManager(context);
		} else {
			instance.context = context;
		}

		return instance;
	}
	
	public RomManager(Context ctx) {
		context = ctx;
	}

	public boolean isOrangeRom() {
		if (orange == null) {
			orange = RomDetector.isOrange(context);
		}
		
		String logMessage = "* ROM Orange ? " + orange;
		return orange;
	}
	
	public RomResult getNewVersionSync() {
		// A call from the main looper's thread throws instead of blocking the UI.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			String errorMessage = "API _getRomOrangeNewVersionSync_ must NOT be invoked from UI thread";
			RunOnMainThreadException threadEx = new RunOnMainThreadException(errorMessage);
			String logMessage = "getRomOrangeNewVersionSync() : " + threadEx;
			throw threadEx;
		}
		if (!isOrangeRom()) return new RomResult(false, "non_orange_rom", null);
		return RomDetector.getRomInfo(context);
	}
}
