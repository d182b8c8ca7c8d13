package app.diag;

import com.orange.wifiorange.R;

/**
 * Theme attributes read by the DiagMobile SDK.
 */
public final class AttrIds {
    public static final int dgmOverlayLayoutMarginV = R.attr.dgmOverlayLayoutMarginV;
}
