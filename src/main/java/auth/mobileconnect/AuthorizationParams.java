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
        public final String deviceId;



        public final String serviceId;
        public final String mobileCountryOperator;
        public final ArrayList<?> extraParameters;
        public final boolean useMobileData;
        public final boolean forceUpdate;
        public final String redirectUri;
        public final String scope;
        public final String clientSecret;
        public final String state;
        public final String nonce;
        public final boolean autoRedirect;
        public final LowLevelEnforcementType enforcementType;

        /**
         * ctx is used only to derive deviceId; all other fields come from the arguments or conf.
         */
        public AuthorizationParams(Context ctx, LowLevelAuthenticationConfiguration conf, AuthenticationOrigin origin,
                                   boolean useMobileData, boolean forceUpdate, String redirectUri, String scope,
                                   String clientSecret, String state, String nonce, boolean autoRedirect,
                                   LowLevelEnforcementType isEnforcement) {
            super();
            // ctx, conf, origin and isEnforcement must be non-null. If Intrinsics.h returns, throw
            // null raises a NullPointerException.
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
                // All final fields are assigned only in this branch, since every other branch
                // throws.
                this.origin = origin;
                this.useMobileData = useMobileData;
                this.forceUpdate = forceUpdate;
                this.redirectUri = redirectUri;
                this.scope = scope;
                this.clientSecret = clientSecret;
                this.state = state;
                this.nonce = nonce;
                this.autoRedirect = autoRedirect;
                enforcementType = isEnforcement;

                LowLevelAuthenticationPlatform.Companion aObj = LowLevelAuthenticationPlatform.Companion;
                // A platform with no URL also ends in a NullPointerException.
                String platformUrl = aObj.getUrl(conf.getLowLevelAuthenticationPlatform());
                if (platformUrl == null) {
                    Intrinsics.checkNotNullParameter(null, "uri");
                    throw null;
                } else {
                    Uri.Builder uri_builder = Uri.parse(platformUrl).buildUpon();
                    Intrinsics.checkNotNullExpressionValue(uri_builder, "Uri.parse(uri).buildUpon()");
                    // Appended without escaping, so a base path /api becomes /api/WT/userinfo/sdk.
                    uri_builder.appendEncodedPath("WT/userinfo/sdk");
                    String url = uri_builder.toString();
                    Intrinsics.checkNotNullExpressionValue(url, "uri_builder.toString()");
                    authUrl = url;
                    deviceId = AuthUtils.Companion.buildUserAgent(ctx);
                    serviceId = conf.getServiceId();

                    mobileCountryOperator = conf.getMobileCountryOperator();
                    extraParameters = conf.getExtraAuthenticationParameters();

                }


            }
        }
    }
