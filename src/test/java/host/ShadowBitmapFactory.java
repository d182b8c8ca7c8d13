package host;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A bitmap decoded from a file has the device's density, as on a device (the host's leaves it at
 * 0, which scaling by density turns into an empty bitmap).
 */
@Implements(BitmapFactory.class)
public class ShadowBitmapFactory extends org.robolectric.shadows.ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeFile(String path) {
        Bitmap bitmap = org.robolectric.shadows.ShadowBitmapFactory.decodeFile(path);
        if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
            bitmap.setDensity(Resources.getSystem().getDisplayMetrics().densityDpi);
        }
        return bitmap;
    }
}
