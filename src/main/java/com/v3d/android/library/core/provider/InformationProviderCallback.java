package com.v3d.android.library.core.provider;

/** Base of the callbacks an InformationProvider notifies. */
public interface InformationProviderCallback {
}
