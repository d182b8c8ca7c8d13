/*
 * Describes one FTP throughput test: bearer technology, login and password, transfer size,
 * timeout, direction and URL. It can be built from the server model Ftptesturl, whose values are
 * copied into final fields through the second constructor. The class implements Serializable with
 * no transient fields, so standard Java serialization writes every field, the credentials
 * included. Several getters are aliases: getStepUrl returns getUrl, and getTechnology returns the
 * same field as getNetworkTechnology.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step.ftp;

import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickThroughputStepDetailTechnology;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.server.model.steps.Ftptesturl;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;

import java.io.Serializable;

/**
 * FTP step detail config
 */
public class FtpStepDetailConfig implements Serializable, EQOnClickThroughputStepDetailTechnology {

    //---------------------------------------------------------
    // Members
    //---------------------------------------------------------
    /**
     * Bearer of FTP test
     */
    public final EQNetworkDetailedGeneration mNetworkTechnology;

    /**
     * Login
     */
    public final String mLogin;

    /**
     * Password
     */
    public final String mPassword;

    /**
     * Size
     */
    public final int mSize;

    /**
     * Timeout
     */
    public final int mTimeout;

    /**
     * Direction
     */
    public final EQDirection mDirection;

    /**
     * URL
     */
    public final String mUrl;


    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------
    public FtpStepDetailConfig(Ftptesturl ftpTestUrl){
        // Reads each value from the server model and forwards it in the second constructor's
        // order: size and timeout come before login and password, which is not the field
        // declaration order. A null ftpTestUrl throws NullPointerException on the first getter
        // call.
        this(ftpTestUrl.getBearer(), ftpTestUrl.getSize(), ftpTestUrl.getTimeout(), ftpTestUrl.getLogin(), ftpTestUrl.getPassword(),ftpTestUrl.getDirection(), ftpTestUrl.getUrl());
    }

    /**
     * Stores each value without any check, so nulls and zero or negative sizes and timeouts are
     * kept as given.
     */
    public FtpStepDetailConfig(EQNetworkDetailedGeneration pNetworkTechnology, int pSize, int pTimeout, String pLogin, String pPassword, EQDirection pDirection, String pUrl) {
        mNetworkTechnology = pNetworkTechnology;
        mLogin = pLogin;
        mPassword = pPassword;
        mSize = pSize;
        mTimeout = pTimeout;
        mDirection = pDirection;
        mUrl = pUrl;
    }

    //---------------------------------------------------------
    // Getters
    //---------------------------------------------------------
    public EQDirection getDirection() {
        return mDirection;
    }

    public String getLogin() {
        return mLogin;
    }

    public EQNetworkDetailedGeneration getNetworkTechnology() {
        return mNetworkTechnology;
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * Overrides the interface method and returns the stored size unchanged.
     */
    @Override
    public int getSize() {
        return mSize;
    }

    public String getStepUrl() {
        // Delegates to getUrl instead of reading mUrl directly, so a subclass that overrides
        // getUrl changes both methods.
        return getUrl();
    }

    /**
     * Returns the same field as getNetworkTechnology, so the two methods always agree.
     */
    public EQNetworkDetailedGeneration getTechnology() {
        return mNetworkTechnology;
    }

    public int getTimeOut() {
        return mTimeout;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Callers therefore always see zero sockets for an FTP detail, whatever its other settings.
     */
    public int getNbSockets() {
        // No socket for FTP
        return 0;
    }

}
