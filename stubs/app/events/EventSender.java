/*
 * Stand-in for the native-library loader that the code reaches as app.events.EventSender (a
 * ReLinker-like library, not served). On this host the library it is asked for, SQLCipher's, is
 * replaced by the pure-Java SQLCipher stand-in in stubs/net/sqlcipher, so a library that the JVM
 * can't find is taken as provided by its stand-in; one that it finds is loaded as usual.
 */
package app.events;

import android.content.Context;

public class EventSender {

    public void send(Context context, String library, String version, Runnable onLoaded) {
        try {
            System.loadLibrary(library);
        } catch (UnsatisfiedLinkError providedByStandIn) {
            // nothing native to load here
        }
        if (onLoaded != null) {
            onLoaded.run();
        }
    }
}
