/*
 * Keeps an offline copy of the FAQ content: a menu tree, its HTML pages and their images, stored
 * as files in a working and a current directory and tracked in the working_* and current_*
 * database tables. refresh fetches the init tree with a blocking call, then either rebuilds every
 * row (clean) or copies the current data into the working area and queues only the changed ids.
 * Each queued row is downloaded asynchronously and handed to an HtmlDownloadTask or
 * ResourceDownloadTask thread, which counts pendingDownloads down and calls finishUpdate at zero
 * to promote working data to current. Any failure goes through abortUpdate, which clears the
 * working tables and posts CrcErrorEvent. The database handle is shared through refCount, and
 * closeDatabase only closes it when that count drops back to zero.
 */
package faq.crc.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.CrcErrorEvent;
import e.a.e.h.event.model.CrcUpdatedEvent;
import app.analytics.firebase.AnalyticsManager;
import app.cache.CrcDatabaseHelper;
import app.converter.HtmlConverterFactory;
import app.converter.JsonObjectConverterFactory;
import app.converter.RequestInterceptor;
import app.date.DateUtils;
import app.diag.ota.DeviceUtils;
import app.settings.SettingsConfigManager;
import app.speedtest.http.HttpClientFactory;
import evdalor.app.FeatureFlags;
import settings.prefs.SettingsStore;

