package com.v3d.equalcore.internal.provider.sim.identifier.trigger;

import java.io.Serializable;

/**
 * Released once a trigger message has been handled.
 */
public interface OnDoneCallback extends Serializable {

    void done();
}
