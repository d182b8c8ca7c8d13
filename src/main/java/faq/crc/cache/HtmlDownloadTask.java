/*
 * Runs on its own thread for each downloaded FAQ page, continuing the update that CrcCacheManager
 * started. It extracts the page's image sources, registers each URL not yet seen in this update as
 * a working resource linked to the page, raises the shared pending count and queues those
 * downloads. It then rewrites absolute img sources to relative paths, writes the page into the
 * working directory, marks it downloaded and, when the pending count reaches zero, calls
 * finishUpdate. An unsuccessful response, extraction error or write error aborts the whole update.
 */
package faq.crc.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import app.analytics.firebase.AnalyticsManager;
import app.diag.ota.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Response;

/**
 * Runnable implementation to process a downloaded HTML page as thread.
 */
public class HtmlDownloadTask implements Runnable {

    public final CrcCacheManager manager;
    public final Response response;
    /**
     * working_resources id of the page; used as the dependent side of the dependency rows created
     * here.
     */
    public final long dependentId;
    public final String url;

    public HtmlDownloadTask(CrcCacheManager manager, Response response, long dependentId, String url) {
        this.manager = manager;
        this.response = response;
        this.dependentId = dependentId;
        this.url = url;
    }

    @Override
    public void run () {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        String message = "htmlDownloaded pResponse="+response;

        // The request was sent and response is received
        if(response.isSuccessful()) {

            // Body bytes are decoded with the platform default charset.
            String html = new String((byte[]) response.body());

            // extract additional dependencies

            List<String> dependencies = new ArrayList<>();

            try {
                dependencies = DeviceUtils.extractImageSources(html);
            } catch (Exception e) {
                String errorMessage = "htmlDownloaded exception when extractDependencies ="+e;

                Bundle args = new Bundle();
                args.putString("exception", e.getMessage()+"-"+e.getCause());
                AnalyticsManager.getInstance().logTechnicalEvent("crc_extract_dependancies_error", args);
                manager.abortUpdate();
                return;
            }

            // The shared visitedUrls list lets an image used by several pages be downloaded once;
            // dependency rows are created only for URLs first seen by this page.
            ArrayList<String> newUrls = new ArrayList<>();
            for (String url : dependencies) {
                if (!manager.visitedUrls.contains(url)) {
                    manager.visitedUrls.add(url);
                    newUrls.add(url);
                }
            }

            // Raised before the new downloads are queued, so their completions are already counted
            // when they arrive.
            manager.pendingDownloads += newUrls.size();

            // Collect new dependencies if any
            for(String url : newUrls) {

                long resourceId = DeviceUtils.insertWorkingResource(manager.openDatabase(), url, false);

                // insert dependency between the current HTML content and the new resource
                SQLiteDatabase db = manager.openDatabase();
                Cursor cursor = db.query("working_dependency",
                        null, "dependent=? and dependency=?", new String[]{ "" + dependentId, "" + resourceId }, null, null ,null);
                // The row is inserted only when this page-image pair does not exist yet.
                if (cursor.getCount() == 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("dependent", dependentId);
                    cv.put("dependency", resourceId);
                    db.insert("working_dependency", null, cv);
                }
                cursor.close();

                manager.downloadResource(resourceId, url);
            }

            Document doc = Jsoup.parse(html);
            for (Element image : doc.select("img")) {
                String src = image.attr("src");
                boolean absoluteUrl = src.startsWith("http://") || src.startsWith("https://") || src.startsWith("//");
                if(absoluteUrl) {
                    src = src.replaceAll("http://", "").replaceAll("https://","").replaceAll("//","");
                    image.attr("src", "../" + src);
                }
            }
            html = doc.html();

            try {
                // Refuses a page URL that resolves outside the working directory before anything
                // is written.
                checkInsideDirectory(manager.getWorkingDirectory(), url);
                DeviceUtils.writeBytesToFile(manager.getWorkingDirectory() + File.separator + url, html.getBytes());
            } catch (IOException e) {
                String errorMessage = "htmlDownloaded IOException "+e;
                manager.abortUpdate();
                return;
            }

            DeviceUtils.markDownloaded(manager.openDatabase(), url);
            // The page itself counts as one pending download; the thread whose decrement reaches
            // zero finishes the update.
            if(--manager.pendingDownloads == 0) {
                // No more pending downloads, we can finish
                manager.finishUpdate();
            }
        } else {
            manager.abortUpdate();
        }

    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links, so "contents/../../x" is
     * rejected; the target must lie strictly below base, so a path equal to base fails too.
     */
    private static void checkInsideDirectory(String base, String relative) throws IOException {
        File baseDir = new File(base).getCanonicalFile();
        File target = new File(baseDir, relative).getCanonicalFile();
        if (!target.getPath().startsWith(baseDir.getPath() + File.separator)) {
            throw new IOException("Path outside of " + baseDir + ": " + relative);
        }
    }
}
