package com.orange.labs.diagmobile.sdk;

import android.content.Context;

import com.orange.wifiorange.R;

/**
 * The operator's internet and MMS access point settings, read from the dgm_apn_* resources.
 */
public class ApnSettings {

    public static ApnSettings instance;

    public final String internetName, internetApn, internetUser, internetPassword, internetMcc, internetMnc, internetType;
    public final String mmsName, mmsApn, mmsUser, mmsPassword, mmsMcc, mmsMnc, mmsType, mmsc, mmsProxy, mmsPort;

    public ApnSettings(Context context) {
        internetName = context.getString(R.string.dgm_apn_internet_name);
        internetApn = context.getString(R.string.dgm_apn_internet_apn);
        internetUser = context.getString(R.string.dgm_apn_internet_user);
        internetPassword = context.getString(R.string.dgm_apn_internet_password);
        internetType = context.getString(R.string.dgm_apn_internet_type);
        mmsName = context.getString(R.string.dgm_apn_mms_name);
        mmsApn = context.getString(R.string.dgm_apn_mms_apn);
        mmsUser = context.getString(R.string.dgm_apn_mms_user);
        mmsPassword = context.getString(R.string.dgm_apn_mms_password);
        mmsType = context.getString(R.string.dgm_apn_mms_type);
        mmsc = context.getString(R.string.dgm_apn_mmsc);
        mmsProxy = context.getString(R.string.dgm_apn_mms_proxy);
        mmsPort = context.getString(R.string.dgm_apn_mms_port);
        internetMcc = mmsMcc = context.getString(R.string.dgm_apn_mcc);
        internetMnc = mmsMnc = context.getString(R.string.dgm_apn_mnc);
    }

    public static synchronized ApnSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ApnSettings(context);
        }
        return instance;
    }
}
