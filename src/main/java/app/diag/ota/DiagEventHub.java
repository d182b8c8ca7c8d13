/*
 * Process-wide holder for the event bus that DiagLogger posts log lines to; getInstance creates it
 * once and refreshes its context on later calls.
 */
package app.diag.ota;

import android.content.Context;

public class DiagEventHub {
	
	public Context context;
    public static DiagEventHub instance;
    
    public com.squareup.otto.Bus bus;
    
    public static DiagEventHub getInstance(Context ctxt) {
        if (instance == null) {
            instance = new DiagEventHub(ctxt);
        }
        else {
            instance.context = ctxt;
        }
        return instance;
    }
    
    public DiagEventHub(Context ctxt) {
    }
    
}
