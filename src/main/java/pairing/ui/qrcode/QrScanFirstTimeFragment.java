/*
 * Introduces QR scanning and gets camera permission before the scanner opens. The OK button either
 * requests CAMERA with request code 2 or, when it is already granted, records that the intro was
 * seen and asks the flow listener to open the scanner. onRequestPermissionsResult does the same on
 * a grant and logs each outcome. When a denial means the system will no longer prompt, it shows a
 * dialog with alert type 1, whose positive button opens this app's system settings page.
 */
package pairing.ui.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.firebase.AnalyticsManager;
import app.pairing.assistant.screens.PairingBaseFragment;
import app.settings.SettingsConfigManager;
import com.orange.wifiorange.R;
import e.a.e.h.ui.CommonAlertDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

public class QrScanFirstTimeFragment extends PairingBaseFragment
    implements View.OnClickListener,
    CommonAlertDialogFragment.DialogListener {

  /**
   * Set once in the constructor so the TimerTask below can name this fragment as the dialog's
   * target.
   */
  public QrScanFirstTimeFragment self;

  public QrScanFirstTimeFragment() {
    this.self = this;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getView().findViewById(R.id.fragment_qr_scan_first_time_button_ok).setOnClickListener(this);
    setupToolbar(R.string.pairing_share_qr_code_label);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.fragment_qr_scan_first_time_button_ok:
        // Request code 2 must match the case handled in onRequestPermissionsResult.
        if(this.getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
          this.requestPermissions(
              new String[]{Manifest.permission.CAMERA},
              2);
        } else {
          // The intro is marked as seen before navigating, both here and in the grant path.
          SettingsConfigManager.getInstance().setNotFirstQrcode(true);
          flowListener.onQrScanRequested(QrScanFirstTimeFragment.this);
        }
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.pairing_qr_scan_first_time_fragment, container, false);
  }

  @Override
  public void onDialogPositiveClick(int alertType) {
    // Only alert type 1, the locked-permission dialog, opens settings; Uri.fromParts builds a
    // package URI naming this app.
    if (alertType == 1) {
      Intent i = new Intent();
      i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
      startActivity(i);
    }
  }

  @Override
  public void onDialogNegativeClick(int alertType) {
  }

  @Override
  public void onPause() {
    super.onPause();
    AnalyticsManager.getInstance();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      String permissions[],
      int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // An empty result array means the request was interrupted, so nothing happens and the
        // button can be pressed again.
        if (grantResults.length == 0) {
          break;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // SUCCESS
          AnalyticsManager.getInstance().logTechnicalEvent("permission_granted_CAMERA", null);
          SettingsConfigManager.getInstance().setNotFirstQrcode(true);
          flowListener.onQrScanRequested(
              QrScanFirstTimeFragment.this);
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) { // FAIL
          AnalyticsManager.getInstance().logTechnicalEvent("permission_denied_CAMERA", null);
          String permission = permissions[0];

          // After a denial, shouldShowRequestPermissionRationale returns false once the user has
          // chosen not to be asked again, leaving the settings page as the only route to grant it.
          boolean isLocked = !shouldShowRequestPermissionRationale(permission);
          if (isLocked) {
            AnalyticsManager.getInstance().logTechnicalEvent("permission_locked_CAMERA", null);
            // The dialog is built and shown inside a TimerTask with zero delay, so it runs on the
            // Timer's own thread rather than in this callback.
            new Timer().schedule(new TimerTask() {
              @Override
              public void run() {
                CommonAlertDialogFragment
                    .newInstanceWithTarget(
                        self, 0,
                        1, false,
                        getString(com.v3d.eps.R.string.app_name),
                        0, getString(R.string.dialog_locked_camera_permission),
                        getString(R.string.dialog_button_cancel),
                        getString(R.string.dialog_button_OK), false, R.color.supporting_green)
                    .show(getActivity().getSupportFragmentManager(), "alert_dialog");
              }
            }, 0);

          }
        }
        break;
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionQRCodeSaviezVous", null);
  }
}
