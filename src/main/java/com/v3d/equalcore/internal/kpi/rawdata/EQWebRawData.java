package com.v3d.equalcore.internal.kpi.rawdata;

import com.v3d.equalcore.internal.kpi.EQRawDataBase;

/**
 * 
 * This class represents data used for web tests
 *
 */
public class EQWebRawData extends EQRawDataBase{

	/**
	 * Generated Serial UID 
	 * **/
	public static final long serialVersionUID = 1L;

	// URL used for web    
	public String mUrl = null;

	/**
	 * Constructor.
	 * 
	 * @param pUrl : the tested url
	 */
	public EQWebRawData(String pUrl) {
		// Stores the URL as given. A null is kept and only replaced in getUrl().
		mUrl = pUrl;
	}

	/* 
	 * GETTERS
	 */
	/**
	 * @return the Url
	 */
	public String getUrl() {
		// Returns backslash-N instead of null, the same convention as EQVideoRawData.getUrl().
		return mUrl != null ? mUrl : "\\N";
	}

	/* 
	 * SETTERS
	 */
	/**
	 * @param pUrl the url to set
	 */
	public void setUrl(String pUrl) {
		mUrl = pUrl;
	}
    @Override
    public int getId() {
        return -1;
    }
}
