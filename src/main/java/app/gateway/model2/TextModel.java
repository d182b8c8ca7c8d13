/*
 * API model holding one string value, which the code-and-message constructor leaves null.
 */
package app.gateway.model2;

public class TextModel extends ApiModel {
    public final String value;
    public TextModel(Integer code, String message) {
        super(code, message);
        value = null;
    }
    public TextModel(String value) {
        super();
        this.value = value;
    }
}
