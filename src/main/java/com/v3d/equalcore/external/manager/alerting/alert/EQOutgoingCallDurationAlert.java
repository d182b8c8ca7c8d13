/*
 * Declares the public outgoing call duration alert type with a Parcelable creator that delegates
 * parcel reading to the internal OutgoingCallDurationAlert creator. Arrays are created with the
 * concrete class as element type.
 */
package com.v3d.equalcore.external.manager.alerting.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.alert.OutgoingCallDurationAlert;

/** 
 * OutgoingCallDurationAlert, alert on the outgoing call duration.
 */
public interface EQOutgoingCallDurationAlert extends EQAlert {
	 
	Parcelable.Creator<EQOutgoingCallDurationAlert> CREATOR = new Parcelable.Creator<EQOutgoingCallDurationAlert>() {
		 @Override
		 public EQOutgoingCallDurationAlert createFromParcel(Parcel in) {
			 return OutgoingCallDurationAlert.CREATOR.createFromParcel(in);
		 }
  
		 @Override
		 public OutgoingCallDurationAlert[] newArray(int size) {
			 return new OutgoingCallDurationAlert[size];
		 }
	 };
}
