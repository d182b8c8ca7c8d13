package com.v3d.equalcore.external;

/** Cluster status of the agent. */
public enum ClusterStatus {
    MASTER, SLAVE
}
