/*
 * Static view helpers that read the shared two-screen client configuration. One fills a format
 * string with the configured account type before displaying it. The other picks one of two bundled
 * logos from the design setting.
 */
package com.orange.authentication.manager.ui.accounts;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * View helpers used in this library.
 */
public final class ViewBinder {

    /**
     * Sets the view's text from the given format, filled with the configured account type.
     */
    public static final void setFormattedText(AppCompatTextView view, String text) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(null, "view");
            throw null;
        }
        if (text == null) {
            Intrinsics.checkNotNullParameter(null, "text");
            throw null;
        }
        // The account type comes from the global configuration, so every view formatted here shows
        // the same value.
        ClientAuthenticationApiConfigurationImpl conf = ClientAuthenticationApiImplTwoScreen.getConfiguration();
        Intrinsics.checkNotNullExpressionValue(conf, "ClientAuthenticationApiI…Screen.getConfiguration()");
        String accountType = conf.getAccountType();
        // The text needs at most one format specifier, which receives the account type. For
        // example "Sign in with your %s account" with account type "Mail" becomes "Sign in with
        // your Mail account". A format that asks for more arguments makes String.format throw.
        String formatted = String.format(text, Arrays.copyOf(new Object[]{accountType}, 1));
        Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
        view.setText(formatted);
    }

    /**
     * Sets the brand logo in the view, according to Orange Brand or not.
     */
    public static final void setBrandLogo(ImageView view, Drawable logo) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(null, "view");
            throw null;
        }
        if (logo == null) {
            Intrinsics.checkNotNullParameter(null, "logo");
            throw null;
        }
        ClientAuthenticationApiConfigurationImpl conf = ClientAuthenticationApiImplTwoScreen.getConfiguration();
        // The logo argument is only null-checked. The image always comes from one of the two
        // drawables, chosen by the configuration's design flag.
        view.setImageResource(conf.hasOrangeDesign() ? R.drawable.was_sdk_logo_orange : R.drawable.was_sdk_alternative_logo);
    }
}
