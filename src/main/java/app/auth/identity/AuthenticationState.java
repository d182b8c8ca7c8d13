/*
 * Mutable record pairing a low-level authentication identity with its validation flag, expiry date
 * and implicit flag; new instances start unvalidated, implicit and without an expiry.
 */
package app.auth.identity;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;

import java.util.Date;

public class AuthenticationState {

    public LowLevelAuthenticationIdentity identity = null;
    public boolean validated = false;

    public Date expiryDate = null;
    public boolean implicit = true;

    public AuthenticationState(LowLevelAuthenticationIdentity identity) {
        super();
        this.identity = identity;

    }

    /**
     * Express a flat representation of the internal form
     *
     * @return String
     */
    @Override
    public String toString() {

        // No separator precedes "implicit:", so it directly follows the identity text.
        return identity + "implicit: " + implicit + " validated:" + validated + " expiring:" + expiryDate;
    }
}
