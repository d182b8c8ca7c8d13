/*
 * Gathers everything one authentication request needs into immutable fields. It rejects a null
 * context, configuration, origin or enforcement type. The credentials, cookie, token and flags are
 * stored as given, and these may be null. The request URL is built from the configured platform's
 * base URL plus a fixed userinfo path. The user agent, service id, mobile country operator and
 * extra parameters are read once from the context and configuration at construction.
 */
package auth.mobileconnect;

import android.content.Context;
import android.net.Uri;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType;
import com.orange.authentication.lowLevelApi.impl.AuthenticationOrigin;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class AuthorizationParams {
        public final String authUrl;
        public final AuthenticationOrigin origin;
        public final String userAgent;



        public final String serviceId;
        public final String mobileCountryOperator;
        public final ArrayList<?> extraParameters;
        public final boolean useMobileData;
        public final boolean newCookieValue;
        public final String msisdn;
        public final String email;
        public final String password;
        public final String cookie;
        public final String tokenSdk;
        public final boolean forceUpdate;
        public final LowLevelEnforcementType enforcementType;

        /**
         * ctx is used only to derive userAgent; all other fields come from the arguments or conf.
         */
        public AuthorizationParams(Context ctx, LowLevelAuthenticationConfiguration conf, AuthenticationOrigin origin,
                                   boolean useMobileData, boolean newCookieValue, String msisdn, String email,
                                   String password, String cookie, String tokenSdk, boolean forceUpdate,
                                   LowLevelEnforcementType isEnforcement) {
            super();
            // Intrinsics.checkNotNullParameter throws when given null, so each branch fails on its
            // named parameter and the following throw null is never reached.
            if (ctx == null) {
                Intrinsics.checkNotNullParameter(null, "ctx");
                throw null;
            } else if (conf == null) {
                Intrinsics.checkNotNullParameter(null, "conf");
                throw null;
            } else if (origin == null) {
                Intrinsics.checkNotNullParameter(null, "origin");
                throw null;
            } else if (isEnforcement == null) {
                Intrinsics.checkNotNullParameter(null, "isEnforcement");
                throw null;
            } else {
                this.origin = origin;
                this.useMobileData = useMobileData;
                this.newCookieValue = newCookieValue;
                this.msisdn = msisdn;
                this.email = email;
                this.password = password;
                this.cookie = cookie;
                this.tokenSdk = tokenSdk;
                this.forceUpdate = forceUpdate;
                enforcementType = isEnforcement;

                // The base URL comes from the platform enum in the configuration; if it maps to no
                // URL, construction fails with the same null-parameter check, naming "uri".
                LowLevelAuthenticationPlatform.Companion aObj = LowLevelAuthenticationPlatform.Companion;
                String platformUrl = aObj.getUrl(conf.getLowLevelAuthenticationPlatform());
                if (platformUrl == null) {
                    Intrinsics.checkNotNullParameter(null, "uri");
                    throw null;
                } else {
                    Uri.Builder uri_builder = Uri.parse(platformUrl).buildUpon();
                    Intrinsics.checkNotNullExpressionValue(uri_builder, "Uri.parse(uri).buildUpon()");
                    // The suffix is appended as already-encoded path segments after the base path,
                    // so a base URL ending in /base becomes /base/WT/userinfo/sdk.
                    uri_builder.appendEncodedPath("WT/userinfo/sdk");
                    String url = uri_builder.toString();
                    Intrinsics.checkNotNullExpressionValue(url, "uri_builder.toString()");
                    authUrl = url;
                    userAgent = AuthUtils.Companion.buildUserAgent(ctx);
                    // Service id, operator and extra parameters are copied once here, so later
                    // changes to conf do not reach this object.
                    serviceId = conf.getServiceId();

                    mobileCountryOperator = conf.getMobileCountryOperator();
                    extraParameters = conf.getExtraAuthenticationParameters();

                }


            }
        }
    }
