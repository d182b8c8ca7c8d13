package com.orange.authentication.manager.ui.format

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen

/** The message with each mention of the operator (the configured account type) in bold. */
fun String.RecognizeOperator(): CharSequence {
    val brand = ClientAuthenticationApiImplTwoScreen.getConfiguration()?.accountType
    val text = SpannableString(this)
    if (!brand.isNullOrEmpty()) {
        var i = indexOf(brand)
        while (i >= 0) {
            text.setSpan(StyleSpan(Typeface.BOLD), i, i + brand.length, 0)
            i = indexOf(brand, i + brand.length)
        }
    }
    return text
}