import com.orange.evdalor.EvdaLorApp;
import com.orange.monreseau.assistance.model.AssistanceCrcNode;
import com.orange.monreseau.assistance.network.AssistanceCrcApi;
import com.orange.wifiorange.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CrcCacheManager extends AbstractAnalytics {

    private static final String INIT_FILENAME = "init";
    /**
     * Lazily built singleton; while FeatureFlags.debugEnabled is set it is never created, so
     * getInstance returns null in that mode.
     */
    public static CrcCacheManager instance;
    /**
     * Helper, client builder and api below are created once, together with the singleton, and
     * shared by every download.
     */
    public static SQLiteOpenHelper dbHelper;
    public static AssistanceCrcApi api;
    public static OkHttpClient.Builder clientBuilder;

    /**
     * Shared handle, assigned by openDatabase when refCount goes from 0 to 1 and reused by every
     * later caller until closeDatabase brings the count back to 0.
     */
    public SQLiteDatabase database = null;

    /**
     * Number of outstanding openDatabase references; also serves as the lock object for opening
     * and closing the handle.
     */
    public final AtomicInteger refCount = new AtomicInteger();

    /**
     * Downloads still expected in the current update: set from the not-downloaded query, raised by
     * HtmlDownloadTask for newly found images, lowered by each stored file; reaching 0 triggers
     * finishUpdate.
     */
    public int pendingDownloads = 0;
    /**
     * Image URLs already queued during the current refresh; refresh replaces it with an empty list
     * so each image URL is requested at most once per update.
     */
    public List<String> visitedUrls = new ArrayList<>();

    /**
     * Guards refresh against starting a second update; cleared by finishUpdate, abortUpdate and
     * the early returns in refresh.
     */
    public boolean updating;

    /**
     * Tree of the update in progress, with leaf URLs already rewritten to local paths;
     * finishUpdate reads its mModified to record the new data date.
     */
    public AssistanceCrcNode rootNode = null;

    public String cachedText = "";

    /**
     * Synchronized so concurrent first calls build a single instance. The JSON converter decodes
     * responses, a read timeout of 0 means OkHttp never times out reading, and the HTTP cache is
     * disabled so every request reaches the server.
     */
    public static synchronized CrcCacheManager getInstance() {
        if(!FeatureFlags.debugEnabled && instance == null) {
            instance = new CrcCacheManager();
            Context context = EvdaLorApp.appContext;
            dbHelper = new CrcDatabaseHelper(context);

            Context appContext = EvdaLorApp.appContext;
            SettingsConfigManager.getInstance().getVersionName();

            clientBuilder = HttpClientFactory.newClientBuilder(appContext)
                    .readTimeout(0, TimeUnit.SECONDS)
                    .cache(null);

            OkHttpClient client = clientBuilder.addInterceptor(new RequestInterceptor()).build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://localhost")
                    .client(client)
                    .addConverterFactory(new JsonObjectConverterFactory())
                    .build();
            api = retrofit.create(AssistanceCrcApi.class);
        }
        return instance;
    }

    /**
     * Called on any download, parse or write failure. Files already written to the working
     * directory are left in place; updating is cleared last so a later refresh can start again.
     */
    public final void abortUpdate() {
        clearWorkingTables();
        closeDatabase();
        MainThreadBus.getInstance().post(new CrcErrorEvent());
        updating = false;
    }

    /**
     * Runs once pendingDownloads reaches 0. The query selects working resources that no
     * working_dependency row points to and whose html column is '0', i.e. images no page uses;
     * e.g. image 15 referenced by no page is removed, while image 12 referenced by page 3 is kept.
     */
    public final void finishUpdate() {
        Cursor cursor = openDatabase().query("working_resources",
                null, "id not in (select dependency from working_dependency ) and html='0'", null, null, null, null);

        cursor.getCount();

        // Ids are collected first and deleted only after the cursor is closed, so rows are not
        // removed while the cursor is still walking them.
        List<Integer> resourcesToRemove = new ArrayList<>();

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            resourcesToRemove.add(id);
            String url = cursor.getString(cursor.getColumnIndex("url"));
            // Resource URLs are paths relative to the working directory, e.g. "contents/42" maps
            // to ".../faq-crc-working/contents/42".
            String filePath = getWorkingDirectory() + File.separator + url;
            DeviceUtils.deleteFileAndEmptyParents(filePath);
        }

        cursor.close();
        for(Integer id : resourcesToRemove) {
            SQLiteDatabase db = openDatabase();
            DeviceUtils.deleteResourceById(db, id);
        }

        swapWorkingToCurrent();
        // Saved only after the files are promoted, so the next refresh asks the server for changes
        // since the data that is now current.
        saveModifiedDate(rootNode.mModified);

        SQLiteDatabase db = openDatabase();
        // The current tables are replaced wholesale by the working ones, keeping row ids identical
        // to those the working files were stored under.
        db.execSQL("DELETE FROM current_resources");
        db.execSQL("INSERT INTO current_resources SELECT * FROM working_resources");
        db = openDatabase();
        db.execSQL("DELETE FROM current_dependency");
        db.execSQL("INSERT INTO current_dependency SELECT * FROM working_dependency");

        clearWorkingTables();

        closeDatabase();

        String message = "updateSuccess: init update modified="  + rootNode.mModified;
        MainThreadBus.getInstance().post(new CrcUpdatedEvent());
        AnalyticsManager.getInstance().logSelectContent("faqs_mises_a_jour", null);
        updating = false;
    }

    /**
     * close database
     */
    public final void closeDatabase() {
        // Locking on refCount keeps the decrement and the close atomic with respect to
        // openDatabase, so a handle is not closed while another thread is reopening it.
        synchronized (refCount) {
            if (refCount.decrementAndGet() == 0) {
                database.close();
            }
        }
    }

    /**
     * Looks up the working row whose url is root/id, e.g. "contents/42"; when several rows match
     * the last one wins, and when none does resId stays 0. That row, the dependency rows where it
     * is the dependent, and its working file are all removed.
     */
    public final void removeResource(String root, SQLiteDatabase db, Integer id) {

        String pathUrl = root + File.separator + id;
        Cursor cursor = db.query("working_resources",
                null, "url='" + pathUrl + "'", null, null, null, null);

        int resId = 0;
        while (cursor.moveToNext()) {
            resId = cursor.getInt(cursor.getColumnIndex("id"));
        }

        cursor.close();
        DeviceUtils.deleteResourceById(db, resId);
        db.delete("working_dependency", " dependent = " + resId, null);
        String workingFile = getWorkingDirectory() + File.separator + pathUrl;
        File wf = new File(workingFile);
        wf.delete();
    }

    /**
     * Delete all content in working database tables
     */
    public final void clearWorkingTables() {
        // Each openDatabase call takes a reference on the shared handle; the rows of both working
        // tables are deleted, the files are not touched.
        SQLiteDatabase database = openDatabase();
        database.delete("working_resources", null, null);
        database = openDatabase();
        database.delete("working_dependency", null, null);
    }

    /**
     * download and store an HTML content file
     *
     * @param pHtether the database ID of the HTML resource
     * @param pUrl     the path of the page below the FAQ root url
     */
    public final void downloadHtml(final long pHtether, final String pUrl) {
        // The page path is resolved against the configured FAQ root URL, e.g. pUrl "contents/7"
        // becomes root + "/contents/7?options=asFormatMobile".
        String filename = SettingsConfigManager.getInstance().getConfig().getUrls().getAssistanceFaqRootUrl() + File.separator + pUrl + "?options=asFormatMobile";
        Call<byte[]> htmlCall = api.getResource(filename);
        htmlCall.enqueue(new Callback<byte[]>() {
            @Override
            public void onResponse(Call<byte[]> call, final Response<byte[]> pResponse) {
                // Parsing and file writing happen on a new thread instead of inside the Retrofit
                // callback; pHtether goes along as the page id that dependencies are linked to.
                new Thread(new HtmlDownloadTask(CrcCacheManager.this, pResponse, pHtether, pUrl)).start();
            }

            @Override
            public void onFailure(Call<byte[]> call, Throwable t) {
                String message = "downloadHtml onFailure " + t;
                // A single failed page aborts the whole update.
                CrcCacheManager.this.abortUpdate();
            }

        });
    }

    /**
     * Asks Retrofit the asynchronous download of an URL.
     *
     * @param pHtether  the database ID of the resource
     * @param pUrl      the path from initRoot to access the resource file
     */
    public final void downloadResource(final long pHtether, final String pUrl) {
        String resource = "https://" + pUrl + "?options=asFormatMobile";
        final Call<byte[]> resourceCall = api.getResource(resource);
        resourceCall.enqueue(new Callback<byte[]>() {
            @Override
            public void onResponse(Call<byte[]> call, final Response<byte[]> pResponse) {
                new Thread(new ResourceDownloadTask(CrcCacheManager.this, pResponse, pUrl)).start();

            }

            @Override
            public void onFailure(Call<byte[]> call, Throwable t) {
                String message = "downloadResource onFailure : " + t;
                CrcCacheManager.this.abortUpdate();
            }

        });
    }

    public String getCurrentDirectory() {
        // Directory holding the data in use; swapWorkingToCurrent replaces it with the working
        // directory at the end of an update.
        return EvdaLorApp.appContext.getFilesDir().toString() + "/faq-crc-current";
    }

    public Date getLastModifiedDate() {
        SettingsConfigManager.getInstance();
        // The stored value is the ISO string written by saveModifiedDate; null is returned when it
        // is missing or cannot be parsed, which makes the next refresh request the full data.
        String dateStr = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getString("crc_modified_date", null);
        Date date = null;
        if (dateStr != null) {
            try {
                date = DateUtils.parseIsoDate(dateStr);
            } catch (ParseException e) {
                // an unreadable date is treated as missing
            }
        }
        return date;
    }

    /**
     * @return the directory where working copy of CRC data is stored
     */
    public final String getWorkingDirectory() {
        return EvdaLorApp.appContext.getFilesDir().toString() + "/faq-crc-working";
    }

    /**
     * @return the path to access a file in the init folder of current root
     */
    public final String getCurrentInitPath() {
        return getCurrentDirectory() + File.separator + INIT_FILENAME;
    }

    /**
     * @return the path to access a file in the init folder of working root
     */
    public final String getWorkingInitPath() {
        return getWorkingDirectory() + File.separator + INIT_FILENAME;
    }

    /**
     * Installs the CRC data and database bundled with the application
     */
    public void installBundledCrc() {
        // Extracts the bundled archive into the working directory, reads the init JSON from it to
        // record its modification date, copies the bundled database over the app's database file,
        // then promotes the working directory to current. An IO, JSON or parse error stops at that
        // step; steps already done, such as extracted files or a saved date, remain.
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(EvdaLorApp.appContext.getResources().openRawResource(R.raw.mob_2020_09_14_11_44_47));
            DeviceUtils.extractZip(zis, new File(getWorkingDirectory()));
            JSONObject json = new JSONObject(DeviceUtils.readFileText(getWorkingInitPath()));
            final AssistanceCrcNode node = AssistanceCrcNode.parse(json);
            this.saveModifiedDate(node.mModified);
            String message = "new crc modified date : " + node.mModified;

            CrcDatabaseHelper dbHelper = new CrcDatabaseHelper(EvdaLorApp.appContext);
            // The target lies in the app's "databases" folder next to its files directory, where
            // Android keeps SQLite databases by default.
            dbHelper.copyDatabaseFile(EvdaLorApp.appContext.getResources().openRawResource(R.raw.crc_database), EvdaLorApp.appContext.getFilesDir().getParentFile().getPath() + "/databases/crc_database.db");
            swapWorkingToCurrent();

        } catch (IOException | JSONException | ParseException e) {
            // installation is skipped
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * The first reference opens a writable database; later ones get the same handle. The count is
     * raised under the same lock closeDatabase uses.
     */
    public final SQLiteDatabase openDatabase() {
        synchronized (refCount) {
            int count = refCount.incrementAndGet();
            if (count == 1) {
                // Opening new database
                database = dbHelper.getWritableDatabase();
            }
        }
        return database;
    }

    /**
     * Download new data from CRC if a new version is available and load the new database
     *
     * @param pClean whether to re-download all data
     */
    public void refresh(final boolean pClean) {

        // A refresh already in progress makes this call a no-op.
        if (updating) {
            return;
        }

        updating = true;
        List<Integer> removedResources = new ArrayList<>();
        List<Integer> updatedResources = new ArrayList<>();
        this.visitedUrls = new ArrayList<>();

        final AssistanceCrcNode initNode;
        try {
            // Performs a blocking HTTP call, so refresh has to be called off the Android main
            // thread.
            initNode = internalRefresh(pClean, updatedResources, removedResources);
        } catch (IOException | ParseException | JSONException e) {
            abortUpdate();
            return;
        }

        // A response without body means no tree, so the update is aborted.
        if (initNode == null) {
            updating = false;
            abortUpdate();
            return;
        }

        //
        // Nothing to do when the data has not changed since the last update
        //
        if (!pClean && initNode.mModified.equals(getLastModifiedDate())) {
            updating = false;
            return;
        }

        // Leaf URLs gain the "contents" prefix, e.g. leaf "faq/wifi" becomes "contents/faq/wifi";
        // the date is copied because withLocalPaths builds nodes from title and url only.
        AssistanceCrcNode localInitNode = withLocalPaths(initNode, "contents");
        localInitNode.mModified = initNode.mModified;
        //
        // If cleanUp is needed, then download everything !
        //
        if (pClean) {
            //
            // Save the JSON as file for further use.
            //
            saveInitNode(localInitNode);
            clearWorkingTables();
            rootNode = localInitNode;
            // Resets the autoincrement counter so ids of the rebuilt working table start again at
            // 1.
            openDatabase().execSQL("UPDATE sqlite_sequence SET seq = 0 where name = 'working_resources'");
            // Every leaf of the tree becomes an HTML row waiting to be downloaded.
            List<String> urls = collectUrls(localInitNode);
            for (String url : urls) {
                // Store resource URL in DB
                DeviceUtils.insertWorkingResource(openDatabase(), url, true);
            }

            Cursor cursor = DeviceUtils.queryNotDownloaded(openDatabase());
            // Set before any download is queued so completions count down from the full total;
            // e.g. 3 pages give 3, a page finding 2 new images raises it to 5 and then lowers it
            // to 4 for itself.
            pendingDownloads = cursor.getCount();
            cursor.getCount();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                boolean html = cursor.getInt(cursor.getColumnIndex("html")) == 1;
                if (html) {
                    downloadHtml(id, url);
                } else {
                    downloadResource(id, url);
                }
            }
            cursor.close();

        } else {
            //
            // Otherwise, download only changes.
            //
            DeviceUtils.copyDirectory(getCurrentDirectory(), getWorkingDirectory());
            saveInitNode(localInitNode);

            SQLiteDatabase db = openDatabase();

            // Remove all resources from working data
            clearWorkingTables();
            db.execSQL("DELETE FROM working_resources");
            db.execSQL("INSERT INTO working_resources SELECT * FROM current_resources");
            db.execSQL("DELETE FROM working_dependency");
            db.execSQL("INSERT INTO working_dependency SELECT * FROM current_dependency");

            rootNode = localInitNode;

            // Deleted ids from the server are dropped from rows and working files.
            for (Integer resId : removedResources) {
                removeResource("contents", db, resId);
            }

            // Each updated id is removed and reinserted as a not-downloaded HTML row at
            // "contents/<id>", so the query below picks it up.
            for (Integer resId : updatedResources) {
                removeResource("contents", db, resId);
                DeviceUtils.insertWorkingResource(db, "contents" + File.separator + resId, true);
            }

            Cursor cursor = DeviceUtils.queryNotDownloaded(openDatabase());
            pendingDownloads = cursor.getCount();
            cursor.getCount();

            // With no row left to fetch, no task would ever reach zero, so the update is finished
            // here.
            if (cursor.getCount() == 0) {
                // no resource to update
                finishUpdate();
            } else {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    boolean html = cursor.getInt(cursor.getColumnIndex("html")) == 1;
                    if (html) {
                        downloadHtml(id, url);
                    } else {
                        downloadResource(id, url);
                    }
                }

                cursor.close();
            }
        }
    }

    /**
     * Fetches the navigation tree and the changed resources from the CMS backend
     *
     * @param pClean whether to update all of the data
     * @param pUpdatedResources receives the ids of the resources to refresh
     * @param pRemovedResources receives the ids of the resources to remove
     *
     * @return <code>null</code> if the response has no body
     *         or the new root of the navigation tree
     */
    private AssistanceCrcNode internalRefresh(final boolean pClean, final List<Integer> pUpdatedResources, final List<Integer> pRemovedResources)
            throws IOException, ParseException, JSONException {
        // Fetches the init document with a blocking call and fills the two lists with the server's
        // deleted and updated ids; newRoot stays null when the body is null, and the lists are
        // then left unchanged.
        Call<JSONObject> initCall;
        Response<JSONObject> response;
        AssistanceCrcNode newRoot = null;
        List<Integer> removedResourceIdsList;
        List<Integer> updatedResourceIdsList;

        Context appContext = EvdaLorApp.appContext;
        SettingsConfigManager.getInstance().getVersionName();

        // Builds its own client and a Retrofit instance with a different converter from the shared
        // api, only for this init call.
        OkHttpClient client = HttpClientFactory.newClientBuilder(appContext)
                .readTimeout(0, TimeUnit.SECONDS)
                .cache(null)
                .addInterceptor(new RequestInterceptor()).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost")
                .client(client)
                .addConverterFactory(new HtmlConverterFactory())
                .build();
        AssistanceCrcApi crcApi = retrofit.create(AssistanceCrcApi.class);

        // An empty lastUpdateDate, used for a clean refresh or when no date is saved, asks the
        // server for the complete tree.
        String crcDate = "";
        if (getInstance().getLastModifiedDate() != null && !pClean) {
            crcDate = DateUtils.dateFormat.format(getLastModifiedDate());
        }

        initCall = crcApi.init(SettingsConfigManager.getInstance().getConfig().getUrls().getAssistanceFaqRootUrl() + "/init?filters=hardware:mobile-device:os:android&lastUpdateDate=" + crcDate);
        response = initCall.execute();
        if (response.body() != null) {
            newRoot = DeviceUtils.parseMenuTree(response.body());
            removedResourceIdsList = DeviceUtils.parseDeletedIds(response.body());
            updatedResourceIdsList = DeviceUtils.parseUpdatedIds(response.body());
            pRemovedResources.addAll(removedResourceIdsList);
            pUpdatedResources.addAll(updatedResourceIdsList);
        }

        return newRoot;
    }

    /**
     * Save top menu locally
     *
     * @param root the root node
     */
    public final void saveInitNode(final AssistanceCrcNode root) {
        try {
            // Written into the working directory, so it reaches the current directory only when
            // the update is promoted; write errors are ignored.
            DeviceUtils.writeBytesToFile(new File(getWorkingDirectory(), INIT_FILENAME).toString(), root.toJson().toString().getBytes());
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * Collects the urls of all leaves of the menu tree
     *
     * @param root the menu tree root
     *
     * @return a list of all tree leafs' url
     */
    public static List<String> collectUrls(final AssistanceCrcNode root) {
        // Depth-first walk collecting leaf URLs in pre-order; e.g. a root with children a (leaf)
        // and b (with leaf c) gives [a, c].
        List<String> urls = new ArrayList<>();
        if (root.isLeaf()) {
            urls.add(root.mUrl);
        }
        for (AssistanceCrcNode node : root.mChildren) {
            urls.addAll(collectUrls(node));
        }
        return urls;
    }

    /**
     * @param pNode the tree node
     * @param pRoot the folder
     *
     * @return a new node with same properties except relative url
     */
    public static AssistanceCrcNode withLocalPaths(final AssistanceCrcNode pNode, final String pRoot) {
        // Builds a new tree copying only title and url; inner node URLs are kept as they are, only
        // leaf URLs get the pRoot prefix.
        String url = pNode.mUrl;
        if (pNode.isLeaf()) {
            url = pRoot + File.separator + url;
        }
        AssistanceCrcNode storedTreeNode = new AssistanceCrcNode(pNode.mTitle, url);
        for (AssistanceCrcNode leaf : pNode.mChildren) {
            AssistanceCrcNode update = withLocalPaths(leaf, pRoot);
            storedTreeNode.mChildren.add(update);
        }

        return storedTreeNode;
    }

    /**
     * turn working folder to current folder
     */
    public final void swapWorkingToCurrent() {
        // Deletes the current directory, then renames working to current; the final delete only
        // finds something when the rename failed, and in that case the working data is lost.
        String source = getWorkingDirectory();
        String destination = getCurrentDirectory();

        // delete old current
        DeviceUtils.deleteRecursively(new File(getCurrentDirectory()));

        // move working folder to current
        new File(source).renameTo(new File(destination));

        // delete the origin directory
        DeviceUtils.deleteRecursively(new File(getWorkingDirectory()));
    }

    /**
     * Save the modified date so we can init next update with it
     *
     * @param modified the modification date of the data
     */
    public final void saveModifiedDate(Date modified) {
        SettingsConfigManager.getInstance();
        // Stored as an ISO string under the key that getLastModifiedDate reads back.
        String value = DateUtils.isoDateFormat.format(modified);
        SettingsStore.getInstance(EvdaLorApp.appContext).save("crc_modified_date", value);
    }
}
