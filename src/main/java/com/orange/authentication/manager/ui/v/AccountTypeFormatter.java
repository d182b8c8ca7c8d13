/*
 * Substitutes the account type from the two-screen client configuration into a caller-supplied
 * String.format pattern as its only argument.
 */
package com.orange.authentication.manager.ui.v;

import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;

public final class AccountTypeFormatter {

    public static final String formatWithType(String format) {
        return String.format(format, ClientAuthenticationApiImplTwoScreen.getConfiguration().getAccountType());
    }
}
