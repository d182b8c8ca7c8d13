package com.v3d.equalcore.internal.agent.cluster;

/**
 * Base of the generators deriving a cluster id from a device identifier. The listener is told of
 * each id a generator stores.
 */
public abstract class ClusterIdGenerator {

    public interface ClusterIdListener {
        void onClusterIdChanged(String clusterId);
    }

    /**
     * The hashing algorithm is not available on the device.
     */
    public static class MissingAlgorithmException extends Throwable {
        public MissingAlgorithmException(String message) {
            super(message);
        }
    }

    public final ClusterIdListener clusterIdStore;

    public ClusterIdGenerator(ClusterIdListener clusterIdStore) {
        this.clusterIdStore = clusterIdStore;
    }
}
