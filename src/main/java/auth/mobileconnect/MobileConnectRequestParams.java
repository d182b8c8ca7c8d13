/*
 * Builds the fixed parameters of one MobileConnect authentication request. It checks that the
 * context, configuration, login and enforcement type are non-null and builds the request URL from
 * the platform's MobileConnect base URL. It reads the user agent, service id and extra parameters
 * once. It turns the cookie flag into the text mode "long" or "short". getRequestedFields then
 * picks the field list to request according to the enforcement type stored here.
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

public final class MobileConnectRequestParams {
        public final String authUrl;



        public final String userAgent;
        public final String serviceId;
        public final String cookieMode;
        public final ArrayList<?> extraParameters;
        public final String login;
        public final String loginType;
        public final boolean useLongCookie;
        public final LowLevelEnforcementType enforcementType;

        /**
         * ctx, conf, login and isEnforcement must be non-null; loginType may be null.
         */
        public MobileConnectRequestParams(Context ctx, LowLevelAuthenticationConfiguration conf, AuthenticationOrigin origin,
                                          String login, String loginType, boolean useLongCookie, LowLevelEnforcementType isEnforcement) {
            super();
            // checkNotNullParameter throws for the named null argument, so the throw null lines
            // are never reached.
            if (ctx == null) {
                Intrinsics.checkNotNullParameter(null, "ctx");
                throw null;
            } else if (conf == null) {
                Intrinsics.checkNotNullParameter(null, "conf");
                throw null;
            } else if (login == null) {
                Intrinsics.checkNotNullParameter(null, "login");
                throw null;
            } else if (isEnforcement == null) {
                Intrinsics.checkNotNullParameter(null, "isEnforcement");
                throw null;
            } else {
                this.login = login;
                this.loginType = loginType;
                this.useLongCookie = useLongCookie;
                enforcementType = isEnforcement;
                LowLevelAuthenticationPlatform.Companion aObj = LowLevelAuthenticationPlatform.Companion;
                // This uses getMcUrl rather than the userinfo URL; if the platform has no such
                // URL, construction fails naming "uri".
                String platformUrl = aObj.getMcUrl(conf.getLowLevelAuthenticationPlatform());
                if (platformUrl == null) {
                    Intrinsics.checkNotNullParameter(null, "uri");
                    throw null;
                } else {
                    Uri.Builder uri_builder = Uri.parse(platformUrl).buildUpon();
                    Intrinsics.checkNotNullExpressionValue(uri_builder, "Uri.parse(uri).buildUpon()");
                    // Appended as already-encoded segments after the base path, so a base ending
                    // in /base becomes /base/v2/authenticate/mobileconnect.
                    uri_builder.appendEncodedPath("v2/authenticate/mobileconnect");
                    String url = uri_builder.toString();
                    Intrinsics.checkNotNullExpressionValue(url, "uri_builder.toString()");
                    authUrl = url;
                    userAgent = AuthUtils.Companion.buildUserAgent(ctx);
                    serviceId = conf.getServiceId();
                    // The flag is kept both as a boolean and as this text, so the two always
                    // agree.
                    cookieMode = useLongCookie ? "long" : "short";

                    extraParameters = conf.getExtraAuthenticationParameters();


                }
            }
        }

        /**
         * Three cases. none requests the full list, including tokenSDK and cooses.
         * enforcednocookie drops both tokenSDK and cooses. Any other type keeps cooses but drops
         * tokenSDK.
         */
        public final String getRequestedFields() {
            return enforcementType == LowLevelEnforcementType.none ? "hashSDK,tokenSDK,uit,uip,ulo,msisdn,mco,lang,cooses,sau,mss" : (enforcementType == LowLevelEnforcementType.enforcednocookie ? "hashSDK,uit,uip,ulo,msisdn,mco,lang,sau,mss" : "hashSDK,uit,uip,ulo,msisdn,mco,lang,cooses,sau,mss");
        }
    }
