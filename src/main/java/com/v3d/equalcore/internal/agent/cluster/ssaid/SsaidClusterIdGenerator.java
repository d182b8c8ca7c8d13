package com.v3d.equalcore.internal.agent.cluster.ssaid;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.v3d.equalcore.internal.agent.cluster.ClusterIdGenerator;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.security.NoSuchAlgorithmException;

/**
 * Derives a cluster id from the ANDROID_ID secure setting, and returns it only as a salted hash.
 */
public final class SsaidClusterIdGenerator extends ClusterIdGenerator {

    public final ContentResolver contentResolver;

    /**
     * This extends Throwable, so a catch of Exception does not catch it.
     */
    public static class InvalidSsaidException extends Throwable {

        public InvalidSsaidException(String message) {
            super(message);
        }
    }

    /**
     * Default constructor for SSAID Cluster Id Generator.
     *
     * @param context Used for ContentResolver
     */
    public SsaidClusterIdGenerator(Context context, ClusterIdListener clusterIdOptions) {
        super(clusterIdOptions);
        contentResolver = context.getContentResolver();
    }

    /**
     * Provides a hashed clusterId based on the device SSAID.
     *
     * @return ClusterId
     * @throws MissingAlgorithmException Hashing algorithm is not supported
     * @throws InvalidSsaidException SSAID is invalid (null)
     */
    public String getSsaidClusterId() throws MissingAlgorithmException, InvalidSsaidException {
        try {
            // getString returns null when the setting is absent. That case becomes
            // InvalidSsaidException rather than a hash.
            String ssaid = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);

            if(ssaid != null) {
                return StringUtils.hashWithSalt(ssaid, "CLUSTER_ID_SALT_PLACEHOLDER");
            }

            // This is thrown inside the try, but only NoSuchAlgorithmException is caught, so it
            // reaches the caller unchanged.
            throw new InvalidSsaidException("SSAID is invalid");
        } catch (NoSuchAlgorithmException e) {
            throw new MissingAlgorithmException(e.getLocalizedMessage());
        }
    }

}
