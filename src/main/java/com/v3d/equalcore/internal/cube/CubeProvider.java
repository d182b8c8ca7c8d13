package com.v3d.equalcore.internal.cube;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * {@link #initialize(Context) Initialize} {@link CubeProvider} SQLiteDatabase and handle {@link CubeCache#ensureTable() Cube table creation or modification}.
 *
 */

public abstract class CubeProvider {

    /**
     * Database name
     */
    public String name;

    /**
     * Version number to be incremented on database structure modification
     */
    public int version;

    /**
     * Password to encrypt the database.
     */
    public String password;

    public SQLiteDatabase database;

    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public final AtomicBoolean databaseOpened = new AtomicBoolean(false);

    public final List<CubeCache> cubes = new ArrayList<>(5);

    public final List<CubeListener> listeners = new ArrayList<>(10);

    public boolean upgradeRequired = false;

    /**
     * At most one worker thread and an unbounded queue, so submitted tasks run one at a time in
     * submission order. An idle thread exits after 60 seconds.
     */
    public ExecutorService executor =  new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public CubeProvider(String name,
                        int version,
                        Context context){
        this(name, version, context, null);
    }

    public CubeProvider(String name,
                        int version,
                        Context context,
                        String password){

        this.name = name;
        this.version = version;
        // A null password is replaced with "", so getWritableDatabase always receives a non-null
        // String.
        this.password = (password == null) ? "" : password;

        // SQLCipher native libraries must be loaded before any database is opened, so this happens
        // at construction.
        SQLiteDatabase.loadLibs(context);

    }

    /**
     * Force upgrade of cubes even if databaseHelper
     * doesn't declare upgrade.
     */
    public void forceUpgrade() {
        // Set before submitting, so upgradeCubes does not return early on its flag check.
        upgradeRequired = true;
        // Callbacks are posted to the caller's Looper, so this must be called from a thread that
        // has one.
        final Handler notifier = new Handler(Looper.myLooper());
        // Queued behind any earlier openDatabase task, so database is already assigned when cubes
        // are upgraded.
        executor.submit(() -> CubeProvider.this.upgradeCubes(notifier));
    }

    /**
     * Initialize {@link SQLiteDatabase} for further SQL calls.
     * The databaseHelper might be created on this step.
     * @param context Android {@link Context} context. Cannot be null.
     */
    public void initialize(Context context){
        // Listener callbacks run on this caller's Looper thread, not on the executor.
        final Handler notifier = new Handler(Looper.myLooper());
        executor.submit(() -> CubeProvider.this.openDatabase(context, notifier));
    }

    private void openDatabase(Context context, Handler notifier) {
        EQLog.d("CubeProvider", "Initializing CubeProvider... (" + this.toString() + ")");

        DatabaseHelper helper = new DatabaseHelper(context);

        // Opening may call onCreate or onUpgrade, which only set upgradeRequired. Tables are
        // touched later by upgradeCubes.
        this.database = helper.getWritableDatabase(password);

        DatabaseExporter dbExporter = new DatabaseExporter();
        dbExporter.export(context, "CubeDatabase.db");

        notifier.post(CubeProvider.this::notifyDatabaseOpened);
    }

    /**
     * Add {@link #cubes} to current instance.
     * Cube table will be {@link CubeCache#ensureTable() updated}
     * during next {@link #forceUpgrade() upgrade}.
     * @param cube cube to register.
     */
    public void addCube(CubeCache cube) {

        // Locked because upgradeCubes and getCube iterate this list from other threads.
        synchronized (cubes) {  cubes.add(cube); }

    }

    private void upgradeCubes(Handler notifier){

        EQLog.d("CubeProvider", "Initializing Cubes...");

        // Without a pending upgrade, notifyInitialized is never posted and initialized stays
        // false.
        if (!upgradeRequired) return;

        // All cube tables change in one transaction, so a failure in any cube rolls back every
        // table.
        database.beginTransaction();
        try {
            synchronized (cubes) {
                for (CubeCache cube : cubes) {
                    EQLog.d("CubeProvider", "Update table for " + cube.getTable());
                    cube.ensureTable();
                }
            }
            
            database.setTransactionSuccessful();
        } catch (Exception e) {
            EQLog.e("CubeProvider", "Can't upgrade Cubes.");
            // The rethrow ends the task before notifyInitialized is posted.
            throw e;
        } finally {
            database.endTransaction();
        }

        EQLog.d("CubeProvider", "Cubes initialized. (" + this.toString() + ")");

        notifier.post(CubeProvider.this::notifyInitialized);

    }

    /**
     * @param listener Listen for {@link #initialize(Context) Initialization} events.
     *                 If initialization already happened the listener
     *                 should get {@link CubeListener#onInitialized() notification}.
     */
    public void addListener(CubeListener listener){

        if (listener == null) return;

        synchronized (this.listeners) {

            // A late listener gets onInitialized at once and is not stored. An earlier one is kept
            // for notifyInitialized. Both checks hold the same lock as the notify methods, so no
            // event is lost between check and add.
            if (initialized.get())
                listener.onInitialized();
            else
                listeners.add(listener);

            if (databaseOpened.get()) {
                listener.onDatabaseOpened(database);
            }
        }

    }

    public boolean removeListener(CubeListener listener) {
        if (listener == null) return false;
        boolean result = false;

        synchronized (this.listeners) {
            result = listeners.remove(listener);
        }

        return result;

    }

    /**
     * Empties the table of every cube of this database.
     */
    public void reset() {
        for (CubeCache cube : cubes) {
            cube.clearTable();
        }
    }

    private void notifyInitialized() {

        synchronized (listeners) {
            // Set under the listeners lock, so addListener either sees true or has already added
            // its listener before the loop.
            initialized.set(true);

            for (CubeListener l : listeners)
                l.onInitialized();

            EQLog.d("CubeProvider", "CubeProvider initialized.");
        }

    }

    private void notifyDatabaseOpened() {
        synchronized (listeners) {
            databaseOpened.set(true);
            for (CubeListener l : listeners)
                l.onDatabaseOpened(database);
        }
    }

    /**
     * @param clazz Expected cube class.
     * @param <T> Expected cube class. Has to extend {@link CubeCache}.
     * @return the registered cube of that class, or null if there is none.
     * @throws NotInitializedException if {@link CubeProvider} was not {@link #initialize(Context) initialized}.
     */
    public <T extends CubeCache> T getCube(Class<T> clazz) throws NotInitializedException {
        synchronized (this) {
            // Throws until a successful upgradeCubes has posted notifyInitialized.
            if (!initialized.get())
                throw new NotInitializedException();
        }

        synchronized (cubes) {

            for (CubeCache cube : cubes) {
                // Exact class match, so a subclass of clazz is not returned.
                if(cube.getClass().equals(clazz)) {
                    // A missing table is recreated on demand before the cube is handed out.
                    if (!cube.checkTable())
                        cube.ensureTable();

                    return clazz.cast(cube);

                }
            }

            return null;

        }
    }

    /**
     * Clears all {@link #cubes} and notifies them of the change.
     */
    public void startCubes() {
        synchronized (cubes) {
            for (CubeCache indices : cubes) {
                indices.clearTable();
                indices.notifyDataChanged();
            }
        }
    }

    /**
     * Allow to react on {@link CubeProvider} initialization. Ensure receiving
     * {@link SQLiteDatabase} instance.
     */
    public interface CubeListener {

        /**
         * Called on {@link CubeProvider CubeProvider initialization} process has finished
         * and all {@link #cubes} {@link CubeProvider#database SQLiteDatabase} instance available.
         */
        void onInitialized();


        /**
         * Called on {@link CubeProvider CubeProvider initialization} process
         * and {@link CubeProvider#database SQLiteDatabase} instance available,
         * but {@link CubeCache} are still not initialized.
         */
        void onDatabaseOpened(SQLiteDatabase database);
    }

    /**
     * Uses the enclosing provider's name and version fields.
     */
    public class DatabaseHelper extends SQLiteOpenHelper{

        /**
         * @param context The Android context to use for opening or creating the database
         */
        public DatabaseHelper(Context context) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            EQLog.v("CubeProvider", "Database has to be created");
            // Only flags the change. The cube tables are built when upgradeCubes runs.
            upgradeRequired = true;

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            EQLog.v("CubeProvider", "Database has to be updated");
            upgradeRequired = true;

        }

    }

}
