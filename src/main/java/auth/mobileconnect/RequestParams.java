/*
 * Holds the login, login type, target URL and user agent for an AvailabilityRequest. The URL is
 * fixed to the availability path under the platform's mobile-connect base.
 */
package auth.mobileconnect;

import android.content.Context;
import android.net.Uri;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;

public final class RequestParams {
    public final String login;
    public final String loginType;
    public final String url;
    public final String userAgent;

    public RequestParams(Context ctx, LowLevelAuthenticationConfiguration conf, String _login, String _loginType) {
        this.login = _login;
        this.loginType = _loginType;
        final String uri = LowLevelAuthenticationPlatform.Companion.getMcUrl(conf.getLowLevelAuthenticationPlatform());
        Uri.Builder uri_builder = Uri.parse(uri).buildUpon();
        // This path must match the one AvailabilityRequest writes into its signed string, or the
        // signature won't cover the requested resource.
        uri_builder.appendEncodedPath("v2/signin/authnMeansAvailability");
        this.url = uri_builder.toString();
        this.userAgent = AuthUtils.Companion.buildUserAgent(ctx);
    }
}
