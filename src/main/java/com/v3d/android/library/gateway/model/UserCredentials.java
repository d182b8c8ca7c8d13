/*
 * An immutable username and password pair; getUserCredentials in GatewayManager builds one from
 * stored preferences.
 */
package com.v3d.android.library.gateway.model;

public class UserCredentials {
    public final String username;
    public final String password;

    /**
     * Create a new UserCredentials instance with the given username and password.
     *
     * @param username The username to save.
     * @param password The password to save.
     */
    public UserCredentials(final String username, final String password) {
        // Values are stored without checks; getUserCredentials may pass null for either field when
        // only one is stored.
        this.username = username;
        this.password = password;
    }

    /**
     * Return the password used.
     *
     * @return the password used.
     */
    @SuppressWarnings("unused")
    public String getPassword() {
        return password;
    }

    /**
     * Return the username used.
     *
     * @return the username used.
     */
    @SuppressWarnings("unused")
    public String getUsername() {
        return username;
    }
}
