/*
 * Turns the whole text of this view into one clickable span that opens the phone dialer with that
 * text as the number.
 */
package com.orange.monreseau.assistance.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Custom TextView clickable phone number
 */

public class AssistanceClickablePhoneTextView extends TextView
{
    public AssistanceClickablePhoneTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setText(final CharSequence text, BufferType type)
    {
        // The span covers the text from 0 to its full length, so a tap anywhere on the text dials;
        // for "3900" the dialer opens with tel:3900 and does not place the call itself.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent( Intent.ACTION_DIAL );
                intent.setData(Uri.parse("tel:" + text));
                getContext().startActivity(intent);
            }
        };
        spannable.setSpan(clickableSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        super.setText(spannable, type);
        // A LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
