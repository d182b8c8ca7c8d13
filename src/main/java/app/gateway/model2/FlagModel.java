/*
 * API model holding one boolean, which the code-and-message constructor sets to false.
 */
package app.gateway.model2;

public class FlagModel extends ApiModel {
    public final boolean value;
    public FlagModel(Integer code, String message) {
        super(code, message);
        value = false;
    }
    public FlagModel(boolean value) {
        super();
        this.value = value;
    }
}
