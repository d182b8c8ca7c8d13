package com.v3d.equalcore.onclick.script;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;

import shared.outline.builder.util.StringUtils;

import java.util.ArrayList;

/**
 * Object definition for script
 */
public class ScriptInfo implements Parcelable {

	public int scriptId;

	/**
	 * Version of script in case of update of the script.
	 */
	public int scriptVersion;
	public String label;
	public ArrayList<EQOnClickStepDetail> stepList;
	public int repeatCount;
	public int priority;

	/**
	 * Create a script
	 * @param scriptId Script identifier
	 * @param scriptVersion The version of script
	 * @param repeatCount Repeat count
	 * @param priority The priority
	 * @param label Label describing the corresponding script
	 * @param stepsList List of steps
	 */
	public ScriptInfo(int scriptId, int scriptVersion, int repeatCount, int priority, String label, ArrayList<EQOnClickStepDetail> stepsList) {
		this.scriptId = scriptId;
		this.scriptVersion = scriptVersion;
		this.repeatCount = repeatCount;
		this.priority = priority;
		// The list is kept by reference, not copied, so later changes by the caller show through.
		this.stepList = stepsList;
		this.label = label;
	}

	public int getScriptId() {
		return scriptId;
	}

    /**
     * Return script version
     * @return The script version
     */
	public int getScriptVersion() {
	    return this.scriptVersion;
    }

	public String getLabel() {
		return label;
	}

	public ArrayList<EQOnClickStepDetail> getStepList() {
		return stepList;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public int getPriority() {
		return priority;
	}

	@Override
	public String toString() {
		// stepList must be non-null here. The Parcel constructor always sets one.
		return StringUtils.startBuilder("Script identifier: ").append(this.scriptId)
				.append(" label:").append(this.label)
				.append(" stepList:").append(this.stepList.toString()).toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor exactly: id, version, label,
		// repeatCount, priority, steps. Note that label comes third here, unlike in the main
		// constructor.
		dest.writeInt(scriptId);
		dest.writeInt(scriptVersion);
		dest.writeString(label);
		dest.writeInt(repeatCount);
		dest.writeInt(priority);
		// writeList writes each step with writeValue, so every step must be a type Parcel can
		// write.
		dest.writeList(stepList);
	}

	public ScriptInfo(Parcel src){
		scriptId = src.readInt();
		scriptVersion = src.readInt();
		label = src.readString();
		repeatCount = src.readInt();
		priority = src.readInt();
		stepList = new ArrayList<EQOnClickStepDetail>();
		// The loader of EQOnClickStepDetail is used so step classes resolve when unparcelled in
		// another process.
		src.readList(stepList, EQOnClickStepDetail.class.getClassLoader());
	}
	public static final Parcelable.Creator<ScriptInfo> CREATOR
			= new Parcelable.Creator<ScriptInfo>() {
		@Override
		public ScriptInfo createFromParcel(Parcel in) {
			return new ScriptInfo(in);
		}

		@Override
		public ScriptInfo[] newArray(int size) {
			return new ScriptInfo[size];
		}
	};
}
