/*
 * Holds one mutable string name value, without validation or conversion.
 */
package model;

public class NameValue {
	public String value;
	
	public NameValue(String value) {
		this.value = value;
	}
}
