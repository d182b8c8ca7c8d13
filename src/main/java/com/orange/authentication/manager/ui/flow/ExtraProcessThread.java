/*
 * Runs the configured extra process for an account removed from SSO on its own thread, so
 * clearSsoSession returns without waiting for it.
 */
package com.orange.authentication.manager.ui.flow;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcess;

public final class ExtraProcessThread extends Thread {

    public final ClientAuthenticationApiExtraProcess extraProcess;

    public final String givenTelOrEmail;

    /**
     * May be null when no stored identity was found for the identifier.
     */
    public final String cookieValue;

    public ExtraProcessThread(ClientAuthenticationApiExtraProcess extraProcess, String givenTelOrEmail, String cookieValue) {
        this.extraProcess = extraProcess;
        this.givenTelOrEmail = givenTelOrEmail;
        this.cookieValue = cookieValue;
    }

    public void run() {
        extraProcess.runExtraProcessOnAccountRemovedFromSso(givenTelOrEmail, cookieValue);
    }
}
