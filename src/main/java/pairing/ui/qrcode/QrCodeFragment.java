/*
 * Shows the text read from a scanned QR code and, on connect, turns it into a saved Wi-Fi
 * configuration for the current network. The "qrcode" argument is displayed in onActivityCreated
 * and read again on each click. On a click, BoxResources.extractKey pulls out the key,
 * WifiConfigFactory builds the configuration, and WifiStateManager saves it. Success passes the
 * current network to the presenter; any failure goes through showConnectionError.
 */
package pairing.ui.qrcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.analytics.firebase.AnalyticsManager;
import app.pairing.assistant.screens.PairingBaseFragment;
import app.wifi.WifiStateManager;
import app.wifi.model.WifiAccessPoint;
import com.orange.evdalor.pairing.exceptions.WifiConfigurationFactoryException;
import com.orange.evdalor.pairing.exceptions.WifiConfigurationFactoryInvalidKeyException;
import com.orange.wifiorange.R;
import e.a.e.h.ui.CommonAlertDialogFragment;
import pairing.ui.PairingCallback;
import wifi.config.BoxResources;
import wifi.config.WifiConfigFactory;

public class QrCodeFragment extends PairingBaseFragment implements View.OnClickListener {
  /**
   * Receives the chosen network after a successful save, so it must be assigned before the connect
   * button is clicked.
   */
  public PairingCallback presenter;

  /**
   * The retry dialog is shown only while the fragment is resumed; otherwise, if the fragment is
   * still attached, the hosting activity is finished instead.
   */
  public final void showConnectionError(int messageResId) {
    getActivity().getString(messageResId);
    if (isResumed()) {
      CommonAlertDialogFragment
          .newInstanceWithTarget(this, 0, 7896, false,
              getString(R.string.pairing_fav_wait_connection_error_title), 0, getString(messageResId),
              null,
              getString(R.string.btn_retry), false, R.color.supporting_green)
          .show(getActivity().getSupportFragmentManager(), QrCodeFragment.class.getSimpleName());
    } else if (getActivity() != null) {
      getActivity().finish();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupToolbar(R.string.pairing_share_qr_code_label);
    ((TextView) getView().findViewById(R.id.qr_code_key)).setText(getArguments().getString("qrcode"));
    getView().findViewById(R.id.qr_code_connect).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    String key = getArguments().getString("qrcode");
    WifiAccessPoint accessPoint = WifiStateManager.getInstance().currentNetwork;
    // With no current network, the click does nothing at all.
    if (accessPoint != null) {
      // The extracted key is stored on the access point first and then passed to the factory along
      // with it.
      accessPoint.wifiSecurityKey = BoxResources.extractKey(key);
      try {
        // A false return, like the exceptions, shows the error and returns early.
        if (!WifiStateManager.getInstance().saveConfiguration(
            WifiConfigFactory.buildConfiguration(accessPoint,
                accessPoint.wifiSecurityKey))) {
          showConnectionError(R.string.pairing_cnx_error_create_wifi_config);
          return;
        }
      } catch (WifiConfigurationFactoryInvalidKeyException ex) {
        showConnectionError(R.string.pairing_cnx_error_key);
        return;
      } catch (WifiConfigurationFactoryException ex) {
        showConnectionError(R.string.pairing_cnx_error_create_wifi_config);
        return;
      }
      // currentNetwork is read again after the save instead of reusing the local reference, so the
      // presenter gets whatever the manager holds now.
      accessPoint = WifiStateManager.getInstance().currentNetwork;
      presenter.onNetworkSelected(accessPoint);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.pairing_qr_code_fragment, container, false);
  }

  @Override
  public void onPause() {
    super.onPause();
    AnalyticsManager.getInstance();
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionQRCodeClefScannee", null);
  }

}
