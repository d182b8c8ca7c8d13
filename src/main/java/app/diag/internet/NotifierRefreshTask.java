/*
 * Runs one new-ROM-version test, gated by the tracker's romTestAllowed flag and kept from
 * overlapping by romTestInProgress. When RomManager returns a successful result with info, the
 * info flag picks a NOT_LAST_ROM or NOT_LAST_ROM_MAYBE problem id, which RomProblemTracker
 * publishes. When the info is missing, it publishes no id. A successful outcome then blocks
 * further tests until a Timer re-enables them after SdkConfig's romTestIntervalMinTime.
 */
package app.diag.internet;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$RomProblem;
import com.orange.labs.diagmobile.sdk.rom.utils.RunOnMainThreadException;

import java.util.Timer;
import java.util.TimerTask;

import app.resources.SdkConfig;
import app.diag.model.Problem;
import app.diag.model.ProblemRomResult;
import rom.RomInfo;
import rom.RomManager;
import rom.RomResult;
import app.util.StringUtils;

/**
 * Test if a new ROM version is available.
 */
public class NotifierRefreshTask implements Runnable {

  public final RomProblemTracker tracker;
  
  public NotifierRefreshTask(RomProblemTracker tracker) {
    this.tracker = tracker;
  }
  
  @Override
  public void run() {
    // Single autorized test
    if (tracker.romTestAllowed) {

        RomResult testResult;
        if (RomManager.getInstance(tracker.context).isOrangeRom()) {
            // A run that starts while another is testing builds a result with reason
            // rom_test_already_in_progress and does not call RomManager.
            if (tracker.romTestInProgress) {
                testResult = new ProblemRomResult(false, "rom_test_already_in_progress", null);
            } else {
                tracker.romTestInProgress = true;
                RomResult romResult;
                try {
                    romResult = RomManager.getInstance(tracker.context).getNewVersionSync();
                } catch (RunOnMainThreadException e) {
                    throw new RunOnMainThreadException("API _doRomOrangeTestSync_ must NOT be invoked from UI thread");
                }
                if (romResult != null && romResult.isSuccess()) {
                    RomInfo romInfo = romResult.info;
                    if (romInfo != null) {
                        romInfo.toString();
                        Boolean newRomAvailable = romInfo.flag;
                        String problemId;
                        // A null flag counts as false, so only an explicit true gives the
                        // NOT_LAST_ROM id. For example, a flag of null or false gives the
                        // NOT_LAST_ROM_MAYBE id.
                        if (newRomAvailable != null && newRomAvailable) {
                            problemId = StringUtils.builder("ROM_").append(DgmConstants$RomProblem.NOT_LAST_ROM).toString();
                        } else {
                            problemId = StringUtils.builder("ROM_").append(DgmConstants$RomProblem.NOT_LAST_ROM_MAYBE).toString();
                        }
                        tracker.publishRomProblems(true, problemId);
                        testResult = new ProblemRomResult(romResult, new Problem(tracker.context, problemId));
                    } else {
                        // A null id makes publishRomProblems store an empty map under the ROM_
                        // prefix.
                        tracker.publishRomProblems(true, null);
                        testResult = new ProblemRomResult(romResult);
                    }
                } else {
                    testResult = new ProblemRomResult(romResult);
                }
                tracker.romTestInProgress = false;
            }
        } else {
            testResult = new ProblemRomResult(false, "non_orange_rom", null);
        }
        
        // Only a successful result starts the lockout, so after a failure romTestAllowed stays
        // true and the test can run again at once.
        if (testResult.isSuccess()) {
            // The anonymous TimerTask below sets the flag back, run by a new Timer created for
            // each successful test once romTestIntervalMinTime has passed.
            tracker.romTestAllowed = false;
            
            //Wait minimum time between next tests
            TimerTask unlockTest = new TimerTask() {
                @Override
                public void run() {
                    tracker.romTestAllowed = true;
                }
            };
            
            //Allow new test after the given delay
            new Timer().schedule(unlockTest, SdkConfig.getInstance(tracker.context).romTestIntervalMinTime);
        }
    }
  }
}
