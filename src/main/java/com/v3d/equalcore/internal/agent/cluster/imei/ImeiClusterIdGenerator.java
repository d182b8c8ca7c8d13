package com.v3d.equalcore.internal.agent.cluster.imei;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.agent.cluster.ClusterIdGenerator;
import com.v3d.equalcore.internal.agent.cluster.imei.validators.BlackListImeiValidator;
import com.v3d.equalcore.internal.agent.cluster.imei.validators.ImeiValidator;
import com.v3d.equalcore.internal.agent.cluster.imei.validators.LengthImeiValidator;
import com.v3d.equalcore.internal.agent.cluster.imei.validators.LuhnImeiValidator;
import com.v3d.equalcore.internal.agent.cluster.imei.validators.RepeatedDigitsImeiValidator;
import com.v3d.equalcore.internal.utils.StringUtils;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Derives a cluster id from the device IMEI. The value returned is a salted hash of the IMEI, not
 * the IMEI itself.
 */
public final class ImeiClusterIdGenerator extends ClusterIdGenerator {

    public final PermissionContext permissionChecker;
    public final TelephonyManager telephonyManager;

    /**
     * This extends Throwable rather than Exception, so a catch of Exception does not catch it.
     */
    public static class MissingPermissionException extends Throwable {
        public MissingPermissionException(String message) { super(message); }
    }

    public static class InvalidImeiException extends Throwable {
        public InvalidImeiException(String message) { super(message); }
    }

    /**
     * Validators run in this order and stop at the first failure, so the later ones only ever see
     * 15-character strings.
     */
    public final List<ImeiValidator> validators = new ArrayList<ImeiValidator>() {{
        add(new LengthImeiValidator());
        add(new RepeatedDigitsImeiValidator());
        add(new BlackListImeiValidator());
        add(new LuhnImeiValidator());
    }};


    public ImeiClusterIdGenerator(Context context, PermissionContext permissionChecker, ClusterIdListener clusterIdOptions) {
        this(permissionChecker, (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), clusterIdOptions);
    }

    public ImeiClusterIdGenerator(PermissionContext permissionChecker, TelephonyManager telephonyManager, ClusterIdListener clusterIdOptions) {
        super(clusterIdOptions);
        this.permissionChecker = permissionChecker;
        this.telephonyManager = telephonyManager;
    }

    /**
     * It validates and provides a Cluster Id Hash based on the IMEI
     *
     * @return the cluster id.
     * @throws MissingAlgorithmException Hashing algorithm is not supported
     * @throws MissingPermissionException Missing READ_PHONE_STATE permission
     * @throws InvalidImeiException IMEI is invalid
     */
    public String getImeiClusterId() throws MissingPermissionException, InvalidImeiException, MissingAlgorithmException {
        // getDeviceId needs READ_PHONE_STATE, so the permission is checked before the call.
        if(!this.permissionChecker.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            throw new MissingPermissionException(String.format("Missing permission %s", Manifest.permission.READ_PHONE_STATE));
        }

        // A null device id is rejected by isValidImei below.
        // From API 29 the device id needs a privileged permission and throws SecurityException.
        String imei;
        try {
            imei = this.telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            throw new MissingPermissionException(e.getMessage());
        }
        if(!isValidImei(imei)) {
            throw new InvalidImeiException(String.format("IMEI in invalid (%s)", imei));
        }

        // NoSuchAlgorithmException is rewrapped so callers only deal with the generator's own
        // exception types.
        try {
            return StringUtils.hashWithSalt(imei, "CLUSTER_ID_SALT_PLACEHOLDER");
        } catch (NoSuchAlgorithmException e) {
            throw new MissingAlgorithmException(e.getLocalizedMessage());
        }
    }

    /**
     * Store the Cluster Id into the SDK store if it could be computed.
     */
    public void storeClusterId() {
        // Every failure is swallowed, and nothing is stored when the permission is missing, the
        // IMEI is rejected or hashing is unavailable.
        try {
            String imeiClusterId = getImeiClusterId();
            if(imeiClusterId != null) {
                clusterIdStore.onClusterIdChanged(imeiClusterId);
            }

        } catch (MissingPermissionException
                | InvalidImeiException
                | MissingAlgorithmException e) {
        }
    }

    /**
     * Validates the IMEI using the validators list.
     * {@see ImeiValidator}
     *
     * @param imei {@link String} with the IMEI
     * @return boolean is true if it pass all the validations.
     */
    public boolean isValidImei(String imei) {
        // Null is rejected here because the validators call methods on the string without checking
        // it.
        if (imei == null) {
            return false;
        }

        for(ImeiValidator validator: this.validators) {
            if (!validator.isValid(imei)) {
                return false;
            }
        }

        return true;
    }
}
