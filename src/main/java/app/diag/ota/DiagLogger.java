/*
 * Builds semicolon-separated diagnostic log lines and posts each one to the bus held by
 * DiagEventHub. The shared instance carries a session id from ProblemRegistry, a random
 * four-character run id and a sequence counter that each logEvent call increments. The enabled
 * flag is read once from SdkConfig when the instance is built. Each helper checks that flag before
 * formatting, while logEvent itself does not.
 */
package app.diag.ota;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import model.CodeValue;
import app.diag.model.ProblemRegistry;
import app.resources.SdkConfig;

import com.orange.labs.diagmobile.sdk.activity.DgmModelObserverActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DiagLogger {
	
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
	public String sessionId = "";
	public String runId = "";
	public Context context;
	public boolean enabled = false;
	
	/**
	 * The first call builds the instance, which logs the start and context lines if enabled; later
	 * calls only swap in the newer context.
	 */
	public static DiagLogger getInstance(Context context) {
        if (instance == null) {
            instance = new DiagLogger(context);
        }
        else {
        	instance.context = context;
        }
        return instance;
    }
	
	public static DiagLogger instance = null;
	
	public DiagLogger(Context context) {
		
		sessionId = ProblemRegistry.getInstance(context).getDeviceId(); 

		// Run id: four characters drawn independently from 62 letters and digits, e.g. "a9Xk",
		// giving 62^4 = 14,776,336 possible values.
		Random rng = new Random();
        
        final int length = 4;
        final char[] pw = new char[length];
        final String charset = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i=0 ; i < length ; i++) {
            pw[i] = charset.charAt(rng.nextInt(charset.length()));
        }
        runId = new String(pw);
        
        // Starts at 1 per instance, so the start line takes 1 and the context line takes 2.
        sequence = 1;
        
		this.enabled = SdkConfig.getInstance(context).statlogActivated;
        // Must be set before the first logEvent, which passes this.context to
        // DiagEventHub.getInstance.
        this.context = context;
        if(this.enabled) {
            this.logEvent("start");
            
            // Whitespace and semicolons in build fields become underscores, so they cannot split
            // the semicolon-delimited line.
            String manufacturer = Build.MANUFACTURER.replaceAll("\\s|;", "_");
            String model = Build.MODEL.replaceAll("\\s|;", "_");
            String fingerprint = Build.FINGERPRINT.replaceAll("\\s|;", "_");
            
            this.logEvent(String.format(
                "context;[%s];[%s];[%s];[%s];[%s]", 
                sessionId, manufacturer, model,  
                Build.VERSION.RELEASE, fingerprint
            ));
        }
	}
	
	public int sequence;
    
    /**
     * An empty context drops the prefix field entirely, whereas the overlay methods substitute
     * "?".
     */
    public void logButtonClick(String context, DgmModelObserverActivity.DgmButtonId id) { 
    	if(this.enabled) {
            if(TextUtils.isEmpty(context)) {
                this.logEvent(String.format("click_button;[%s]", id));
            }
            else {
                this.logEvent(String.format("%s;click_button;[%s]", context, id));
            }
    	}
    }
    
    public void logLaunch(String trigger) {
        if(this.enabled) {
            this.logEvent(String.format("%s;launch", trigger));
        }
    }
    
    public void logSettingsOpened(String context, Boolean opened) {
        if(this.enabled) {
            // A null or FALSE opened value logs failed.
            this.logEvent(String.format("%s;open_settings;[%s]", context, (Boolean.TRUE.equals(opened))?"success":"failed"));
        }
    }
    
    public void logOverlayClose(String context) {
        if(this.enabled) {
            if(TextUtils.isEmpty(context)) {
                this.logEvent("?;click_overlay;[close]");
            }
            else {
                this.logEvent(String.format("%s;click_overlay;[close]", context));
            }
        }
    }
    
    public void logOverlayClick(String context, boolean up) {
        if(this.enabled) {
            if(TextUtils.isEmpty(context)) {
                // As in logOverlayClose, an empty context becomes "?"; up true gives [up],
                // otherwise [down].
                this.logEvent(String.format("?;click_overlay;[%s]", (!up)?"down":"up"));
            }
            else {
                this.logEvent(String.format("%s;click_overlay;[%s]", context, (!up)?"down":"up"));
            }
        }
    }
	
	/**
	 * Line layout is session;run;millis;sequence;event, e.g. sid;a9Xk;<millis>;3;push;launch. The
	 * post-increment gives the line the current sequence number before advancing it.
	 */
	public final void logEvent(String event) {
		final String line = String.format(Locale.ENGLISH, "%s;%s;%d;%d;%s", this.sessionId, this.runId, (new Date()).getTime(), this.sequence++, event);
		DiagEventHub hub = DiagEventHub.getInstance(this.context);
		CodeValue ev = new CodeValue(line);
		com.squareup.otto.Bus bus = hub.bus;
		// With no bus set, the line is dropped.
		if(bus != null) {
			bus.post(ev);
		}
		String.format("%s - %s", DATE_FORMAT.format(new Date()), line);
	}
}
