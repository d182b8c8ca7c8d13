/*
 * Applies one fixed set of settings to a WebView: JavaScript on, plugins off, no file or content
 * URL access, and no saved passwords or form data. Safe Browsing is switched on where the platform
 * offers it.
 */
package com.orange.authentication.manager.ui;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewConfigurator {

    public static final Helper helper = new Helper();

    public static final class Helper {
        public final void apply(WebView webview) {
            // A null webview makes the Kotlin intrinsic throw an exception naming the parameter.
            if (webview == null) {
                Intrinsics.checkNotNullParameter(null, "webview");
                throw null;
            }
            webview.getSettings().setJavaScriptEnabled(true);

            webview.getSettings().setPluginState(WebSettings.PluginState.OFF);

            webview.getSettings().setAllowFileAccess(false);
            webview.getSettings().setAllowContentAccess(false);
            webview.getSettings().setAllowFileAccessFromFileURLs(false);
            webview.getSettings().setAllowUniversalAccessFromFileURLs(false);

            // The Safe Browsing setter exists only from API 26, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webview.getSettings().setSafeBrowsingEnabled(true);
            }
            webview.getSettings().setSavePassword(false);
            webview.getSettings().setSaveFormData(false);
        }
    }
}
