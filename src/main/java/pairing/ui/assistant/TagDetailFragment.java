/*
 * Shows where the security-key tag sits on the box whose type is held by the WifiStateManager
 * singleton, and offers one button that asks the flow listener for manual key entry. onCreateView
 * inflates the shared status template, and onActivityCreated then fills it with a size-matched
 * icon, a title, and either a label or a message, all chosen from the box type. onResume logs the
 * screen view each time the fragment returns to the foreground.
 */
package pairing.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.firebase.AnalyticsManager;
import app.pairing.assistant.screens.PairingStatusFragment;
import app.wifi.WifiStateManager;
import com.orange.evdalor.pairing.ui.privateconnexion.PairingKeyInputFragment;
import com.orange.monreseau.pairing.utils.PairingUtils;
import com.orange.wifiorange.R;
import wifi.config.BoxResources;

public final class TagDetailFragment
    extends PairingStatusFragment {
  public static final String TAG =
      TagDetailFragment.class.getSimpleName();

  /**
   * Kept as a field so the same listener instance goes to setButton; a click delegates to
   * openKeyInput with the enclosing fragment.
   */
  public final View.OnClickListener onKeyClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openKeyInput(TagDetailFragment.this);
        }
      };

  /**
   * Asks the flow listener for the key-input screen in KEY_NEW mode; if the inherited flowListener
   * is null, this throws a NullPointerException.
   */
  public static void openKeyInput(
      TagDetailFragment fragment) {
    fragment.flowListener.onManualKeyRequested(
        fragment,
        PairingKeyInputFragment.Action.KEY_NEW);
  }

  @Override
  public void onActivityCreated(
      Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupToolbar(R.string.pairing_connection_assistant_title);
    super.bindViews();

    // Read once and reused by both the switch and the if-chain below; a null value would make the
    // enum switch throw a NullPointerException.
    PairingUtils.BoxType boxType = WifiStateManager.getInstance().boxType;

    setIconSize(getResources().getDimensionPixelSize(
        R.dimen.pairing_height_element_large));

    // Each listed type gets its own tag image, LIVEBOX_PRO_V3 uses a screen image instead, and any
    // other value, OTHER included, gets the generic box image.
    switch (boxType) {
      case LIVEBOX_2:
        setIcon(R.drawable.pairing_livebox_2_tag);
        break;

      case LIVEBOX_PLAY:
        setIcon(R.drawable.pairing_livebox_play_tag);
        break;

      case LIVEBOX_4:
        setIcon(R.drawable.pairing_livebox_v4_tag);
        break;

      case LIVEBOX_PRO_V2:
        setIcon(R.drawable.pairing_livebox_pro_v2_tag);
        break;

      case LIVEBOX_PRO_V3:
        setIcon(R.drawable.pairing_livebox_pro_v3_screen);
        break;

      default:
        setIcon(R.drawable.pairing_box_other);
        break;
    }

    // OTHER gets a generic title and a visible explanatory message but no icon label; every other
    // type gets a type-specific or default title plus the label from BoxResources.getIconText. For
    // example, LIVEBOX_2 reaches the final else and shows the default title.
    if (boxType == PairingUtils.BoxType.OTHER) {
      setTitle(R.string.pairing_other_info_title);
      messageView.setText(R.string.pairing_other_info_msg);
      messageView.setVisibility(View.VISIBLE);
    } else if (boxType == PairingUtils.BoxType.LIVEBOX_PRO_V3) {
      setTitle(R.string.pairing_tag_detail_title_pro_v3);
      setIconText(BoxResources.getIconText(boxType));
    } else if (WifiStateManager.getInstance().boxType == PairingUtils.BoxType.LIVEBOX_4) {
      setTitle(R.string.pairing_tag_detail_title_v4);
      setIconText(BoxResources.getIconText(boxType));
    } else {
      setTitle(R.string.pairing_tag_detail_title);
      setIconText(BoxResources.getIconText(boxType));
    }

    setButton(R.string.pairing_btn_enter_security_key,
        onKeyClickListener,
        0);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(
        R.layout.pairing_template_status_fragment,
        container,
        false);
  }

  @Override
  public void onPause() {
    super.onPause();
    AnalyticsManager.getInstance();
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionDetailLocalisationClef", null);
  }
}
