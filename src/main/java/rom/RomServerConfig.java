/*
 * Singleton holding the ROM server URL, which starts from a string resource and can be replaced
 * through setServerUrl.
 */
package rom;

import android.content.Context;
import android.text.TextUtils;

import app.resources.StringIds;

public class RomServerConfig {
	public static final String TAG = "DGM_SDK_" + RomServerConfig.class.getSimpleName();
	public static RomServerConfig instance = null;

	public Context context;
	public String serverUrl = "";


	/**
	 * An existing instance keeps its URL; only its context is replaced.
	 */
	public static RomServerConfig getInstance(Context context) {
		if (instance == null) {
			instance = new RomServerConfig(context);
		} else {
			instance.context = context;
		}

		return instance;
	}

	public RomServerConfig(Context ctx) {
		context = ctx;

		String defUrl = context.getResources().getString(StringIds.dgm_sdk_rom_server_url);
		this.setServerUrl(defUrl);
	}

	/**
	 * Null or empty input throws and leaves the current URL unchanged.
	 */
	public void setServerUrl(String serverUrl) {
		if (serverUrl == null) throw new NullPointerException("ROM Server Url cannot be null");
		if (TextUtils.isEmpty(serverUrl)) throw new RuntimeException("ROM Server Url cannot be empty");
		this.serverUrl = serverUrl;
	}

}
