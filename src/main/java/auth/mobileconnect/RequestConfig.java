/*
 * Holds the URL, path and user agent for a signed mobile-connect request to a path the caller
 * chooses.
 */
package auth.mobileconnect;

import android.content.Context;
import android.net.Uri;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;
import com.orange.authentication.lowLevelApi.impl.AuthenticationOrigin;

public final class RequestConfig {
    public final String path;
    public final String url;
    public final String userAgent;

    public RequestConfig(Context ctx, LowLevelAuthenticationConfiguration conf, AuthenticationOrigin authOrigin, String _path) {
        //AuteticationOrigin unused
        this.path = _path;
        final String uri = LowLevelAuthenticationPlatform.Companion.getMcUrl(conf.getLowLevelAuthenticationPlatform());
        String newPath = this.path;
        Uri.Builder uri_builder = Uri.parse(uri).buildUpon();
        // The path is appended as already encoded, so the caller must pass it percent-encoded. The
        // unchanged path is kept in its field because SignedJsonRequest signs '/' plus it.
        uri_builder.appendEncodedPath(newPath);
        this.url = uri_builder.toString();
        this.userAgent = AuthUtils.Companion.buildUserAgent(ctx);
    }
}
