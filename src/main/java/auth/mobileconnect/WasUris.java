/*
 * Defines the content URIs of the WAS content provider and a UriMatcher mapping them to codes 1 to
 * 4.
 */
package auth.mobileconnect;

import android.content.UriMatcher;
import android.net.Uri;

public final class WasUris {
    public static String authority = "com.orange.authentication.wascontentprovider";
    public static Uri baseUri = Uri.parse(new StringBuilder("content://").append(authority).toString());
    public static Uri wasParameterUri = Uri.parse(new StringBuilder("content://").append(authority).append("/").append("wasparameter").toString());
    public static UriMatcher uriMatcher;

    static {
        // -1 is UriMatcher.NO_MATCH. '#' matches one numeric segment, so codes 2 and 4 take the
        // bare and wasparameter paths followed by a number.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI(authority, null, 1);
        uriMatcher.addURI(authority, "#", 2);
        uriMatcher.addURI(authority, "wasparameter", 3);
        uriMatcher.addURI(authority, "wasparameter/#", 4);
    }
}
