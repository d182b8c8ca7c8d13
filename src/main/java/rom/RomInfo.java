/*
 * Holds the identity of a system build: maker, model, fingerprint, incremental version, build
 * time, SDK level and release, plus an optional flag.
 */
package rom;

import android.os.Build;

public class RomInfo {
	public String manufacturer = "";
	public String model = "";
	public String fingerprint = "";
	public String incremental = "";
	public long buildTime = 0;
	public String sdkVersion = "";
	public String release = "";
	public Boolean flag = null;
	
	public RomInfo( String manufacturer,
					String model,
					String fingerprint,
					String incremental,
					long   buildTime,
					String sdkVersion,
					String release,
					Boolean flag) {
		
		this.manufacturer   = manufacturer;
		this.model  		= model;
		this.fingerprint    = fingerprint;
		this.incremental	= incremental;
		this.buildTime  	= buildTime;
		this.sdkVersion		= sdkVersion;
		this.release		= release;
		this.flag 			= flag;
	}
	
	/**
	 * With false, fields keep their defaults: empty strings, build time 0 and a null flag; with
	 * true they are read from Build and flag stays null.
	 */
	public RomInfo(boolean fetchFromBuild) {
		if (fetchFromBuild) {
			this.manufacturer   = Build.MANUFACTURER;
			this.model  		= Build.MODEL;
			this.fingerprint    = Build.FINGERPRINT;
			this.incremental   	= Build.VERSION.INCREMENTAL;
			this.buildTime  	= Build.TIME;
			// The SDK level is stored as text, so 30 becomes "30".
			this.sdkVersion		= Build.VERSION.SDK_INT + "";
			this.release		= Build.VERSION.RELEASE;
			this.flag			= null;
		}
	}
	
	/**
	 * Each field is quoted and separated by spaces; a null flag prints as null.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
        
		builder.append("\"").append(manufacturer).append("\"")
		.append(" \"").append(model).append("\"")
		.append(" \"").append(fingerprint).append("\"")
		.append(" \"").append(incremental).append("\"")
		.append(" \"").append(buildTime).append("\"")
		.append(" \"").append(sdkVersion).append("\"")
		.append(" \"").append(release).append("\"")
		.append(" \"").append(flag).append("\"");
		
	    return builder.toString();
	}
}
