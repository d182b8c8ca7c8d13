/*
 * Implements both the SDK's data spooler listener and its configuration listener by showing a long
 * Toast on the given activity for each outcome: KPI sending succeeded, failed or had nothing to
 * send, and configuration updated, already up to date, or failed. Every callback hops to the
 * activity's UI thread with runOnUiThread and does nothing when activity is null. Error callbacks
 * format the message followed by the code in parentheses, and show "pEQError null" when no error
 * object is given.
 */
package app.equalone;

import android.app.Activity;
import android.widget.Toast;

import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.agentinformation.EQConfigurationListener;
import com.v3d.equalcore.external.manager.debug.EQDataSpoolerListener;

public class EqToastListener implements EQDataSpoolerListener, EQConfigurationListener
{

	/**
	 * May be null; then every callback shows nothing.
	 */
	public Activity activity;

	public EqToastListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onError(EQError pEQError)
	{
		String msg;
		if (pEQError != null)
		{
			msg = pEQError.getErrorMessage() + " (" + pEQError.getErrorCode() + ")";
		}

		if (activity != null)
		{
			final EQError error = pEQError;
			// runOnUiThread posts the toast to the main thread, or runs it at once when the
			// callback is already on it.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					String msg = "pEQError null";
					if (error != null)
					{
						msg = error.getErrorMessage() + " (" + error.getErrorCode() + ")";
					}

					Toast.makeText(activity, "Erreur dans la mise à jour de la conf EQ1: " + msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onFailed(EQError pEQError)
	{
		String msg;
		if (pEQError != null)
		{
			msg = pEQError.getErrorMessage() + " (" + pEQError.getErrorCode() + ")";
		}

		if (activity != null)
		{
			final EQError error = pEQError;
			// Spooler failure: the same message and code formatting as onError, with a KPI-sending
			// label.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					String msg = "pEQError null";
					if (error != null)
					{
						msg = error.getErrorMessage() + " (" + error.getErrorCode() + ")";
					}

					Toast.makeText(activity, "Erreur lors de l'envoie des KPI: " + msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onNoDataToSend()
	{
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(activity, "Pas de KPI à envoyer", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onSuccess()
	{
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(activity, "KPI envoyés", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * The expiry timestamp is not shown; only a fixed confirmation is displayed.
	 */
	@Override
	public void onUpdated(long pEQPrivacyPolicyExpiryTimestamp)
	{
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(activity, "Configuration EQ1 mise à jour", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onUptodate()
	{
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(activity, "Configuration EQ1 déjà à jour", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
