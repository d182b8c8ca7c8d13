package com.v3d.equalcore.internal.provider.events;

import java.util.List;

/**
 * Called when tethering status changed.
 */
public final class TetheringStatusChanged extends DefaultEvent {

    /**
     * Final and set once, so the reported tethering state cannot change after the event is built.
     */
    public final boolean mIsEnabled;

    /**
     * This boolean indicates if tethering status is enabled.
     * @param isEnabled state of tethering.
     */
    public TetheringStatusChanged(final boolean isEnabled,
                                  final List<String> mTetheredInterfaces) {
        mIsEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }
}
