package com.orange.monreseau.collection;

import android.app.Activity;
import android.widget.Toast;

import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.agentinformation.EQConfigurationListener;
import com.v3d.equalcore.external.manager.debug.EQDataSpoolerListener;

/**
 * Reports the result of the About screen's debug actions (send the measurement KPIs, update the
 * SDK configuration) in a toast on that screen.
 */
public class CollectionCallback implements EQDataSpoolerListener, EQConfigurationListener {

    public final Activity activity;

    public CollectionCallback(Activity activity) {
        this.activity = activity;
    }

    public final void show(final String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onSuccess() {
        show("KPI envoyés");
    }

    @Override
    public void onNoDataToSend() {
        show("Aucun KPI à envoyer");
    }

    @Override
    public void onFailed(EQError error) {
        show("Échec de l'envoi : " + error);
    }

    @Override
    public void onUptodate() {
        show("Configuration à jour");
    }

    @Override
    public void onUpdated(long newConfigTime) {
        show("Configuration mise à jour");
    }

    @Override
    public void onError(EQError error) {
        show("Échec de la mise à jour : " + error);
    }
}
