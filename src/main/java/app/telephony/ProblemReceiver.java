/*
 * Broadcast receiver that starts resolution of the problem named by the intent's "problem_id"
 * extra, ignoring intents without extras. It first clears any external resolution on the resolver
 * obtained through SettingsOpener's context. It then launches the resolution on the resolver
 * obtained with the receiver's own context.
 */
package app.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.resources.SettingsOpener;
import app.diag.internet.ProblemResolver;

public class ProblemReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String problem = extras.getString("problem_id");
        intent.getAction();
        ProblemResolver manager = ProblemResolver.getInstance(SettingsOpener.getInstance(context).context);
        manager.clearExternalResolution();
        manager = ProblemResolver.getInstance(context);
        manager.launchResolution(problem); 
    }
}
