/*
 * Declares the key, message and resolvable flag of an action.
 */
package app.resources;

public interface ActionInfo {

    String getKey();

    String getMessage();

    Boolean isResolvable();
}
