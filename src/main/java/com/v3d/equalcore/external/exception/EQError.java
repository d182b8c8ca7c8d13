package com.v3d.equalcore.external.exception;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.exception.ParcelableEQError;

/**
 * Interface to handle errors
 *
 */
public interface EQError extends EQErrorsConstants, Parcelable{

    /**
     * This method gives you back the Category and Code of the error in an integer
     * The value returned will look like this for category 2 and code 3 : 2003
     * @return an integer that represents the error
     */
    int getErrorCode();

    /**
     * This method gives you back information about the error occurred
     * @return String which represents the message of the error
     */
    String getErrorMessage();

    /**
     * Shared creator for every EQError: it always rebuilds a ParcelableEQError, so readers get
     * that class back whatever implementation was written.
     */
    Creator<ParcelableEQError> CREATOR = new Creator<ParcelableEQError>() {
        @Override
        public ParcelableEQError createFromParcel(Parcel parcel) {
            return new ParcelableEQError(parcel);
        }

        @Override
        public ParcelableEQError[] newArray(int i) {
            return new ParcelableEQError[i];
        }
    };
}
