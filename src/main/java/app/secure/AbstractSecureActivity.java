/*
 * Base activity that closes itself on each resume when DeviceUtils reports the device is not
 * connected without roaming.
 */
package app.secure;

import app.diag.ota.DeviceUtils;
import evdalor.app.EvdaLorBaseActivity;

abstract public class AbstractSecureActivity extends EvdaLorBaseActivity {

    @Override
    public void onResume() {
        super.onResume();

        if (! DeviceUtils.isConnectedWithoutRoaming(this)) {
            // cette activity ne doit pas être accessible si on est en roaming
            this.finish();
        }
    }

}
