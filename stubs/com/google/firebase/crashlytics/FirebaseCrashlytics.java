// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which can't run
// here: it keeps the custom keys that would go with a crash report.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public final Map<String, String> customKeys = new HashMap<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }
}
