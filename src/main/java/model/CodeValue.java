/*
 * Holds one mutable string code value, without validation or conversion.
 */
package model;

public class CodeValue {
	public String value;
	
	public CodeValue(String value) {
		this.value = value;
	}
}
