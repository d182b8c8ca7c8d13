/*
 * Supplies usage definitions and grades their measured speeds. loadUsagesData prefers JSON stored
 * under the key usages.json in the shared SettingsStore preferences, and otherwise parses the
 * bundled raw resource through UsagesJsonParser. getVisibleUsages filters that data, and
 * computeQuality turns criteria expressions into a Quality grade. One shared instance is reached
 * through getInstance.
 */
package app.resource.ids;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.orange.labs.mrusagequality.model.Quality;
import com.orange.labs.mrusagequality.model.Usage;
import com.orange.labs.mrusagequality.model.UsageQuality;
import com.orange.labs.mrusagequality.tools.criteriaParser.ComputingWithValueZeroException;

import app.diag.ota.DeviceUtils;
import app.usages.json.UsagesJsonParser;
import app.usages.model.UsagesResponse;
import app.usages.prefs.SettingsStore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UsageRepository {

    public Context context;

    public UsagesResponse cachedUsages = null;
    public List<Usage> usages = null;

    public UsageRepository(Context context) {
        this.context = context;
    }

    public static UsageRepository instance;

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized UsageRepository getInstance(Context context) {
        if (instance == null) {
            instance = new UsageRepository(context);
        }
        return instance;
    }
    public UsagesResponse loadUsagesData() {
        if (SettingsStore.getInstance(context).preferences.contains("usages.json")) {
            // cachedUsages is assigned only on this path; the raw-resource path below returns a
            // fresh parse and leaves it untouched.
            cachedUsages = new GsonBuilder().disableHtmlEscaping().create().fromJson(SettingsStore.getInstance(context).preferences.getString("usages.json", null), UsagesResponse.class);
            return cachedUsages;
        }
        InputStream is = context.getResources().openRawResource(MiscIds.usages);
        return UsagesJsonParser.parse(new InputStreamReader(is));
    }

    /**
     * The good expression wins over the medium one, so when both hold the result is GOOD; if
     * either evaluation throws ComputingWithValueZeroException the result is NOT_COMPUTED.
     */
    public Quality computeQuality(String goodCriteria, String averageCriteria, long nominalTime, long bestTime, long p95time) {
        Quality quality;
        try {
            boolean bIsGood = DeviceUtils.evaluateCriteriaExpression(goodCriteria,bestTime,p95time,nominalTime);
            boolean bIsMedium = DeviceUtils.evaluateCriteriaExpression(averageCriteria, bestTime, p95time, nominalTime);
            if (bIsGood == true) {
                quality = Quality.GOOD;
            } else if (bIsMedium == true) {
                quality = Quality.MEDIUM;
            } else {
                quality = Quality.BAD;
            }
        } catch (ComputingWithValueZeroException e) {

            quality = Quality.NOT_COMPUTED;
        }
        return quality;
    }

    public List<Usage> getVisibleUsages() {
        usages = new ArrayList<>();
        UsagesResponse usagesResponse = loadUsagesData();
        // A null response, such as from a failed raw parse, yields an empty list; the usages field
        // is replaced on every call.
        if (usagesResponse != null) {
            for (Usage usage : loadUsagesData().usages) {
                UsageQuality usageQuality = usage.mSpeedtest;
                // Usages without speedtest quality data, or with that data not marked visible, are
                // dropped.
                if (usageQuality != null && usageQuality.mVisible) {
                    usages.add(usage);
                }
            }
        }
        return usages;
    }
}
