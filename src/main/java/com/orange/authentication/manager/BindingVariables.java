/*
 * Holds three binding variable ids, set to 1, 2 and 3 when the class loads.
 */
package com.orange.authentication.manager;

public class BindingVariables {
    public static int brandDesignId;
    public static int clickListenerId;
    public static int ssoAccountId;

    static {
        brandDesignId = 1;
        clickListenerId = 2;
        ssoAccountId = 3;
    }
}
