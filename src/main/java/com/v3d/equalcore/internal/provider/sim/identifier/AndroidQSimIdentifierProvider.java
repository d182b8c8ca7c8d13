package com.v3d.equalcore.internal.provider.sim.identifier;

import android.content.Context;
import android.os.Build;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.utils.OptionalValue;

/**
 * SimIdentifier provider for Android Q
 */
public class AndroidQSimIdentifierProvider extends SimInfoManager {
    /**
     * Constructor
     * @param context Context
     * @param kpiAnonymousFilter Anonymizer
     */
    public AndroidQSimIdentifierProvider(Context context, KpiAnonymousFilter kpiAnonymousFilter) {
        super(context, kpiAnonymousFilter);
    }

    /**
     * Retrieve active SimIdentifier
     * @return SimIdentifier optional value
     */
    @Override
    public OptionalValue<SimIdentifier> getActiveSim() {
        // From Android 10 on, use an empty value
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and above the inherited lookup is skipped, and callers always get
            // SimIdentifier.empty.
            return new OptionalValue<>(SimIdentifier.empty);
        }
        // Below Android 10 the SimInfoManager lookup runs unchanged.
        return super.getActiveSim();
    }

}
