/*
 * Holds one mutable string description value, without validation or conversion.
 */
package model;

public class DescriptionValue {
	public String value;
	
	public DescriptionValue(String value) {
		this.value = value;
	}
}
