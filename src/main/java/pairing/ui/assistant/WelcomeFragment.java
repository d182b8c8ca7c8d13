/*
 * Shows the assistant's welcome screen, whose one button hands control back through the flow
 * listener's onBackRequested. onCreateView inflates the layout, onActivityCreated wires the
 * button, and onResume logs the screen view.
 */
package pairing.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.firebase.AnalyticsManager;
import app.pairing.assistant.screens.PairingBaseFragment;
import com.orange.wifiorange.R;

public class WelcomeFragment extends PairingBaseFragment implements View.OnClickListener {

  /**
   * The framework recreates fragments through a public no-argument constructor, so this
   * constructor must remain.
   */
  public WelcomeFragment() {
    // Required empty public constructor
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setupToolbar(R.string.pairing_connection_assistant_title);

    // getView is null when no view was created, so the button listener is attached only when the
    // layout exists.
    if (getView() != null) {
      getView()
          .findViewById(R.id.fragment_welcome_in_assistant_button)
          .setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View view) {
    // Only the welcome button is handled; clicks from any other view fall through and do nothing.
    switch (view.getId()) {
      case R.id.fragment_welcome_in_assistant_button:
        flowListener.onBackRequested(
            WelcomeFragment.this);
        break;
      default:
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.pairing_welcome_in_assistant_fragment, container, false);
  }

  @Override
  public void onPause() {
    super.onPause();
    AnalyticsManager.getInstance();
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionAccueilAssistant", null);
  }
}
