/*
 * Holds one mutable string title value, without validation or conversion.
 */
package model;

public class TitleValue {
	public String value;
	
	public TitleValue(String value) {
		this.value = value;
	}
}
