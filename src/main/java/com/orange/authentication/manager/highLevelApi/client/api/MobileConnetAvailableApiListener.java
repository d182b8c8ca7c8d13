package com.orange.authentication.manager.highLevelApi.client.api;

import com.orange.authentication.manager.ui.MobileConnectActivity;

/** Screens following a Mobile Connect check and authentication. */
public interface MobileConnetAvailableApiListener {
    void available(String displayName);

    void unavailable(boolean flag);

    void started();

    void authentError(MobileConnectActivity.VisibilityData visibilityData);
}
