/*
 * Models one diagnosed problem whose title, subtitle, code and description come from Android
 * string resources looked up by problem id. A problem can start hidden: init then schedules a
 * timer that broadcasts a problems-changed event at its post time, and isVisible flips the visible
 * flag once that time has passed. A visible problem is written once to the history table by
 * saveHistory. resolve later stamps that same row with a resolution date and cancels any pending
 * timer.
 */
package app.diag.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$InternetProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$ModelChangedType;

import app.diag.internet.ConnectionMonitor;
import app.diag.ota.HistoryDbHelper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Problem implements Comparable<Object> {
	public static final String TAG = "DGM_SDK_" + Problem.class.getSimpleName();
	
	public String problemId = null;
	public String title = "";
	public String subtitle = "";
	public String description = "";
	public String detail = "";
	/**
	 * Creation time in milliseconds; together with problemId it identifies the history row that
	 * saveHistory inserts and resolve updates.
	 */
	public long date;

	public boolean visible = false;
	/**
	 * True while a history row exists for this problem; it blocks a second insert and gates the
	 * resolve update.
	 */
	public boolean saved = false;
	/**
	 * Absolute time in milliseconds at which a delayed problem becomes visible; stays 0 when no
	 * positive delay was given.
	 */
	public long postTime;
	
	public Context context;
	
	public boolean critical = false;
	public Timer postTimer = null;
	public TimerTask postTimerTask = null;
	
	public Problem(Context ctx, String problemId, long postTimeDiff) {
		init(ctx, problemId, postTimeDiff);
	}
	
	public Problem(Context ctx, String problemId) {
		init(ctx, problemId, 0L);
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb
			.append("\"").append(getCode()).append("\"")
			.append(" \"").append(problemId).append("\"")
			.append(" \"").append(title).append("\"")
			.append(" \"").append(subtitle).append("\"")
			.append(" \"").append(isVisible()).append("\"")
		;
		
		return sb.toString();
	}
	
	/**
	 * Initialize the problem with given id. Such a problem is visible by default unless a positive <code>postTimeDiff</code> is given :
	 * in which case a post timer is created and the problem will be set visible after <code>postTimeDiff</code> milliseconds.
	 */
	public final void init(Context ctx, String id, long postTimeDiff) {
		context = ctx;
		problemId = id;
		title = Problem.getTitle(ctx, id);
		// Resources are found by name, so a missing string gives id 0 and a readable placeholder
		// instead of an exception.
		int subtitleId = ctx.getResources().getIdentifier("dgm_sdk_problem_subtitle_" + id, "string", ctx.getPackageName());
		subtitle = subtitleId > 0 ? ctx.getString(subtitleId) : "!! NO SUBTITLE - PB : " + id;
		
		critical = id.startsWith("ROM_") || id.equals("INTERNET_" + DgmConstants$InternetProblem.NETWORK_2G);
		
		date = new Date().getTime();
		// With postTimeDiff 5000 at time T, postTime becomes T+5000 and visible stays false until
		// then; a zero or negative delay makes the problem visible at once.
		if (postTimeDiff > 0) {
			postTime  =  new Date().getTime() + postTimeDiff;
			String.format("createPostTimer() : %s, %s, %sms", getCode(), problemId, postTimeDiff);
			createPostTimer();
		} else
		if (!visible)
			visible = true;
	}

	public final void createPostTimer() {
		// The task only broadcasts a change; the visible flag itself is flipped lazily by
		// isVisible when listeners query it after postTime.
		postTimerTask = new TimerTask() {
			@Override
			public void run() {
				String.format("just visible : %s, %s",getCode(), problemId);
				ConnectionMonitor.getInstance(context).broadcastChange("createPostTimer", DgmConstants$ModelChangedType.PROBLEMS_CHANGED);
			}
		};
		postTimer = new Timer();
		postTimer.schedule(postTimerTask, new Date(postTime));
	}
	
	public final void cancelPostTimer() {
		// Fields are nulled after cancelling, so a repeated call, or a call when no timer exists,
		// does nothing.
		if (postTimer != null && postTimerTask != null) {
			postTimerTask.cancel();
			postTimer.cancel();
		    postTimer.purge();
		    postTimerTask = null;
		    postTimer = null;
		}
	}
	
	public static String getProblemCode(Context ctx, String problemId) {
		int codeId = ctx.getResources().getIdentifier("dgm_sdk_problem_code_" + problemId, "string", ctx.getPackageName());
		return codeId > 0 ? ctx.getString(codeId) : "";
	}
	
	public static String getDiagCode(Context ctx, String problemId) {
		int diagId = ctx.getResources().getIdentifier("dgm_sdk_code_diag" + getProblemCode(ctx, problemId), "string", ctx.getPackageName());
		return diagId > 0 ? ctx.getString(diagId) : "";
	}
	
	public static String getTitle(Context ctx, String problemId) {
		int titleId = ctx.getResources().getIdentifier("dgm_sdk_problem_title_" + problemId, "string", ctx.getPackageName());
		return titleId > 0 ? ctx.getString(titleId) : "!! NO TITLE - PB : " + problemId;
	}
	
	/**
	 * Loads the description on first use and caches it; the placeholder is non-empty, so a missing
	 * resource is also looked up only once.
	 */
	public String getDescription() {
		if (TextUtils.isEmpty(description)) {
			int descId = context.getResources().getIdentifier("dgm_sdk_problem_description_" + problemId, "string", context.getPackageName());
			description = descId > 0 ? context.getString(descId) : "!! NO DESCRIPTION - PB : " + problemId;
		}
		
		return description;
	}
	
	public void resolve() {
		String.format("clean() : %s, %s, mIsVisible = %b",getCode(), problemId, visible);
		cancelPostTimer();
		
		if (saved) {
			SQLiteOpenHelper dbHelper = HistoryDbHelper.getInstance(context);
			long resolveDate = new Date().getTime();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("date_resol", resolveDate);
			// The row is matched by id and creation date, the same pair saveHistory inserted;
			// clearing saved afterwards lets a later save insert a new row.
			db.update("history", values, "problemid = ? AND date = ? ", new String[]{problemId, Long.toString(date)});
			saved = false;
		}
	}
	
	@Override
	public void finalize() {
		// Runs resolve when the object is collected, cancelling the timer and writing the
		// resolution date if a row was saved.
		resolve(); 
	}

	/**
	 * Saves only if problem is visible. Does nothing if problem is already saved.
	 */
	public void saveHistory() {
		// Calling isVisible here first turns a due delayed problem visible, so it is saved once
		// its post time has passed.
		if (!saved && isVisible()) {
			SQLiteOpenHelper dbHelper = HistoryDbHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("problemid", problemId);
			values.put("date", date);
			db.insert("history", null, values);
			saved = true;
		}
	}
	
	public String getCode() {
		return getProblemCode(context, problemId);
	}
	
	public boolean isVisible() {
		// Once the current time reaches postTime, visible becomes true; setVisible gets false, so
		// this path does not insert a history row itself.
		if (!visible && postTime <= new Date().getTime()) setVisible(false);
		return visible;
	}

	public void setVisible(boolean visible) {
		// Any call makes a hidden problem visible whatever the argument; the argument only decides
		// whether history is saved, and an already visible problem is left unchanged.
		if (!this.visible) {
			this.visible = true;
			if (visible) saveHistory();
		}
	}
	
	@Override
	public int compareTo(Object another) {
		Problem b = (Problem)another;
		String separator = "_";
		
    	String[] a_parts = problemId.split(separator);
    	String a = null;
    	if (a_parts!=null && a_parts.length>0) {
    		a = a_parts[0] + separator;
    	}
    	
    	String[] b_parts = b.problemId.split(separator);
    	String b_id = null;
    	if (b_parts!=null && b_parts.length>0) {
    		b_id = b_parts[0] + separator;
    	}

    	if (a == null && b_id == null) return  0;
    	
    	if (a != null) {
    		if (b_id == null) return -1;
    		if (a.equals(b_id)) return  0;
    		
    		// tel problems
    		if (a.equals("TEL_")) return -1;	
    		if (b_id.equals("TEL_")) return  1;
    		
    		// rom problems
    		if (a.equals("ROM_")) return -1;	
    		if (b_id.equals("ROM_")) return  1;
    		
    		// sms problems
    		if (a.equals("SMS_")) return -1;	
    		if (b_id.equals("SMS_")) return  1;
    		
    		// mms problems
    		if (a.equals("MMS_")) return -1;	
    		if (b_id.equals("MMS_")) return  1;
    		
    		// internet problems
    		if (a.equals("INTERNET_")) return -1;	
    		if (b_id.equals("INTERNET_")) return  1;
    		
    		return 0;
    	}
    		
    	return 1;
	}
}
