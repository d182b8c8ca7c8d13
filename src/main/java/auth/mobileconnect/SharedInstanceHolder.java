/*
 * Holds one eagerly created shared instance of itself, with no state.
 */
package auth.mobileconnect;

public final class  SharedInstanceHolder {

        public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();

    }
