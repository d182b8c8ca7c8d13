/*
 * Decides whether the device runs an Orange ROM and whether its build information needs posting,
 * and hands the fetching and posting to RomUpdateChecker. The posting decision compares
 * preferences stored by earlier posts with the current Build values. It caches the outcome in
 * RomUpdateChecker.romInfoPostedCache, so later calls skip the preference reads while that value
 * is non-null.
 */
package rom;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.resources.StringIds;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class RomDetector {
	public static final String TAG = "DGM_SDK_" + RomDetector.class.getSimpleName();
			
	/**
	 * Tries three sources in turn: the Build brand, then the product brand on Samsung devices,
	 * then an installed carrier system app; the first match gives true.
	 */
	public static boolean isOrange(Context context) {
		boolean orange = Build.BRAND.toLowerCase(Locale.ENGLISH).contains("orange");
		if (!orange) {
			// .. we may have a samsung rom product brand that contains the name orange
			String product = Build.BRAND.toLowerCase(Locale.ENGLISH).contains("samsung") ? 
					RomUpdateChecker.getProductBrand(context) : null;
			orange = !TextUtils.isEmpty(product) && product.toLowerCase(Locale.ENGLISH).contains("orange");
		}
		if (!orange) {
		    orange = RomUpdateChecker.isCarrierSystemAppInstalled(context);
		}
		return orange;
	}
	
	public static RomResult getRomInfo(Context context) {
		return RomUpdateChecker.checkNewRom(context);
	}
	
	public static RomResult canPostRomInfo(Context ctx, boolean shouldTake) {
		// When shouldTake is true, the check is skipped and the info is always posted.
		if (!shouldTake) {
			ArrayList<String> postedProps = null;
			// cache here !
			if (RomUpdateChecker.romInfoPostedCache == null) {
				boolean take = false;
				boolean propsPostedSynced = false;
				try {					
					// take this rom if any Build property is different from the one that was posted before
						JSONArray postedPropsJSON = new JSONArray();
				try {
					
						SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(ctx);
						
						String postedPropsString = pm.getString(ctx.getString(StringIds.dgm_sdk_key_posted_build_properties), null);
						if (!TextUtils.isEmpty(postedPropsString)) 
				                    postedPropsJSON = new JSONArray(postedPropsString);
					
				} catch (JSONException e) {
				    // Unparsable stored JSON leaves propsPostedSynced false, so the ROM is taken.
				    postedPropsJSON = null;
			}
			postedProps = new ArrayList<String>();
					if (postedPropsJSON != null) {
						for (int i = 0; i < postedPropsJSON.length(); i++) {
			                    postedProps.add(postedPropsJSON.getJSONObject(i).getString("name"));
			                }
			
			                // check if all props can be found in the posted props list
			                propsPostedSynced = true;
						// Every required property name must appear in the stored list; one missing
						// name means the ROM is posted again.
						for (String p : RomUpdateChecker.BuildPropertyList.ROM_BUILD_PROPERTY_NAMES) {
							if (!postedProps.contains(p)) {
								propsPostedSynced = false;
								break;
							}
						}
				}
				} catch (JSONException e) {
				}
				// the rom is taken unless all properties were posted and the fingerprint is unchanged
				SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(ctx);
				String postedFP = pm.getString(ctx.getString(StringIds.dgm_sdk_key_posted_build_fingerprint), null);
				boolean fingerprintsMatch = Build.FINGERPRINT.equals(postedFP);

				// A cached true means post. For example, all names present and an equal
				// fingerprint give !(true && true), which is false, so the call returns
				// rom_already_posted.
				RomUpdateChecker.romInfoPostedCache = take || !(propsPostedSynced && fingerprintsMatch);
			}

			if (!RomUpdateChecker.romInfoPostedCache) return new RomResult(false, "rom_already_posted", null);
		}
        
        return RomUpdateChecker.postRomInfo(ctx);
	}
}
