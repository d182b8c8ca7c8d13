/*
 * Concrete API model that adds nothing to the ApiModel base.
 */
package app.gateway.model2;

public class DefaultApiModel extends ApiModel {

}
