/*
 * Persists one value of type T as a JSON text file through Gson and reads it back as a class the
 * caller names. Saving overwrites the whole file, and loading reads every line before parsing.
 * Deleting falls back to removal at JVM exit. Read failures come back as a null result, while
 * write failures come back as an IOException.
 */
package com.v3d.equalcore.internal.services.netstat;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class JsonFileStore<T> {
    public final File file;
    public final Gson gson;

    public JsonFileStore(Context ctx, String name) {
        this(new File(ctx.getFilesDir(), name));
    }

    public JsonFileStore(File file) {
        this.file = file;
        this.gson = new Gson();
    }

    /**
     * Any failure, including a Gson serialization error, is rethrown wrapped in IOException, so
     * callers only handle one checked type.
     */
    public void save(T data) throws IOException {
        try {
            String json = gson.toJson(data);
            writeFile(file, json);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Returns null on any failure, not only on parse errors. A missing file makes readFile return
     * an empty string, which is still handed to Gson.
     */
    public <V> V load(Class<V> type) throws IOException {
        try {
            String json = readFile(file);
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns only the result of the immediate delete. When that fails, the file is still queued
     * for removal when the JVM exits.
     */
    public boolean delete() {
        boolean deleted = file.delete();
        if (!deleted) {
            file.deleteOnExit();
        }

        return deleted;
    }

    private void writeFile(File file, String jsonString) throws IOException {
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(jsonString);
            writer.close();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private String readFile(File file) throws IOException {
        //Read text from file
        StringBuilder text = new StringBuilder();

        // Each line is re-joined with a trailing newline, so a file holding "a" and "b" on two
        // lines comes back as "a\nb\n". A file that does not exist yields an empty string instead
        // of an exception.
        if (file.exists()) {
            BufferedReader br = null;
            FileReader reader = null;

            try {
                reader = new FileReader(file);
                br = new BufferedReader(reader);

                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {

                    }
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        return text.toString();
    }
}
