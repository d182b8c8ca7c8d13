// Stand-in for Realm's io.realm.Realm (Realm's native engine can't run here). A file holds a JSON
// object: "schemaVersion" and, per model class simple name, an array of its objects.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/** An open Realm file: its objects can be queried and copied out. */
public class Realm {
    static File defaultDirectory;
    static final Gson GSON = new Gson();
    final JsonObject root;

    Realm(JsonObject root) {
        this.root = root;
    }

    public static synchronized void init(Context context) {
        defaultDirectory = context.getFilesDir(); // the same folder for the whole process
    }

    static JsonObject read(File file) {
        if (!file.exists()) return null;
        try (Reader reader = new FileReader(file)) {
            JsonElement e = JsonParser.parseReader(reader);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Opens the file, creating it empty with the configured schema version when missing. */
    public static Realm getInstance(RealmConfiguration configuration) {
        File file = configuration.getRealmFile();
        JsonObject root = read(file);
        if (root == null) {
            if (file.exists()) throw new IllegalStateException("Not a realm file: " + file);
            root = new JsonObject();
            root.addProperty("schemaVersion", configuration.getSchemaVersion());
            try (Writer writer = new FileWriter(file)) {
                GSON.toJson(root, writer);
            } catch (IOException e) {
                throw new IllegalStateException("Can't create realm file " + file, e);
            }
        }
        return new Realm(root);
    }

    /** Deletes the configuration's file; true when no file is left. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        File file = configuration.getRealmFile();
        return !file.exists() || file.delete();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        List<E> items = new ArrayList<>();
        if (root.has(clazz.getSimpleName())) {
            for (JsonElement e : root.getAsJsonArray(clazz.getSimpleName())) items.add(GSON.fromJson(e, clazz));
        }
        return new RealmQuery<>(clazz, items);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copy = new ArrayList<>();
        for (E e : objects) copy.add(e);
        return copy;
    }

    public void close() {
    }
}
