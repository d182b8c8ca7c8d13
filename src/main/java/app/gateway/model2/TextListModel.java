/*
 * API model holding one string value, which the code-and-message constructor leaves null.
 */
package app.gateway.model2;

import java.util.ArrayList;

public class TextListModel extends ApiModel {
    public final String value;
    public TextListModel(Integer code, String message) {
        super(code, message);
        value = null;
        new ArrayList<>();
    }
    public TextListModel(String value) {
        super();
        this.value = value;
    }
}
