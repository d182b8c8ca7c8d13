/*
 * Summarizes one HTTP response from UrlRedirectChecker: status code, body, Location header, and
 * whether the body equals an expected string. A null response leaves the defaults -1, null, false
 * and null.
 */
package app.diag.ota;

import android.content.Context;

public class RedirectResult {
    
    public int statusCode = -1;
    public String body = null;
    public boolean matches = false;
    public String location = null;
    
    public RedirectResult(Context ctxt, RedirectResponse response, String feature) {
        if(response != null) {
        	this.statusCode = response.responseCode;
        	this.body = response.body;
            if(this.body != null) { 
                this.matches = body.equals(feature);
            }
            this.location = response.location;
            if(this.location != null) {
            	this.location.length();
            }
        }
    }
    
    /**
     * Equality compares only matches and statusCode; body and location are ignored.
     */
    @Override public boolean equals(Object other) { 
    	if (other == null || !(other instanceof RedirectResult)) 
    		return false; 
        RedirectResult o = (RedirectResult) other; 
        return  o.matches == this.matches && o.statusCode == this.statusCode;
    }
}
