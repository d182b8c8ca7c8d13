/*
 * Runs the camera QR scanner on top of CaptureFragment, passes each decoded result to the flow
 * listener, and manages the flash toggle and a help dialog. On resume it leaves when CAMERA is not
 * granted; otherwise it posts startScannerRunnable after 300 ms and, when the settings flag is
 * set, showHelpRunnable after 30 seconds. surfaceCreated cancels the delayed start and starts the
 * camera at once. Showing help stops the camera, and the help dialog's OK starts it again. onPause
 * removes both pending runnables so neither fires after the pause.
 */
package pairing.ui.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.analytics.firebase.AnalyticsManager;
import app.pairing.assistant.screens.PairingFlowListener;
import app.settings.SettingsConfigManager;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.orange.wifiorange.R;
import e.a.e.h.ui.CommonAlertDialogFragment;
import pairing.qrcode.decode.CaptureFragment;

public class QrScanFragment extends CaptureFragment implements View.OnClickListener,
    CommonAlertDialogFragment.DialogListener {
  /**
   * Set in onActivityCreated from the device's flash feature; it decides whether the flash button
   * is active and whether the help text mentions the flash.
   */
  public boolean hasFlash;

  /**
   * Skips startCamera when cameraManager is already set, so a start made by another path is not
   * repeated.
   */
  public final Runnable startScannerRunnable = new Runnable() {
    @Override
    public void run() {
      if (QrScanFragment.this.cameraManager == null) {
        QrScanFragment.this.startCamera();
      }
    }
  };

  public final Runnable showHelpRunnable = new Runnable() {
    @Override
    public void run() {
      showHelp();
    }
  };

  /**
   * Builds the fragment with an empty arguments bundle and assigns flowListener directly; the
   * listener is not kept in the arguments, so a fragment recreated by the framework does not get
   * it from here.
   */
  public static QrScanFragment newInstance(PairingFlowListener flowListener) {
    QrScanFragment qrScanFragment = new QrScanFragment();
    Bundle arguments = new Bundle();
    qrScanFragment.setArguments(arguments);
    qrScanFragment.flowListener = flowListener;
    return qrScanFragment;
  }

  @Override
  public void onResultFound(Result result, Bitmap barcode) {
    final ParsedResult parsedResult = ResultParser.parseResult(result);
    // For a Wi-Fi code only the password is passed on, and any other code type passes its display
    // text; for example, WIFI:S:home;T:WPA;P:secret;; passes "secret".
    if (parsedResult.getType().equals(ParsedResultType.WIFI)) {
      this.flowListener
          .onScreenNamed(QrScanFragment.this,
              ((WifiParsedResult) parsedResult).getPassword());
    } else {
      this.flowListener
          .onScreenNamed(QrScanFragment.this,
              parsedResult.getDisplayResult());
    }
  }

  public void showHelp() {
    if (getFragmentManager().findFragmentByTag("qr_scan_help") != null) {
      return; // Already displayed
    }
    stopCamera(); // No need to scan QR Code while the popup is displayed
    // Cancels a pending timed help so it cannot fire again while this dialog is open.
    getView().removeCallbacks(showHelpRunnable);
    String title = getString(R.string.pairing_qr_scan_help_title);
    String message = getString(R.string.pairing_qr_scan_help_message);
    // The flash hint is appended only on devices with a flash, matching whether the flash button
    // is usable.
    if (hasFlash) {
      message = new StringBuilder(message)
          .
              append(getString(R.string.pairing_qr_scan_help_flash))
          .
              toString();
    }
    // Alert type 2 identifies this dialog in onDialogPositiveClick, which restarts the camera.
    CommonAlertDialogFragment
        .newInstanceWithTarget(QrScanFragment.this, 0,
        2, false,
        title, 0, message, null,
        getString(R.string.dialog_button_OK), false, R.color.supporting_green)
        .show(getActivity().getSupportFragmentManager(),
            "qr_scan_help");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupToolbar(R.string.pairing_share_qr_code_label);
    hasFlash = this.getActivity().getPackageManager().
        hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    View flashBtn = getView().findViewById(R.id.qr_scan_flash_toggle);
    if (hasFlash) {
      flashBtn.setOnClickListener(this);
    } else {
      // INVISIBLE rather than GONE keeps the button's space in the layout.
      flashBtn.setVisibility(View.INVISIBLE);
    }
    getView().findViewById(R.id.qr_scan_help_btn).setOnClickListener(this);
  }

  @Override
  public void onActivityResult(
      int requestCode,
      int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 clears the not-first flag; the camera is restarted for every result, whatever
    // its code.
    if (requestCode == 1) {
      SettingsConfigManager.getInstance().setNotFirstQrcode(false);
    }
    startCamera();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.qr_scan_flash_toggle:
        if (cameraManager == null) {
          return;
        }
        // success stays false when there is no open camera, and that case also leads to hiding the
        // toggle and showing the error toast.
        boolean success = false;
        Camera.Parameters p;
        if (cameraManager.camera != null) {
          p = cameraManager.camera.getParameters();
          boolean nextState;
          // Toggles the torch; torchOn changes only after setParameters succeeds.
          if (!cameraManager.torchOn) {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            nextState = true;
          } else {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            nextState = false;
          }
          try {
            cameraManager.camera.setParameters(p);
            success = true;
            cameraManager.torchOn = nextState;
          } catch (RuntimeException e) {
            success = false;
          }
        }
        // On failure the toggle is hidden for the rest of this view's life, so the user cannot
        // retry it.
        if (!success && getView() != null) {
          getView().findViewById(R.id.qr_scan_flash_toggle).setVisibility(View.INVISIBLE);
          Toast.makeText(getActivity(), R.string.pairing_qr_scan_error_flash, Toast.LENGTH_LONG).show();
        }
        break;
      case R.id.qr_scan_help_btn:
        showHelp();
        break;
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.pairing_qr_scan_fragment, container, false);
  }

  @Override
  public void onDialogPositiveClick(int alertType) {
    if (alertType == 2) { // Help dialog closed, restart the scan.
      startCamera();
    }
  }

  @Override
  public void onDialogNegativeClick(int alertType) {
  }

  @Override
  public void onPause() {
    // Pending runnables are removed before super.onPause; getView must be non-null here, or this
    // throws.
    View view = getView();
    view.removeCallbacks(showHelpRunnable);
    view.removeCallbacks(startScannerRunnable);
    AnalyticsManager.getInstance();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Without camera permission the screen is left at once through back navigation, and no scan or
    // help is scheduled.
    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      getActivity().onBackPressed();
      return;
    }
    View view = getView();
    if (view != null) {
      view.postDelayed(startScannerRunnable, 300);
    }
    // The help timer is armed only when isNotFirstQrcode is true; it shows help 30000 ms after
    // resume unless onPause or an earlier showHelp cancels it.
    if (SettingsConfigManager.getInstance().isNotFirstQrcode()) {
      getView().postDelayed(showHelpRunnable, 30000);
    }
    AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionQRCodeEcranDeScan", null);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // surfaceCreated removes the pending start and calls startCamera directly, so the camera opens
    // as soon as the surface is ready instead of waiting for the 300 ms delay.
    View view = getView();
    if (view != null) {
      view.removeCallbacks(startScannerRunnable);
    }
    startCamera();
  }
}
