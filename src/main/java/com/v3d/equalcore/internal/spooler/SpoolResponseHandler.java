package com.v3d.equalcore.internal.spooler;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.spooler.exceptions.SpoolerPostProcessingException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Maps a send outcome to a file action and to whether SpoolerLoader should go on with the next
 * file.
 */
public class SpoolResponseHandler {

    private static final String TAG = "V3D-EQ-SPOOLER";

    private static final int OUTCOME_ACCEPT = 0;
    private static final int OUTCOME_CORRUPTION = 1;
    private static final int OUTCOME_REJECT = 2;
    private static final int OUTCOME_HOLD_RETRY = 3;

    public final SpoolFileNames fileHelper;
    public final SpoolManager folders;

    public SpoolResponseHandler(SpoolManager folders) {
        this(new SpoolFileNames(), folders);
    }

    public SpoolResponseHandler(SpoolFileNames fileNames, SpoolManager folders) {
        fileHelper = fileNames;
        this.folders = folders;
    }

    /**
     * Any unknown action changes nothing and stops the batch.
     */
    public RetryDecision applyAction(int action, File file) {

        PendingKpiCounter counter = folders.getPendingCounter();

        switch (action) {
            case OUTCOME_ACCEPT:
                // The pending count is dropped before the file is deleted.
                counter.removeCount(file.getName());
                fileHelper.deleteFile(file);
                return new RetryDecision(true);

            case OUTCOME_CORRUPTION:
            case OUTCOME_REJECT:
                // A rejected or corrupt file is never resent: its count and the file are dropped.
                counter.removeCount(file.getName());
                fileHelper.deleteFile(file);
                return new RetryDecision(true);

            case OUTCOME_HOLD_RETRY:
                //If retry count or retry days limit has not been reached, rename the file for the next retry
                if (canRetry(file, 30, 7, System.currentTimeMillis())) {
                    try {
                        File toRenameFile = new File(file.getParent(), fileHelper.getNextRetryName(file));
                        counter.renameCount(file.getName(), toRenameFile.getName());
                        fileHelper.moveFile(file, toRenameFile);
                    } catch (IOException e) {
                        //Nothing to do here as we cannot handle this case better
                    } catch (Exception e) {
                        //Fallback
                        EQLog.d(TAG, "Unknown error while renaming file : " + e.getLocalizedMessage());
                        fileHelper.deleteFile(file);
                    }

                    return new RetryDecision(false);
                }
                //Else we just hold again
                else {
                    //Hold again
                    try {
                        // Hold: e.g. prefix "P", tag "kpi" give "P_<ms>_<nanos>.kpi"; the counter
                        // is renamed first so its count follows the new name.
                        File newFile = new File(file.getParent(), fileHelper.getPrefix(file) + "_" + System.currentTimeMillis() + "_" + System.nanoTime() + "." + fileHelper.getTag(file));
                        counter.renameCount(file.getName(), newFile.getName());
                        fileHelper.moveFile(file, newFile);
                        //Continue to next file
                        return new RetryDecision(true);
                    } catch (IOException e) {
                        //Nothing to do about it
                    }
                    return new RetryDecision(true);
                }
        }

        return new RetryDecision(false);
    }

    /**
     * Checks if the file can still be retried
     * @param spoolFile spool file
     * @param retry retry count limit
     * @param days retry days limit
     * @param time current time in ms
     * @return true if the retry count is below the limit or the file is not older than the allowed days
     */
    public boolean canRetry(File spoolFile, int retry, int days, long time) {
        // Retry stays allowed while either limit holds; only a file past both 30 retries and 7
        // days is held instead.
        return fileHelper.getRetryCount(spoolFile) < retry || !isOlderThanDays(spoolFile, days, time);
    }

    /**
     * Checks if files has been started the maximum allowed days ago
     * @param spoolFile file to check
     * @param days days of retry
     * @param time current time in ms
     * @return true if the file start time is at least the given days before the given time
     */
    public boolean isOlderThanDays(File spoolFile, int days, long time) {
        // e.g. 7 days is 604,800,000 ms; a file started at time s is older once time >= s +
        // 604,800,000.
        long duration = days * 24L * 3_600L * 1_000L; //Days in ms
        return (time - duration) - fileHelper.getStartTime(spoolFile) >= 0;
    }

    public RetryDecision handleResponse(ServerResponse pResponse, File pFile) throws Exception {
        EQLog.v(TAG, "response code:" + pResponse.getStatusCode());

        if(pResponse.isError()) {
            EQLog.w(TAG, "Failed to send KPIs ( %s )" + pFile);

            // A server-side (5xx) error status goes to the hold/retry path; any other error status is a reject.
            if (pResponse.getStatusCode() >= 500) {
                return applyAction(OUTCOME_HOLD_RETRY, pFile);
            }
            return applyAction(OUTCOME_REJECT, pFile);

        } else {
            InputStream stream = pResponse.openBodyStream();
            if(isOkResponse(stream)) {
                //Mark the file as sent and just remove it if successful
                return applyAction(OUTCOME_ACCEPT, pFile);

            } else {
                // A success status without an ok body leaves the file and counter untouched and
                // ends the batch.
                return new RetryDecision(false);
            }
        }
    }

    public RetryDecision handleException(Exception pException, File pFile) {
        RetryDecision decision;
        // Post-processing failures count as corruption; every other exception goes to the
        // hold/retry path.
        if(pException instanceof SpoolerPostProcessingException) {
            decision = applyAction(OUTCOME_CORRUPTION, pFile);
        } else {
            decision = applyAction(OUTCOME_HOLD_RETRY, pFile);
        }
        return decision;
    }

    public boolean isOkResponse(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
        final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        //Never resolve external entities
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        final Document document = builder.parse(stream);
        final Element root = document.getDocumentElement();

        // Only a root element whose status attribute is exactly "ok" (case-sensitive) counts as
        // accepted.
        return root != null && root.hasAttribute("status") && "ok".equals(root.getAttribute("status"));
    }
}
