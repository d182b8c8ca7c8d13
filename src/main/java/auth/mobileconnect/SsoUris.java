/*
 * Defines the content URIs of the SSO content provider and a UriMatcher that maps them to codes 1
 * to 7.
 */
package auth.mobileconnect;

import android.content.UriMatcher;
import android.net.Uri;

public final class SsoUris {
    public static String authority = "com.orange.authentication.ssocontentprovider";
    /**
     * These URIs are built once, at class initialization, from authority.
     */
    public static Uri baseUri = Uri.parse(new StringBuilder("content://").append(authority).toString());
    public static Uri fingerprintUri = Uri.parse(new StringBuilder("content://").append(authority).append("/").append("fingerprint").toString());
    public static Uri ssoParameterUri = Uri.parse(new StringBuilder("content://").append(authority).append("/").append("ssoparameter").toString());

    public static UriMatcher uriMatcher;
    public static Uri versionUri;

    static {
        versionUri = Uri.parse(new StringBuilder("content://").append(authority).append("/").append("version").toString());
        // -1 is UriMatcher.NO_MATCH. A null path matches the bare authority and '#' matches one
        // numeric segment, so codes 1, 3 and 5 take bare paths and 2, 4 and 6 the same paths plus
        // a number.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI(authority, null, 1);
        uriMatcher.addURI(authority, "#", 2);
        uriMatcher.addURI(authority, "ssoparameter", 3);
        uriMatcher.addURI(authority, "ssoparameter/#", 4);
        uriMatcher.addURI(authority, "fingerprint", 5);
        uriMatcher.addURI(authority, "fingerprint/#", 6);
        uriMatcher.addURI(authority, "version", 7);
    }
}
