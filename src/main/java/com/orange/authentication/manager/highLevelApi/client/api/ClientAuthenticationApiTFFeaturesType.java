package com.orange.authentication.manager.highLevelApi.client.api;

/** Moment at which a TF features bundle is traced. */
public enum ClientAuthenticationApiTFFeaturesType {
    END_OF_TYPING_LOGIN, END_OF_TYPING_PASSWORD, END_OF_AUTHENTICATION_PASSWORD, END_OF_AUTHENTICATION_REQUEST, END_OF_AUTHENTICATION_SESSION
}
