/*
 * Mutable, Serializable holder of a ticket's coordinates and address parts, with public fields and
 * plain getters. The three-argument constructor sets latitude, longitude and address. The
 * seven-argument one chains to it and then fills city, zip code, street and country code, which
 * otherwise stay null.
 */
package com.v3d.equalcore.external.manager.ticket;

import java.io.Serializable;

/**
 * Location information attached to Ticket
 */
public class EQTicketLocation implements Serializable {

    //SERIAL VERSION UID
    public static final long serialVersionUID = 1L;

    //MEMBERS
    public double mLatitude, mLongitude;
    /**
     * Only address, latitude and longitude have setters; the other parts change only through the
     * constructor or direct field access.
     */
    public String mAddress, mStreet, mCity, mZipCode, mCountryCode;

    //Constructors
    public EQTicketLocation(double latitude, double longitude, String address) {

        mLatitude = latitude;
        mLongitude = longitude;
        mAddress = address;

    }

    /**
     * Argument order puts country code before city, zip code and street, which differs from the
     * field declaration order.
     */
    public EQTicketLocation(double latitude, double longitude, String address, String countryCode, String city, String zipCode, String street) {

        this(latitude, longitude, address);

        mCity = city;
        mZipCode = zipCode;
        mStreet = street;
        mCountryCode = countryCode;

    }

    //PUBLIC
    public String getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

}
