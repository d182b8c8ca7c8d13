package com.v3d.equalcore.internal.kpi.rawdata;

/**
 * Raw throughput sample of an HTTP transfer, with the number of sockets the test opens.
 */
public class EQHttpRawData extends EQThroughputRawData {

    public static final long serialVersionUID = 1L;

    public int getNbSockets() {
        return mNbSockets;
    }

    public void setNbSockets(int nbSockets) {
        mNbSockets = nbSockets;
    }
}
