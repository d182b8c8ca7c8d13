/*
 * Stores the accepted license and privacy versions, each with the time it was written, in private
 * SharedPreferences. Each update then posts a boot KPI flagged with what changed. A version reads
 * as -1 until it is first stored, and its date reads as null. start and stop hold no state and do
 * nothing.
 */
package com.v3d.equalcore.internal.agreement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.v3d.equalcore.external.manager.EQAgreementManager;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.Component;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.DefaultConfig;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;

/**
 * Class which hold implementation of the agreement manager
 */
public class AgreementManager extends AbstractManager<DefaultConfig> implements EQAgreementManager, Component
{

    // Keys for shared preferences
    private static final String PREFS_NAME = "com.v3d.equalcore.versioning";

    private static final String KEY_LICENSE_VERSION = "license_version";

    private static final String KEY_LICENSE_VERSION_DATE = "license_version_date";

    private static final String KEY_PRIVACY_VERSION = "privacy_version";

    private static final String KEY_PRIVACY_VERSION_DATE = "privacy_version_date";

    // Shared preferences
    public final SharedPreferences mSharedPreferences;

    /**
     * Used only by sendBootFlagKpi, to build the boot KPI and to reach the registry it is posted
     * to.
     */
    public final ProviderService mKpiProviderService;

    public AgreementManager(Context context, ProviderService kpiProviderService)
    {
        super(context, new DefaultConfig());
        // MODE_PRIVATE keeps the versioning file readable only by this app.
        mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mKpiProviderService = kpiProviderService;
    }

    @Override
    public String getName()
    {
        return "agreement_manager";
    }

    @Override
    public void start()
    {
        // Nothing to do here
    }

    @Override
    public void stop(EQKpiEvents sys)
    {
        // Do nothing
    }

    @Override
    public boolean hasLicenseUpdate(int acceptedVersion)
    {
        int currentVersion = getLicenseVersion();
        // Strictly greater: stored 2 with accepted 3 gives true, and accepted 2 gives false. With
        // nothing stored the current value is -1, so any accepted version of 0 or more counts as
        // an update.
        return acceptedVersion > currentVersion;
    }

    public Long getLicenseDate()
    {
        // The contains check makes an unset date come back as null instead of the fallback passed
        // to getLong.
        return mSharedPreferences.contains(KEY_LICENSE_VERSION_DATE) ? mSharedPreferences.getLong(KEY_LICENSE_VERSION_DATE,
                System.currentTimeMillis()) : null;
    }

    @Override
    public int getLicenseVersion()
    {
        // -1 means no license version has been stored yet.
        return mSharedPreferences.getInt(KEY_LICENSE_VERSION, -1);
    }

    @Override
    public boolean hasPrivacyUpdate(int acceptedVersion)
    {
        int currentVersion = getPrivacyVersion();
        return acceptedVersion > currentVersion;
    }

    public Long getPrivacyDate()
    {
        return mSharedPreferences.contains(KEY_PRIVACY_VERSION_DATE) ? mSharedPreferences.getLong(KEY_PRIVACY_VERSION_DATE,
                System.currentTimeMillis()) : null;
    }

    @Override
    public int getPrivacyVersion()
    {
        return mSharedPreferences.getInt(KEY_PRIVACY_VERSION, -1);
    }

    @Override
    public void updateLicenseVersion(int newVersion)
    {
        // Version and date go into one editor and are written together. apply updates the
        // in-memory values at once and writes to disk in the background. The KPI is sent only
        // after the values are stored.
        mSharedPreferences.edit().putInt(KEY_LICENSE_VERSION, newVersion).putLong(KEY_LICENSE_VERSION_DATE, System.currentTimeMillis()).apply();
        sendBootFlagKpi(EQBootFlag.LICENSE_CHANGED);
    }

    @Override
    public void updatePrivacyVersion(int newVersion)
    {
        // Same pattern as the license update, with the privacy keys and the PRIVACY_CHANGED flag.
        mSharedPreferences.edit().putInt(KEY_PRIVACY_VERSION, newVersion).putLong(KEY_PRIVACY_VERSION_DATE, System.currentTimeMillis()).apply();
        sendBootFlagKpi(EQBootFlag.PRIVACY_CHANGED);
    }

    /**
     * Method to send boot kpi
     *
     * @param flag the Boot flag
     */
    private void sendBootFlagKpi(EQBootFlag flag)
    {
        // The envelope bundle marks this KPI as not being a result.
        Bundle bundle = new Bundle();
        //Build envelope bundle
        bundle.putSerializable("isResult", Boolean.FALSE);
        // The same registry supplies the user metrics manager for the KPI and is the target the
        // envelope is posted to.
        ManagerRegistry registry = mKpiProviderService.getTelephonyStore();
        EQBootKpi bootKpi = KpiCollector.getInstance().createBootKpi(
                flag,
                mKpiProviderService,
                registry.getUserMetricsManager());
        //Create Envelope
        Envelope kpiBoot = new KpiEnvelope(bootKpi, bundle);
        KpiEnvelopeDispatcher.postEnvelope(kpiBoot, registry);
    }
}
