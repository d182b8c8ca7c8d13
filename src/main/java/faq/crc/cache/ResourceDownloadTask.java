/*
 * Stores one downloaded image or other non-HTML resource for the update CrcCacheManager is
 * running. The body bytes are written into the working directory at the resource's relative URL,
 * the row is marked downloaded and the shared pending count is lowered; the thread that brings it
 * to zero calls finishUpdate. A failed response or write error aborts the whole update instead.
 */
package faq.crc.cache;

import app.diag.ota.DeviceUtils;

import java.io.File;
import java.io.IOException;

import retrofit2.Response;

/**
 * Runnable implementation to store a downloaded resource as thread.
 */
public class ResourceDownloadTask implements Runnable {

    public final CrcCacheManager manager;
    public final Response response;
    public final String url;

    public ResourceDownloadTask(CrcCacheManager manager, Response response, String url) {
        this.manager = manager;
        this.response = response;
        this.url = url;
    }

    @Override
    public void run () {
        // Background priority keeps file writing from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        String message = "ressourceDownloaded pResponse="+response;

        // the request was sent and response is received
        if(response.isSuccessful()) {

            try {
                // The URL comes from page content, so it must resolve inside the working directory
                // before any bytes are written.
                checkInsideDirectory(manager.getWorkingDirectory(), url);
                DeviceUtils.writeBytesToFile(manager.getWorkingDirectory() + File.separator + url, (byte[]) response.body());
                DeviceUtils.markDownloaded(manager.openDatabase(), url);
                // Lowered only after the file is written and marked, so finishUpdate never runs
                // while this resource is still missing.
                manager.pendingDownloads--;
                int awaitingDownloads = manager.pendingDownloads;
                if(manager.pendingDownloads == 0) {
                    // No more pending downloads, we can finish
                    manager.finishUpdate();
                }
            } catch (IOException e) {
                String errorMessage = "ressourceDownloaded IOException "+e;
                manager.abortUpdate();
            }
        } else {
            manager.abortUpdate();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links; the target has to lie strictly below base,
     * e.g. "host/../../x" throws.
     */
    private static void checkInsideDirectory(String base, String relative) throws IOException {
        File baseDir = new File(base).getCanonicalFile();
        File target = new File(baseDir, relative).getCanonicalFile();
        if (!target.getPath().startsWith(baseDir.getPath() + File.separator)) {
            throw new IOException("Path outside of " + baseDir + ": " + relative);
        }
    }
}
