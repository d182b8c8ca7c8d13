/*
 * Holds the digest user name and password as byte arrays; GatewaySelector turns them into strings
 * for the digest fetcher's authenticator.
 */
package gateway.selector;

public class AuthCredentials {

    // Digest authentication credentials
    public static final byte[] userNameBytes = {
        (byte)'U', (byte)'S', (byte)'E', (byte)'R', (byte)'N',
        (byte)'A', (byte)'M', (byte)'E'
    };

    public static final byte[] passwordBytes = {
        (byte)'P', (byte)'A', (byte)'S', (byte)'S', (byte)'W',
        (byte)'O', (byte)'R', (byte)'D'
    };
}
