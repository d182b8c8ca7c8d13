package com.orange.labs.diagmobile.sdk.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the DiagMobile SDK screens and overlays.
 */
public class DgmTextView extends AppCompatTextView {

    public DgmTextView(Context context) {
        super(context);
    }

    public DgmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
