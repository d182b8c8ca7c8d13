/*
 * Normalizes a sign-in origin string: "collective_implicit", "login_password" and "mobile_connect"
 * are kept as passed, in their original case, while anything else, null included, becomes "all".
 * The checks use equalsIgnoreCase, so "LOGIN_PASSWORD" is kept as typed and still answers true to
 * isLoginPassword.
 */
package com.orange.authentication.lowLevelApi.impl;

import java.io.Serializable;

public class AuthenticationOrigin implements Serializable {
	public static final String[] ORIGINS = { "collective_implicit", "login_password", "mobile_connect", "all" };
	public String origin;

	public AuthenticationOrigin(String theOrigin) {
		this.origin = theOrigin;
		if ((!isCollectiveImplicit()) && (!"mobile_connect".equalsIgnoreCase(this.origin)) && (!isLoginPassword())) {
			this.origin = "all";
		}
	}

	public boolean isCollectiveImplicit() {
		return "collective_implicit".equalsIgnoreCase(this.origin);
	}

	public boolean isLoginPassword() {
		return "login_password".equalsIgnoreCase(this.origin);
	}

	/** Only a login/password sign-in sends credentials. */
	public boolean usesCredentials() {
		return isLoginPassword();
	}

	/** The Livebox collective sign-in collects the identity from the line. */
	public boolean collectsIdentity() {
		return isCollectiveImplicit();
	}
}
