package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host piece: the platform's own TabHost runs, as on a device. Robolectric's TabHost shadow keeps no
 * current tab view, which tab listeners read (getCurrentTabView).
 */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {

    /** The platform's TabSpec runs with its TabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowTabSpec {
    }
}
