package app.diag.rom;

import android.content.Context;

import rom.RomDetector;
import rom.RomResult;

/**
 * Posts this device's ROM information to the ROM server, unless it was already posted (force
 * posts it again).
 */
public class RomInfoPoster {

    public static RomResult post(Context context, boolean force) {
        return RomDetector.canPostRomInfo(context, force);
    }
}
