package com.v3d.library.extensions;

import android.content.Context;

import com.v3d.library.extensions.internal.ContextHolder;
import com.v3d.library.extensions.internal.SettingsStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Fonctions utiles pour faciliter la vie des applis consommatrices de la librairie EQCore
 * <p/>
 *
 */
public class EQCoreExtension {

    /**
     * Writes the given flag to the stored settings when it matches the "anonymous" flag defined in equalone_config
     * and a flag has already been stored
     *
     * @param context le context à utiliser (getApplicationContext() est privilégiable sauf cas spécifique)
     * @param restart the flag to write
     */
    public static void forceAnonymousModeToDefinedFlagFromBuildStatic(final Context context, final boolean restart) {

        // Any failure, such as a missing resource, unreadable stream or invalid JSON, ends the
        // method silently with nothing written.
        try {

            final SettingsStore prefs = new SettingsStore(context);

            final ContextHolder appContext = new ContextHolder(context);

            // The resource is looked up by name at runtime, so an app without it still builds.
            // getIdentifier returns 0 when it is absent.
            final int id = appContext.context.getResources().getIdentifier("equalone_config", "raw", appContext.context.getPackageName());
            InputStream inputStream = null;
            if (id > 0) {
                inputStream = appContext.context.getResources().openRawResource(id);
            }

            StringBuilder tempOut = new StringBuilder();
            // With no resource the stream is null, the reader constructor throws
            // NullPointerException, and the catch below swallows it.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            // Line breaks are dropped; JSON needs none between tokens.
            while ((line = br.readLine()) != null) {
                tempOut.append(line);
            }

            JSONObject jsonObj = new JSONObject(tempOut.toString());
            // A config without "anonymous" counts as anonymous. The stored flag is overwritten
            // only when restart equals this value and the key already exists; it is never created
            // here.
            boolean anon = true;
            if (jsonObj.has("anonymous")) {
                anon = jsonObj.getBoolean("anonymous");
            }

            // Si le flag du build correspond au flag demandé et qu'un flag a déjà été écrit
            if (anon == restart && prefs.preferences.contains(new String(SettingsStore.anonymousKeyBytes, Charset.forName("UTF-8")))) {
                // Reset
                prefs.preferences.edit().putBoolean(new String(SettingsStore.anonymousKeyBytes, Charset.forName("UTF-8")), restart).commit();
            }
        } catch (Exception e) {
            // Config absente ou illisible
        }

    }

    /**
     * Same as {@link #forceAnonymousModeToDefinedFlagFromBuildStatic(Context, boolean)}
     * @param context context
     * @param restart the flag to write
     */
    public void forceAnonymousModeToDefinedFlagFromBuild(final Context context, final boolean restart) {
        // Holds no state; it only forwards to the static form.
        forceAnonymousModeToDefinedFlagFromBuildStatic(context, restart);
    }

}
