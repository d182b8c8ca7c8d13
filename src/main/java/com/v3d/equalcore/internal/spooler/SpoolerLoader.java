package com.v3d.equalcore.internal.spooler;

import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.http.service.KpiRequest;
import com.v3d.equalcore.internal.spooler.postprocess.PostProcessedFile;
import com.v3d.equalcore.internal.spooler.postprocess.PostProcessorChain;
import com.v3d.equalcore.internal.spooler.postprocess.config.FormatSelector;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Locale;

/**
 * Loader that reads data into spool and send them
 */
public class SpoolerLoader implements Runnable {

    private static final String TAG = "V3D-EQ-SPOOLER";

    public final SpoolerCallbackHandler handler;

    public final PostProcessorChain postProcessorChain;
    public final FormatSelector formatSelector;
    public final KpiRequest client;
    public final SpoolFileSorter sorter;
    public final File spoolFolder;
    public final String extension;
    public final SpoolResponseHandler responseHandler;

    /**
     * @param pCallback callback
     * @param client http client
     * @param pSpoolFolder spool folder
     * @param pEncryptionChain encryption chain
     * @param pFormatSelector format selector to map wrappers to format for api
     * @param extension extension of the files to send
     * @param looper handler looper
     * @param pDfs spool folders manager
     */
    public SpoolerLoader(SendCallback pCallback,
                         KpiRequest client,
                         File pSpoolFolder,
                         PostProcessorChain pEncryptionChain,
                         FormatSelector pFormatSelector,
                         String extension,
                         Looper looper,
                         SpoolManager pDfs) {
        // The handler is bound to the given looper, so SendCallback methods run on that looper's
        // thread, not on the loader's thread.
        this(new SpoolerCallbackHandler(pCallback, looper),
                client,
                pSpoolFolder,
                pEncryptionChain,
                pFormatSelector,
                extension,
                new SpoolFileSorter(),
                new SpoolResponseHandler(pDfs));
    }

    /**
     * @param pCallbackHandler callback handler
     * @param client kpi spooler client
     * @param pSpoolFolder spool folder
     * @param encryptionChain encryption chain
     * @param formatSelector format selector
     * @param extension extension of the files to send
     * @param pSorter sorter
     * @param pSpoolerResponseHandler spooler response handler
     */
    public SpoolerLoader(SpoolerCallbackHandler pCallbackHandler,
                         KpiRequest client,
                         File pSpoolFolder,
                         PostProcessorChain encryptionChain,
                         FormatSelector formatSelector,
                         String extension,
                         SpoolFileSorter pSorter,
                         SpoolResponseHandler pSpoolerResponseHandler) {
        handler = pCallbackHandler;
        this.client = client;
        spoolFolder = pSpoolFolder;
        this.postProcessorChain = encryptionChain;
        this.formatSelector = formatSelector;
        this.extension = extension;
        sorter = pSorter;
        responseHandler = pSpoolerResponseHandler;
    }

    @Override
    public void run() {
        // Each run renames its worker thread with the current time in ms, so concurrent or
        // successive runs can be told apart in logs.
        Thread.currentThread().setName("ASYNCTASK_SpoolerLoader_" + System.currentTimeMillis());

        EQLog.benchmark("EQSpoolerLoader::run()", this::processSpool);
    }

    /**
     * Process spool data
     */
    private Object processSpool() {
        SpoolFileNames filter = new SpoolFileNames();
        // listFiles returns null if the folder cannot be read; sendAndReport reports that the same
        // as an empty folder.
        File[] files = listSpoolFiles(filter, extension);
        sendAndReport(spoolFolder, handler, client, files);
        return null;
    }

