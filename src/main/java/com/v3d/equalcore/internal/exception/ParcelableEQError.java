package com.v3d.equalcore.internal.exception;

import android.os.Parcel;

import com.v3d.equalcore.external.exception.EQError;

/**
 * An implementation of EQError that can be sent in a Parcel and reconstructed when receiving the Parcel.<br>
 */
public class ParcelableEQError
		implements EQError
{

	/**
	 * Error Message
	 */
	public final String errorMessage;

	/**
	 * Error Code
	 */
	public final int errorCode;


	@Override
	public void writeToParcel(Parcel p_Dest, int p_Flags)
	{
		// Message is written first, then code; the Parcel constructor must read them in this same
		// order.
		p_Dest.writeString(this.errorMessage);
		p_Dest.writeInt(this.errorCode);
	}

	public ParcelableEQError(Parcel p_In)
	{
		// Reads must mirror writeToParcel; swapping these lines would misread the Parcel.
		errorMessage = p_In.readString();
		errorCode = p_In.readInt();
	}

	@Override
	public int getErrorCode()
	{
		return this.errorCode;
	}

	@Override
	public String getErrorMessage()
	{
		return this.errorMessage;
	}

	/**
	 * Build ParcelableEQError error from EQTechnicalException error
	 */
	public ParcelableEQError(EQTechnicalException technicalException)
	{
		// Argument order is code first, then message.
		this(
				technicalException.getCodeError(),
				technicalException.getMessage());
	}

	/**
	 * Build ParcelableEQError error from FunctionalException error
	 */
	public ParcelableEQError(EQFunctionalException functionalException)
	{

		this(
				functionalException.getCodeError(),
				functionalException.getMessage());
	}


	/**
	 * Build with a custom error message and code
	 */
	public ParcelableEQError(int errorCode, String errorMessage)
	{
		this.errorMessage = errorMessage;
		this.errorCode = errorCode;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

}
