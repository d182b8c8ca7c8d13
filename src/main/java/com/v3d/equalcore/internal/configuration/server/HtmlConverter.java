/*
 * Decodes HTML in a string to plain text with Android's Html.fromHtml.
 */
package com.v3d.equalcore.internal.configuration.server;

import android.os.Build;
import android.text.Html;

public class HtmlConverter {

    public String toPlainText(String html) {
        // API level N and later use the overload that takes a mode, set to legacy. Older releases
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        return Html.fromHtml(html).toString();
    }
}
