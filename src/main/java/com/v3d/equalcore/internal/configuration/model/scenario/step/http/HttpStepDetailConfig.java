/*
 * Holds the settings of one HTTP throughput step: network generation, transfer size, timeout,
 * type, socket count, direction and URL. The first constructor copies them from a server-side
 * Throughputtesturl, and the second takes them directly. All fields are final, so nothing changes
 * them after construction. Being Serializable, instances can be written out with Java
 * serialization.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step.http;

import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickThroughputStepDetailTechnology;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.server.model.steps.Throughputtesturl;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;

import java.io.Serializable;

public class HttpStepDetailConfig implements Serializable, EQOnClickThroughputStepDetailTechnology {

    /**
     * Socket count, returned by both getNbSockets and getSocket.
     */
    public final int mSocket;
    public final String mUrl;
    public final int mSize;
    public final EQDirection mDirection;
    public final int mType;
    public final int mTimeout;
    /**
     * Network generation, returned by both getNetworkNorms and getTechnology.
     */
    public final EQNetworkDetailedGeneration mNetworkNorms;

    public HttpStepDetailConfig(Throughputtesturl throughputTestUrl) {
        mNetworkNorms = throughputTestUrl.getBearer();
        mSize = throughputTestUrl.getSize();
        mTimeout = throughputTestUrl.getTimeout();
        mType = throughputTestUrl.getType();
        mSocket = throughputTestUrl.getSocket();
        mDirection = throughputTestUrl.getDirection();
        mUrl = throughputTestUrl.getUrl();
    }

    public EQDirection getDirection() {
        return mDirection;
    }

    public int getNbSockets() {
        return mSocket;
    }

    public EQNetworkDetailedGeneration getNetworkNorms() {
        return mNetworkNorms;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    public int getSocket() {
        return mSocket;
    }

    /**
     * Gives the same value as getUrl, which it calls instead of reading mUrl itself.
     */
    public String getStepUrl() {
        return getUrl();
    }

    public EQNetworkDetailedGeneration getTechnology() {
        return mNetworkNorms;
    }

    public int getTimeOut() {
        return mTimeout;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Arguments come in this order: generation, size, timeout, type, socket, direction, URL. This
     * differs from the field order, and the four consecutive ints are easy to swap because the
     * compiler cannot tell them apart.
     */
    public HttpStepDetailConfig(EQNetworkDetailedGeneration pNetworkNorms, int pSize, int pTimeout, int pType, int pSocket, EQDirection pDirection, String pUrl) {
        mNetworkNorms = pNetworkNorms;
        mSize = pSize;
        mTimeout = pTimeout;
        mType = pType;
        mSocket = pSocket;
        mDirection = pDirection;
        mUrl = pUrl;
    }
}
