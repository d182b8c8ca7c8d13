/*
 * Background job that measures voice quality from the cell radio and stores it in
 * VoiceQualityManager. It first assumes BAD, then, when an active network exists, takes the level
 * of the first registered cell reported by TelephonyManager. It falls back to the manager's
 * signal-strength computation when there is no cell list or no registered cell. It ends by setting
 * CATCH_DONE and posting a VoiceResultEvent, which lets refreshUsages start a new check.
 */
package app.usage;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.otto.event.VoiceResultEvent;

import e.a.e.h.event.MainThreadBus;
import app.connectivity.NetworkStateMonitor;

import java.util.List;

public class VoiceQualityTask implements Runnable {

    public final VoiceQualityManager manager;

    public VoiceQualityTask(VoiceQualityManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Moves the current Thread into the background
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // An interrupted pause is ignored, and the check continues.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            ("InterruptedException ").concat("" + e);
        }

        List<CellInfo> cells = null;
        TelephonyManager tel = (TelephonyManager) EvdaLorApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Tells whether a registered cell was examined, which decides whether the fallback runs.
        boolean cellverified = false;

        // default
        manager.quality = manager.qualityForLevel(0);

        //retrieve active network
        MRNetworkInfo networkInfo = NetworkStateMonitor.getInstance().networkInfo;

        // With no network info, no active type or a NONE type, nothing is measured and the BAD
        // default is posted.
        if (networkInfo != null && networkInfo.getActiveNetworkType() != null && !MRNetworkInfo.ActiveNetworkType.NONE.equals(networkInfo.getActiveNetworkType())) {

            if (tel != null) {
                // A SecurityException, such as one from missing location permission, leaves cells
                // null so that the fallback runs.
                try {
                    cells = tel.getAllCellInfo();
                } catch (SecurityException e) {

                }
            }

            if (cells != null && !cells.isEmpty()) {
                // retrieve signal strength of the first registered cell
                for (CellInfo cell : cells) {
                    // Cells the phone is not registered on are skipped; the first registered one
                    // decides.
                    if (!cell.isRegistered()) {
                        continue;
                    }

                    if (cell instanceof CellInfoGsm) {
                        CellSignalStrengthGsm gsmCell = ((CellInfoGsm) cell)
                                .getCellSignalStrength();
                        String.valueOf(gsmCell.getDbm());
                        int strength = gsmCell.getAsuLevel();
                        // Each radio type's getLevel, from 0 to 4, goes through qualityForLevel: 0
                        // gives BAD, 1 MEDIUM, and 2 to 4 GOOD.
                        manager.quality = manager.qualityForLevel(gsmCell.getLevel());

                    } else if (cell instanceof CellInfoCdma) {
                        CellSignalStrengthCdma cdmaCell = ((CellInfoCdma) cell)
                                .getCellSignalStrength();
                        String.valueOf(cdmaCell.getDbm());
                        int level = cdmaCell.getLevel();
                        int strength = cdmaCell.getAsuLevel();
                        manager.quality = manager.qualityForLevel(level);

                    } else if (cell instanceof CellInfoWcdma) {
                        CellSignalStrengthWcdma wcdmaCell = ((CellInfoWcdma) cell)
                                .getCellSignalStrength();
                        String.valueOf(wcdmaCell.getDbm());
                        int level = wcdmaCell.getLevel();
                        int strength = wcdmaCell.getAsuLevel();
                        manager.quality = manager.qualityForLevel(level);

                    } else if (cell instanceof CellInfoLte) {
                        CellSignalStrengthLte lteCell = ((CellInfoLte) cell)
                                .getCellSignalStrength();
                        String.valueOf(lteCell.getDbm());
                        int level = lteCell.getLevel();
                        int strength = lteCell.getAsuLevel();
                        manager.quality = manager.qualityForLevel(level);
                    }
                    // Reached for a registered cell of any type. One of another radio type still
                    // stops the loop and keeps BAD.
                    cellverified = true;
                    break;
                }

                // Runs only when every listed cell is unregistered.
                if (!cellverified) {
                    manager.computeQuality();
                }

            } else {
                // An empty or unavailable cell list also uses the fallback.
                manager.computeQuality();
            }
        }

        "qualityComputed = ".concat("" + manager.quality);
        // Set before posting, so that UsageManager reads the finished quality and a new check may
        // start.
        manager.state = VoiceResultEvent.State.CATCH_DONE;

        //notify view
        MainThreadBus.getInstance().post(new VoiceResultEvent(manager.state));
    }
}
