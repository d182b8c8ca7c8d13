/*
 * Describes one gateway to try: a box type, a protocol and a host address. Builder turns loosely
 * typed input into an instance, or null when the input is incomplete. The two enums map identifier
 * strings to constants in a case-insensitive way, and BoxType also supplies the candidate host
 * names for each box type. Equality and hashing cover all three fields.
 */
package com.v3d.android.library.gateway.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Model employed to easily create a {@link com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher} subclass.
 */

public class GatewayDataFetcherConfiguration {
    /**
     * These fields are public and mutable, but equals and hashCode read them, so changing one
     * after the object is stored in a hash-based collection breaks lookups.
     */
    public BoxType type;
    public Protocol protocol;
    public String address;

    public GatewayDataFetcherConfiguration(final BoxType type, final Protocol protocol, final String address) {
        this.type = type;
        this.protocol = protocol;
        this.address = address;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // The exact class is compared, so an instance of a subclass is never equal to an instance
        // of this class.
        if (null == o || GatewayDataFetcherConfiguration.class != o.getClass()) {
            return false;
        }

        final GatewayDataFetcherConfiguration that = (GatewayDataFetcherConfiguration) o;

        // type and protocol must be non-null here and in hashCode; only address may be null.
        if (!type.equals(that.type)) {
            return false;
        }

        if (protocol != that.protocol) {
            return false;
        }

        return (address != null) ? address.equals(that.address) : that.address == null;
    }

    public String getAddress() {
        return address;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public BoxType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + protocol.hashCode();
        // A null address hashes as 0, which matches equals treating two null addresses as equal.
        result = 31 * result + ((address != null) ? address.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GatewayDataFetcherConfiguration{" + "mType=" + type + ", mProtocol=" + protocol + ", mAddress='" + address + '\'' + '}';
    }

    /**
     * Builder to enable automatic class creation.
     */
    public static class Builder {
        public String type;
        public Protocol protocol;
        public String address = null;

        @SuppressWarnings("unused")
        public GatewayDataFetcherConfiguration build() {
            // Returns null when the type is missing or unknown or the protocol is missing; the
            // address is optional. Type lookup ignores case, so "MIB4" resolves to LIVEBOX.
            if ((this.type == null) || (BoxType.getBoxType(this.type) == null) || (this.protocol == null))
                return null;

            return new GatewayDataFetcherConfiguration(BoxType.getBoxType(this.type), protocol, address);
        }

        public void setAddress(final String address) {
            this.address = address;
        }

        public void setProtocol(final Protocol protocol) {
            this.protocol = protocol;
        }

        public void setType(final String type) {
            this.type = type;
        }
    }

    public enum Protocol {
        HTTP("http"), HTTPS("https");

        public final String scheme;

        Protocol(final String application_protocol) {
            this.scheme = application_protocol;
        }

        public static Protocol getProtocol(final String identifier) {
            // Matching ignores case, so "HTTPS" returns HTTPS. An unknown or null identifier
            // returns null, because equalsIgnoreCase(null) is false.
            for (final Protocol loop : values())
                if (loop.scheme.equalsIgnoreCase(identifier))
                    return loop;

            return null;
        }

        @Override
        public String toString() {
            // Concatenating a protocol therefore yields its scheme, such as "http".
            return scheme;
        }
    }

    public enum BoxType {
        BBOX("bbox"), BBOX_DIGEST("bbox_digest"), LIVEBOX("mib4");

        public String identifier;

        BoxType(final String identifier) {
            this.identifier = identifier;
        }

        public static BoxType getBoxType(final String identifier) {
            for (final BoxType loop : values()) { if (loop.identifier.equalsIgnoreCase(identifier)) return loop; }

            return null;
        }

        public static ArrayList<String> getUrlsFromBoxType(final BoxType boxType) {
            // boxType must be non-null, because a switch on null throws NullPointerException. Each
            // call returns a new list, so callers may modify it.
            switch (boxType) {
                case BBOX_DIGEST:
                // Both Bbox variants share the same single host.
                case BBOX:
                    return new ArrayList<>(Collections.singletonList("mabbox.bytel.fr"));
                case LIVEBOX:
                    return new ArrayList<>(Arrays.asList("livebox", "liveboxfibra", "funbox", "internetbox", "internetbox.home", "internet.o2", "myhome", "myhomev6"));
                default:
                    return new ArrayList<>();
            }
        }
    }
}
