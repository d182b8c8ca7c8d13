/*
 * Edits a preferences map in memory and writes it out as a SharedPreferences-style XML file in the
 * app's private files directory. The constructor first copies the current file into a file with a
 * "_bkp" suffix, creating the current file empty if it is absent, and copies it byte by byte. The
 * put and remove methods change the shared map directly. commit serializes the whole map into that
 * same backup file, then deletes the original and renames the backup into its place.
 */
package com.v3d.equalcore.internal.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.v3d.android.library.logger.EQLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Set;

@Deprecated
public class FilePreferencesEditor implements SharedPreferences.Editor {

    public Context context;
    public String fileName;
    /**
     * Name of the sibling file that the constructor copies into and commit overwrites before the
     * rename; it is always the file name plus "_bkp".
     */
    public String tempFileName;
    /**
     * The map passed to the constructor, not a copy, so every put or remove here is seen at once
     * by whoever holds it, even before any commit.
     */
    public Map<String, Object> values;

    /**
     * Constructor.
     *
     * @param context : context
     * @param values  values
     * @param name    file name
     */
    public FilePreferencesEditor(Context context, Map<String, Object> values, String name) {

        this.values = values;
        this.context = context;
        this.tempFileName = name + "_bkp";
        this.fileName = name;

        OutputStream out = null;
        InputStream in = null;

        try {

            //Here we copy the original file, to a temporary location
            out = context.openFileOutput(tempFileName, Context.MODE_PRIVATE);

            //get a handler of the original preferences file
            File original = new File(context.getFilesDir(), this.fileName);

            //make sure it exists and, if not, create it
            if (!original.exists())
                original.createNewFile();

            // openFileInput resolves the name under the same files directory as getFilesDir, so
            // this opens the file just checked or created above.
            FileInputStream fis = context.openFileInput(name);

            in = fis;

            // Transfer bytes from in to out

            byte[] buffer = new byte[1];

            // Each read fills the one-byte buffer, so the loop writes one byte per pass and stops
            // when read returns -1 at end of file; an empty original leaves the backup empty.
            while (in.read(buffer) > 0) {
                out.write(buffer);
            }

            out.flush();

        } catch (FileNotFoundException e) {
            // Failures are only logged and the constructor still returns, leaving the backup
            // partial or missing; a later commit rewrites the backup in full anyway.
            EQLog.d("V3D-EQ-MAIN", e, "");
        } catch (IOException e) {
            EQLog.d("V3D-EQ-MAIN", e, "");
        } finally {
            //close both streams
            try {
                if (out != null && in != null) {
                    out.close();
                    in.close();
                }
            } catch (IOException e) {
                EQLog.d("V3D-EQ-MAIN", e, "");
            }
        }
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {

        // Removing first gives the same result as a plain put, so the last write for a key wins
        // whatever its earlier type; for example putInt("a",1) then putString("a","x") leaves the
        // String "x".
        if (this.values.containsKey(key))
            this.values.remove(key);

        this.values.put(key, value);

        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        //Not implemented
        return null;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {

        if (this.values.containsKey(key))
            this.values.remove(key);

        this.values.put(key, value);

        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {

        if (this.values.containsKey(key))
            this.values.remove(key);

        this.values.put(key, value);

        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {

        if (this.values.containsKey(key))
            this.values.remove(key);

        this.values.put(key, value);

        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {

        if (this.values.containsKey(key))
            this.values.remove(key);

        this.values.put(key, value);

        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {

        if (this.values.containsKey(key))
            this.values.remove(key);

        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        //Not implemented
        return null;
    }

    @Override
    public boolean commit() {

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>");
        sb.append("\n");
        sb.append("<map>");
        sb.append("\n");

        // Only String, Integer, Long, Float and Boolean values produce an element; a value of any
        // other type, or a null value, is left out of the written file.
        for (Map.Entry<String, Object> e : this.values.entrySet()) {

            String key = e.getKey();
            Object value = e.getValue();

            if (value instanceof String) {

                // Strings carry their text as element content, while numbers and booleans below go
                // in a value attribute; for example Integer 5 under key "n" gives <int name="n"
                // value="5"></int>.
                sb.append("<string name=\"");
                sb.append(escapeXml(key));
                sb.append("\">");
                sb.append(escapeXml(value.toString()));
                sb.append("</string>");
                sb.append("\n");

            } else if (value instanceof Integer) {

                sb.append("<int name=\"");
                sb.append(escapeXml(key));
                sb.append("\" value=\"");
                sb.append(value.toString());
                sb.append("\">");
                sb.append("</int>");
                sb.append("\n");

            } else if (value instanceof Long) {

                sb.append("<long name=\"");
                sb.append(escapeXml(key));
                sb.append("\" value=\"");
                sb.append(value.toString());
                sb.append("\">");
                sb.append("</long>");
                sb.append("\n");

            } else if (value instanceof Float) {

                sb.append("<float name=\"");
                sb.append(escapeXml(key));
                sb.append("\" value=\"");
                sb.append(value.toString());
                sb.append("\">");
                sb.append("</float>");
                sb.append("\n");

            } else if (value instanceof Boolean) {
                sb.append("<boolean name=\"");
                sb.append(escapeXml(key));
                sb.append("\" value=\"");
                sb.append(value.toString());
                sb.append("\">");
                sb.append("</boolean>");
                sb.append("\n");
            }

        }

        sb.append("</map>");

        OutputStream out = null;
        OutputStreamWriter writer = null;

        try {

            // Here we save the changes to the temporary file

            out = context.openFileOutput(tempFileName, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(out);

            writer.write(sb.toString());
            writer.flush();

        } catch (Exception e) {
            EQLog.d("V3D-EQ-MAIN", e, "");
            // A failed write returns false before the rename step, so the original file is left in
            // place.
            return false;
        } finally {
            try {
                if (writer != null)
                    writer.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                EQLog.d("V3D-EQ-MAIN", e, "");
            }
        }

        // These paths are built from getFilesDir, the same directory openFileOutput used, so they
        // point at the backup just written and at the live file.
        File tempFile = new File(context.getFilesDir().getAbsolutePath() + "/" + tempFileName);
        File currentFile = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);

        // The live file is deleted before the backup is renamed onto its name. If delete returns
        // false, as it does when the file does not exist, commit returns false without renaming,
        // and the new content stays only in the backup.
        return (currentFile.delete()) ? tempFile.renameTo(currentFile) : false;
    }

    @Override
    public void apply() {
        //not implemented
    }

    /**
     * Ampersands are replaced first so the entities added by later replacements are not escaped
     * again; for example a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A null input stays null, which
     * StringBuilder.append writes as the text null.
     */
    private static String escapeXml(String s) {
        if (s == null)
            return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

}
