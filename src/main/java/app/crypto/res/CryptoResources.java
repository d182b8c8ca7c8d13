package app.crypto.res;

/**
 * The {@code CryptoResources} lists the raw resources used by the {@code Crypto} module.
 */
public final class CryptoResources {

    /**
     * Identifier of the raw resource holding the RSA public key.
     */
    public static final int crypto_publik = 2131820565;
}
