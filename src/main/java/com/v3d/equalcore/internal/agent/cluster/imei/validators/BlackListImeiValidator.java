/*
 * Rejects an IMEI equal to an entry of the shared static blackList and accepts every other string.
 */
package com.v3d.equalcore.internal.agent.cluster.imei.validators;

import java.util.ArrayList;
import java.util.List;

public final class BlackListImeiValidator extends ImeiValidator {

    public static final List<String> blackList = new ArrayList<String>() {};

    @Override
    public boolean isValid(String imei) {
        return !BlackListImeiValidator.blackList.contains(imei);
    }
}
