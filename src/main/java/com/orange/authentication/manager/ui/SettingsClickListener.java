/*
 * Dialog button listener that opens the system settings screen from the stored context.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class SettingsClickListener implements DialogInterface.OnClickListener {
	public Context context;
	
	public SettingsClickListener(Context context){
		this.context = context;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	Intent intent = new Intent(Settings.ACTION_SETTINGS);
    	// NEW_TASK lets the start succeed even when the stored context is not an activity.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
    }
}
