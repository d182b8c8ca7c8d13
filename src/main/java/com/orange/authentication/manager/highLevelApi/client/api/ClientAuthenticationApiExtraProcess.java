/*
 * Callback contract for work run after a successful authentication or when an account leaves SSO,
 * together with a holder for a progress-bar message.
 */
package com.orange.authentication.manager.highLevelApi.client.api;

public interface ClientAuthenticationApiExtraProcess {
    String getMessageForProgresssBar();

    void setMessageForProgresssBar(String message);

    void runExtraProcessOnAuthenticationSuccess(ClientAuthenticationApiExtraProcessListener extraProcessListener);

    void runExtraProcessOnAccountRemovedFromSso(String accountName, String accountId);
}
