/*
 * Component with one method that takes a HandsFreeCallback and returns an AsyncTaskBase task
 * object.
 */
package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.internal.handsfreedetection.HandsFreeCallback;
import com.v3d.equalcore.internal.utils.executor.AsyncTaskBase;

public interface HandsFreeManager extends Component {

    AsyncTaskBase getHandsFreeInfo(HandsFreeCallback callback);

}
