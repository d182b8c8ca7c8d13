package com.v3d.equalcore.internal.utils.b0;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.result.data.cube.EQLatLngBounds;

/**
 * Implement EQLatLngBounds and parcelable
 *
 */
public class ParcelableLatLngBounds implements EQLatLngBounds, Parcelable {

    /**
     * The cube's north-east coordinates
     */
    public final Location northEast;

    /**
     * The cube's south-west coordinates.
     */
    public final Location southWest;

    /**
     * Creates parcelable lat lng bounds object
     *
     * @param southWest south west point of the cube
     * @param northEast north east point of the cube
     */
    public ParcelableLatLngBounds(Location southWest, Location northEast) {
        // The constructor takes south-west first, while the parcel holds north-east first.
        this.southWest = southWest;
        this.northEast = northEast;
    }

    /**
     * Creates parcelable lat lng bounds object from a parcel.
     *
     * @param in the parcel holding the north-east then the south-west location
     */
    public ParcelableLatLngBounds(Parcel in) {
        // The read order must match writeToParcel, north-east then south-west; swapping either
        // side swaps the corners.
        this.northEast = in.readParcelable(Location.class.getClassLoader());
        this.southWest = in.readParcelable(Location.class.getClassLoader());
    }

    /* (non-Javadoc)
     * @see com.v3d.equalcore.external.manager.result.data.cube.EQLatLngBounds#getNorthEast()
     */
    @Override
    public Location getNorthEast() {
        return northEast;
    }

    /* (non-Javadoc)
     * @see com.v3d.equalcore.external.manager.result.data.cube.EQLatLngBounds#getSouthWest()
     */
    @Override
    public Location getSouthWest() {
        return southWest;
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object obj) {
        // Only the latitude and longitude of both corners are compared; altitude, time and the
        // other Location fields are ignored. Both objects need non-null corners here.
        if (obj instanceof ParcelableLatLngBounds) {
            ParcelableLatLngBounds box = (ParcelableLatLngBounds) obj;
            return (northEast.getLatitude() == box.northEast.getLatitude()
                    && northEast.getLongitude() == box.northEast.getLongitude()
                    && southWest.getLatitude() == box.southWest.getLatitude()
                    && southWest.getLongitude() == box.southWest.getLongitude());
        }
        // Any other type falls back to Object identity.
        return super.equals(obj);
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout that the Parcel constructor reads back.
        dest.writeParcelable(northEast, 0);
        dest.writeParcelable(southWest, 0);

    }

    /**
     * Generate a hash code to identify the object.
     *
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // A constant keeps equal objects on equal hashes, as equals requires, but gives every
        // instance the same hash.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel.
     */
    public static final Creator<ParcelableLatLngBounds> CREATOR = new Creator<ParcelableLatLngBounds>() {

        /**
         * Creates parcelable lat lng bounds object
         */
        @Override
        public ParcelableLatLngBounds createFromParcel(Parcel source) {
            return new ParcelableLatLngBounds(source);
        }

        /**
         * Create an array of {@link ParcelableLatLngBounds} in a given size
         **/
        @Override
        public ParcelableLatLngBounds[] newArray(int size) {
            return new ParcelableLatLngBounds[size];
        }
    };

}
