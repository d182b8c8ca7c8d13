/*
 * Makes sure the app may draw overlays before a problem's resolution continues, then hands over to
 * the subclass through onOverlayReady. When the problem has an overlay intent and the permission
 * is missing, it opens the system overlay settings and starts an OverlayPermissionPoller thread.
 * The wait ends either in onActivityResult or in the poller. Both clear waitingForOverlay under
 * the activity's monitor, so only one of them calls onOverlayReady for a request.
 */
package app.assistance;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.diag.overlay.OverlayService;

public abstract class OverlayPermissionActivity extends ProblemAssistanceActivity {

    private static final int MANAGE_OVERLAY = 1234;

    /**
     * Volatile so the poller thread's loop sees the reset made on the main thread without taking
     * the lock.
     */
    public volatile boolean waitingForOverlay = false;

    public abstract void onOverlayReady();

    public void requestOverlayPermission() {
        boolean overlayRequested = false;
        Intent i = OverlayService.createProblemIntent(this, problemId);
        if (i != null) {
            // need overlay for resolution
            if (!Settings.canDrawOverlays(this)) {
                // ask for overlay permission
                Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(settingsIntent, MANAGE_OVERLAY);
                overlayRequested = true;
            }
        }

        if (!overlayRequested) {
            // overlay permission 'OK' -> execute 'onOverlayReady'
            onOverlayReady();
        } else {
            // start thread for polling overlay permission status
            waitingForOverlay = true;
            new Thread(new OverlayPermissionPoller(this)).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean wasWaiting;
        synchronized (this) {
            wasWaiting = waitingForOverlay;
            waitingForOverlay = false;
        }
        if (wasWaiting){
            onOverlayReady();
        }
    }
}
