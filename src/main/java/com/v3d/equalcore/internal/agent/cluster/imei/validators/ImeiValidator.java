/*
 * Base for one IMEI check, where isValid returns false to reject.
 */
package com.v3d.equalcore.internal.agent.cluster.imei.validators;

public abstract class ImeiValidator {

    public abstract boolean isValid(String imei);
}
