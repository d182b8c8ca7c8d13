package com.v3d.equalcore.internal.utils.ip.collector;

import androidx.annotation.Nullable;

import com.v3d.equalcore.internal.utils.ip.IpModel;

/**
 * Receives the result of an IP collection (null when none could be collected).
 */
public interface IpCollectCallback {

    void onCollectIsDone(@Nullable IpModel ipModel);
}
