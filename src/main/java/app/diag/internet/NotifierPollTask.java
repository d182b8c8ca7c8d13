/*
 * Posts ROM info from a background thread when RomManager's ROM-type check returns true. The
 * romSyncInProgress flag on the shared RomProblemTracker is set before the post and cleared after
 * it, so a run that starts while another is posting skips the post.
 */
package app.diag.internet;

import android.os.Looper;

import com.orange.labs.diagmobile.sdk.rom.utils.RunOnMainThreadException;

import app.diag.rom.RomInfoPoster;
import rom.RomManager;

public class NotifierPollTask implements Runnable {
    
    public final RomProblemTracker tracker;
    
    public NotifierPollTask(RomProblemTracker tracker) {
        this.tracker = tracker;
    }
    
    @Override
    public void run() {
        // The flag is checked and set as plain field accesses, so the guard only skips runs that
        // start after the flag is already set.
        if (RomManager.getInstance(tracker.context).isOrangeRom() && !tracker.romSyncInProgress) {
            tracker.romSyncInProgress = true;
            RomManager romManager = RomManager.getInstance(tracker.context);
            // Posting the ROM info must not run on the UI thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                RunOnMainThreadException exception = new RunOnMainThreadException("API _postRomOrangeInfoSync_ must NOT be invoked from UI thread");
                String log = "postRomOrangeInfoSync(...) : " + exception;
                throw exception;
            }
            // The ROM-type check is asked again on the same instance; when it is false, no post is
            // made, but the flag is still cleared below.
            if (romManager.isOrangeRom()) {
                RomInfoPoster.post(romManager.context, false);
            }
            tracker.romSyncInProgress = false;
        }
    }
}
