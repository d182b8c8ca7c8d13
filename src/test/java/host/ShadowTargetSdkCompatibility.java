package host;

import android.app.job.JobInfo;
import android.compat.Compatibility;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCompatibility;

/**
 * Host piece: Android 15 makes JobInfo reject a negative delay or deadline only for apps that
 * target 35 or later (compat change REJECT_NEGATIVE_DELAYS_AND_DEADLINES). Robolectric turns that
 * change on for every app; here it follows the app's target SDK, as on a device.
 */
@Implements(value = Compatibility.class, isInAndroidSdk = false)
public class ShadowTargetSdkCompatibility extends ShadowCompatibility {

    @Implementation(minSdk = 32)
    protected static boolean isChangeEnabled(long changeId) {
        if (changeId == JobInfo.REJECT_NEGATIVE_DELAYS_AND_DEADLINES) {
            return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
        }
        return ShadowCompatibility.isChangeEnabled(changeId);
    }
}
