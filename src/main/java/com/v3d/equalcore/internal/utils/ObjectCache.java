package com.v3d.equalcore.internal.utils;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects in files of the app, one file per key.
 */
public final class ObjectCache {

    private ObjectCache() {
    }

    private static File file(Context context, String key, boolean inCacheDir) {
        return new File(inCacheDir ? context.getCacheDir() : context.getFilesDir(), key);
    }

    private static File existing(Context context, String key) {
        File file = file(context, key, false);
        return file.exists() ? file : file(context, key, true);
    }

    /** Writes the object under the key, in the cache folder when inCacheDir is set, else in the files folder. */
    public static boolean save(Context context, String key, Object object, boolean inCacheDir) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key, inCacheDir)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            EQLog.w("V3D-EQ-CACHE", "Failed to save " + key + ": " + e);
            return false;
        }
    }

    public static boolean isCached(Context context, String key) {
        return existing(context, key).exists();
    }

    /** The object stored under the key, or null when there is none or it can't be read. */
    public static Object load(Context context, String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(existing(context, key)))) {
            return in.readObject();
        } catch (Exception e) {
            EQLog.w("V3D-EQ-CACHE", "Failed to load " + key + ": " + e);
            return null;
        }
    }

    public static boolean deleteCache(Context context, String key) {
        boolean deleted = file(context, key, false).delete();
        return file(context, key, true).delete() || deleted;
    }
}