    /**
     * List spool files
     * @param filter filter
     * @param extension expected file extension
     * @return files
     */
    private File[] listSpoolFiles(final SpoolFileNames filter, final String extension) {
        return spoolFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return matchesFilter(filter, extension, name);
            }
        });
    }

    /**
     * Checks if filter matches file
     * @param filter filter
     * @param extension expected file extension
     * @param name file name
     * @return true if file has to be send
     */
    public boolean matchesFilter(SpoolFileNames filter, String extension, String name) {
        // Only the name is lower-cased, so the extension must be given in lower case: "a.KPI"
        // matches "kpi", but nothing matches "KPI".
        return filter.isSpoolFileName(name) && name.toLowerCase(Locale.getDefault()).endsWith("." + extension);
    }

    /**
     * Process and report
     * @param pFolder outbox spool folder
     * @param pHandler callback handler
     * @param client kpi spooler client
     * @param pFiles files in outbox
     */
    public void sendAndReport(File pFolder, SpoolerCallbackHandler pHandler, KpiRequest client, File[] pFiles) {
        try {
            // A null or empty listing is reported as a success of 0 bytes, never as a failure.
            if(pFiles != null && pFiles.length > 0) {
                long count = sendFiles(pFolder, client, pFiles);
                pHandler.postKpisSent(count);
            } else {
                pHandler.postKpisSent(0);
            }
        } catch (EQTechnicalException e) {
            pHandler.postFailure(e);
        }
    }

    /**
     * Send files in given folder through http and handle result
     * @param pFolder outbox folder to send
     * @param pFiles files to send
     * @return size of the sent data, in bytes
     */
    public long sendFiles(File pFolder, KpiRequest pHttpClient, File[] pFiles) throws EQTechnicalException {
        long sentBytes = 0;
        boolean failed = false;

        if (pFiles == null) {
            throw new EQTechnicalException(6001, "Failed to access data folder");
        }

        // Retry-named files go first, so older pending data is sent before new data.
        List<File> files = sorter.sortRetryFirst(pFiles);

        for (File file : files) {
            RetryDecision decision;

            try {
                //Post process
                PostProcessedFile processedFile = postProcessorChain.process(pFolder, file);
                //Building data
                KpiRequest.KpiParams params = buildRequest(processedFile);
                //and send them
                ServerResponse response = pHttpClient.execute(params);

                // If handleResponse throws, the size below is not added and the file goes through
                // handleException instead.
                decision = responseHandler.handleResponse(response, file);

                // Added whenever the request returned without exception, even when the response
                // led to a reject.
                sentBytes += processedFile.file.length();

            } catch (Exception e) {
                EQLog.d(TAG, e.toString());
                decision = responseHandler.handleException(e, file);
                // Set by any exception in the loop, whether from processing, the request or the
                // response handling.
                failed = true;

            } finally {
                // Runs in finally so the chain's temporary output is cleared after every file,
                // including failed ones.
                postProcessorChain.cleanUp();
            }

            //In case of no retry, break loop
            if(!decision.getRetry()) {
                // A false decision ends the whole batch; files not yet reached stay in place for
                // the next run.
                break;
            }
        }

        //Delete all external data file if any
        deleteFiles(spoolFolder, "base64", "kpi", "lz4");

        // Fails only when some file threw and no bytes were counted, e.g. a first file that throws
        // and gets a false decision ends the loop with sentBytes 0.
        if (failed && sentBytes == 0) {
            throw new EQTechnicalException(5000, "Failed to send data");
        }

        return sentBytes;
    }

    /**
     * Builds request to server
     * @param pProcessed data kpis
     * @return request parameters
     */
    public KpiRequest.KpiParams buildRequest(PostProcessedFile pProcessed) {
        KpiRequest.KpiParams params = new KpiRequest.KpiParams();

        params.setData(pProcessed.file)
                .setKpiName(new SpoolFileNames().getFileKey(pProcessed.file))
                .setFormat(formatSelector.select(pProcessed));

        // iv, hash and size are sent only as a full set; if any is missing or empty the request
        // carries none of them.
        if (hasRequiredFields(pProcessed)) {
            params.setIv(pProcessed.iv);
            params.setHash(pProcessed.hash);
            params.setSize(pProcessed.size);
        }

        return params;
    }

    private boolean hasRequiredFields(PostProcessedFile pProcessed) {
        return pProcessed.iv != null && pProcessed.iv.length() > 0 &&
                pProcessed.hash != null && pProcessed.hash.length() > 0 &&
                pProcessed.size > 0;
    }

    /**
     * Delete spool files
     */
    private void deleteFiles(File pFolder, String... pExtensions) {
        // This always cleans spoolFolder, not the pFolder passed to sendFiles.
        File[] files = pFolder.listFiles(new SuffixFilter(pExtensions));
        if(files != null) {
            File file;

            int count = files.length;
            for (int i = 0; i < count; i++) {
                file = files[i];
                if (!file.delete()) {
                    EQLog.d(TAG, "File " + file.getName() + " can't be deleted");
                }
            }
        }
    }

    /**
     * Matches by plain, case-sensitive endsWith with no dot, so "xkpi" matches "kpi" as well as
     * "a.kpi".
     */
    public class SuffixFilter implements FilenameFilter {

        public String[] suffixes;

        public SuffixFilter(String... pSuffixes) {
            suffixes = pSuffixes;
        }

        @Override
        public boolean accept(File pFile, String pName) {
            for (String suffix : suffixes) {
                if(pName.endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        }
    }
}
