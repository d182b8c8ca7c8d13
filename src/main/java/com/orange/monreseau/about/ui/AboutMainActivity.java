package com.orange.monreseau.about.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import app.auth.AuthenticationManager;
import com.orange.monreseau.collection.CollectionCallback;
import app.equalone.CollectionManager;
import app.settings.SettingsConfigManager;
import com.orange.wifiorange.R;

import java.util.Calendar;

/**
 * Activité principale de la page À propos.
 * 
 */
public class AboutMainActivity extends EvdaLorBaseActivity implements View.OnClickListener {

	/** Les liens de la page. */
	public Button legalsButton;

	public LinearLayout buttonsLayout;

	public ScrollView scrollView;

	/**
	 * Text block that gets the buildDebugInfo output once the image has been tapped five times;
	 * onClick calls it directly, so the layout must provide it.
	 */
	public TextView hiddenInformationView;

	/** Compteur de clic sur l'image. */
	public int clickCount = 0;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_activity);

		setupToolbar(R.id.about_toolbar, R.string.about_activity_title);

		legalsButton = (Button) findViewById(R.id.about_link_legals);

		hiddenInformationView = (TextView) findViewById(R.id.about_hidden_information);
		ImageView imageAbout = (ImageView) findViewById(R.id.about_bloc_image);
		// Each listener is attached only if its view exists in the inflated layout, so a layout
		// without that view just has no handler for it.
		if (null != imageAbout) {
			imageAbout.setOnClickListener(this);
		}

		buttonsLayout = (LinearLayout) findViewById(R.id.about_hidden_ll_buttons);
		scrollView = (ScrollView) findViewById(R.id.about_scrollView);

		Button sendMailButton = (Button) findViewById(R.id.about_hidden_mail_information);
		if (null != sendMailButton) {
			sendMailButton.setOnClickListener(this);
		}

		Button forceKpiSend = (Button) findViewById(R.id.about_hidden_send_V3D_kpi);
		if (null != forceKpiSend) {
			forceKpiSend.setOnClickListener(this);
		}

		Button updateConfEQ = (Button) findViewById(R.id.about_hidden_update_conf);
		if (null != updateConfEQ) {
			updateConfEQ.setOnClickListener(this);
		}

		// Recupere le numero de version
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo;
		int code;
		// If the package lookup throws, the code falls back to 0 and the version stays empty, so
		// the version line still renders.
		String version = "";
		try {
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
			code = packageInfo.versionCode;
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {
			// Aucun nom de version trouvé.
			code = 0;
		}
		// Joins the version code, release name, profile and platform with dashes; for example,
		// code 42 gives "42-<release>-<profile>-<platform>".
		StringBuilder buildInfos = new StringBuilder();
		buildInfos.append(code).append('-').append(getString(R.string.release_name));
		buildInfos.append('-').append(SettingsConfigManager.getInstance().getConfig().getVersionProfile());
		buildInfos.append('-').append(SettingsConfigManager.getInstance().getConfig().getPlatform());

		TextView version_field = (TextView) findViewById(R.id.about_version);
		if (null != version_field) {
			// The version name and the build string fill the two placeholders of the about_version
			// format string.
			version_field.setText(getString(R.string.about_version, version, buildInfos));
		}

		TextView copyright_field = (TextView) findViewById(R.id.about_copyright);
		Integer year = Calendar.getInstance().get(Calendar.YEAR);
		if (null != copyright_field) {
			copyright_field.setText(getString(R.string.about_copyright, year.toString()));
		}

		if (null != legalsButton) {
			legalsButton.setOnClickListener(this);
		}

		Button termsOfUseButton = (Button) findViewById(R.id.about_link_terms_of_use);
		if (null != termsOfUseButton) {
			termsOfUseButton.setOnClickListener(this);
		}

		Button thirdPartySoftsButton = (Button) findViewById(R.id.about_link_third_party_softs);
		if (null != thirdPartySoftsButton) {
			thirdPartySoftsButton.setOnClickListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar home item behaves like the system Back key.
		case android.R.id.home:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(final View v) {
		// A null view is ignored; otherwise the view id picks the action.
		if (v != null) {
			switch (v.getId()) {
			case R.id.about_link_legals:
				startActivity(new Intent(this, AboutLegalsActivity.class));
				break;

			case R.id.about_link_terms_of_use:
				startActivity(new Intent(this, AboutTermsOfUseActivity.class));
				break;

			case R.id.about_link_third_party_softs:
				startActivity(new Intent(this, AboutThirdPartyActivity.class));
				break;

			// Each tap raises clickCount, and the block shows only when the count is exactly 5.
			// Later taps push it past 5 and do not refresh the text, and nothing resets the count
			// while this activity instance lives.
			case R.id.about_bloc_image:
				// Incremente le compteur
				clickCount++;
				// S'il a atteint le nombre de clics necessaires, on affiche.
				if (clickCount == 5) {
					String infos = buildDebugInfo();
					hiddenInformationView.setText(infos);
					hiddenInformationView.setVisibility(View.VISIBLE);
					// Making the text selectable lets the user copy the debug details.
					hiddenInformationView.setTextIsSelectable(true);
				}
				break;
			case R.id.about_hidden_mail_information:
				// Envoi d'un mail qui contient les informations de base de l'application.
				Intent email = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the choice to apps that handle mail. The subject
				// carries the agent version, the body is the same text as the hidden block, and
				// the recipient comes from resources.
				email.setType("message/rfc822");
				email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.about_hidden_v3d_logs_mail_subject,
						CollectionManager.getInstance().agentInformationManager.getAgentVersion()));
				String text = buildDebugInfo();
				email.putExtra(Intent.EXTRA_TEXT, text);
				email.putExtra(Intent.EXTRA_EMAIL,
						new String[] { getResources().getString(R.string.about_hidden_v3d_logs_mail_recipient) });
				// Wrapping the intent in a chooser makes the system show an app picker every time
				// instead of using a default app.
				startActivity(Intent.createChooser(email,
						getResources().getString(R.string.about_hidden_v3d_intent_chooser_title)));
				break;
			case R.id.about_hidden_send_V3D_kpi: {
				CollectionManager collectionManager = CollectionManager.getInstance();
				// The callback is built with this activity, so the collection layer gets this
				// screen as its context.
				CollectionCallback callback = new CollectionCallback(AboutMainActivity.this);
				new StringBuilder("forceSendKpi : mEQDebugManager:").append(collectionManager.debugManager)
						.toString();
				collectionManager.debugManager.sendDataSpooler(callback);
				break;
			}
			
			case R.id.about_hidden_update_conf:
				// Asks the collection manager to reload its configuration, using a new callback
				// bound to this activity.
				CollectionManager.getInstance().updateConfiguration(
						new CollectionCallback(AboutMainActivity.this));
				break;
			default:
				// Do nothing
				break;
			}
		}
	}

	/**
	 * Construction de la chaine pour le mail et pour le bloc caché
	 * @return les informations de debug
	 */
	public final String buildDebugInfo() {
		StringBuilder buildDebugInfo = new StringBuilder();
		// Density du device
		buildDebugInfo.append("Density: ");
		String density = "";
		// Maps densityDpi to a bucket name. In-between densities share the bucket listed with
		// them; for example, 420 dpi reports "xxhdpi". Any value not listed falls to the default
		// and prints its raw number.
		switch (getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			density = "ldpi";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			density = "mdpi";
			break;
		case 213:
		case DisplayMetrics.DENSITY_HIGH:
			density = "hdpi";
			break;
		case DisplayMetrics.DENSITY_280:
		case DisplayMetrics.DENSITY_XHIGH:
			density = "xhdpi";
			break;
		case DisplayMetrics.DENSITY_360:
		case DisplayMetrics.DENSITY_400:
		case DisplayMetrics.DENSITY_420:
		case DisplayMetrics.DENSITY_XXHIGH:
			density = "xxhdpi";
			break;
		case DisplayMetrics.DENSITY_560:
		case DisplayMetrics.DENSITY_XXXHIGH:
			density = "xxxhdpi";
			break;
		default:
			density = String.valueOf(getResources().getDisplayMetrics().densityDpi);
			break;
		}
		// The raw dpi always follows the label, so an unlisted 300 dpi screen reads "300
		// (300dpi)".
		buildDebugInfo.append(density).append(" (").append(getResources().getDisplayMetrics().densityDpi).append("dpi)")
				.append('\n');
		// Api version d'authent
		buildDebugInfo.append("Authent: ").append(AuthenticationManager.getInstance().client.getApiVersion())
				.append('\n');
		// Informations de V3D
		CollectionManager collectionManager = CollectionManager.getInstance();
		new StringBuilder("getAgentVersion : mEQAgentInformationManager:")
				.append(collectionManager.agentInformationManager).toString();
		// The agent version, the data collection flag and the license flag follow, one per line.
		buildDebugInfo.append("Version EQ: ").append(collectionManager.agentInformationManager.getAgentVersion());
		buildDebugInfo.append(" (DQ:").append(CollectionManager.getInstance().agentInformationManager.getAgentVersion()).append(")").append('\n');
		buildDebugInfo.append("EQ activated(isReportDataEnabled): ").append(CollectionManager.getInstance()
				.isDataCollectEnabled()).append('\n');
		buildDebugInfo.append("EQ Lic. activated : ").append(CollectionManager.getInstance().isLicenseActive())
				.append('\n');
		return buildDebugInfo.toString();
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsManager.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs the "Apropos" view on every resume, including returns from the three sub-screens.
		AnalyticsManager.getInstance().logViewItem(this, "Apropos", null);
	}

}
