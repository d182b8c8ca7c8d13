package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
* 
* Adaptive timer parameters
* 
*/
public class AdaptiveTimer {

	/**
	 * The JSON key "default" is a Java keyword, so the field carries a leading underscore, while
	 * getDefault and setDefault use the plain name.
	 */
	@Expose
	@SerializedName("default")
	public int _default;
	
	@Expose
	@SerializedName("min")
	public int min;
	
	@Expose
	@SerializedName("max")
	public int max;
	
	@Expose
	@SerializedName("distance")
	public int distance;
	
	/**
	 * No int field here has an initializer, so any key absent from the JSON leaves its field at 0.
	 */
	@Expose
	@SerializedName("maxiteration")
	public int maxiteration;
	
	/**
	 * @return the default
	 */
	public int getDefault() {
		return _default;
	}
	/**
	 * @return the distance
	 */
	public int getDistance() {
		return distance;
	}
	/**
	 * @return the max
	 */
	public int getMax() {
		return max;
	}
	/**
	 * @return the maxiteration
	 */
	public int getMaxiteration() {
		return maxiteration;
	}
	/**
	 * @return the min
	 */
	public int getMin() {
		return min;
	}
	/**
	 * @param nomdefault the default to set
	 */
	public void setDefault(int nomdefault) {
		this._default = nomdefault;
	}
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}
	/**
	 * @param max the max to set
	 */
	public void setMax(int max) {
		this.max = max;
	}
	/**
	 * @param maxiteration the maxiteration to set
	 */
	public void setMaxiteration(int maxiteration) {
		this.maxiteration = maxiteration;
	}
	/**
	 * @param min the min to set
	 */
	public void setMin(int min) {
		this.min = min;
	}
	
	
}
