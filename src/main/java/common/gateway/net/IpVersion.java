package common.gateway.net;

/**
 * IP family of a gateway address.
 */
public enum IpVersion {
    UNKNOWN, VERSION_4, VERSION_6
}
