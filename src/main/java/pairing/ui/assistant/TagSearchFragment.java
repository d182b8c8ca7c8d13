/*
 * Guides the user to the key tag on the box, either as one screen or, for LIVEBOX_PRO_V3, as a
 * sequence of three numbered screens. The step comes from the "index" argument into tagIndex, and
 * onActivityCreated picks the title and icon from it. The continue button then requests the next
 * box step (index plus one), or, from the last step, the next pairing step. Every other box type
 * shows a single screen and goes straight to the next step.
 */
package pairing.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.firebase.AnalyticsManager;
import app.pairing.assistant.screens.PairingStatusFragment;
import app.wifi.WifiStateManager;
import com.orange.monreseau.pairing.utils.PairingUtils;
import com.orange.wifiorange.R;
import wifi.config.BoxResources;

public final class TagSearchFragment extends PairingStatusFragment {
  /**
   * Position in the LIVEBOX_PRO_V3 sequence, from 0 to 2; it stays 0 when the fragment has no
   * arguments.
   */
  public int tagIndex = 0;

  public final View.OnClickListener onNextClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (WifiStateManager.getInstance().boxType == PairingUtils.BoxType.LIVEBOX_PRO_V3) {
            // Steps 0 and 1 request box steps 1 and 2, and step 2 leaves the sequence; any other
            // index does nothing. For example, on the second screen tagIndex is 1, so a click
            // requests box step 2.
            switch (tagIndex) {
              case 0:
                //Livebox pro 2nd screen
                flowListener.onBoxStepRequested(TagSearchFragment.this, 1);

                break;
              case 1:
                //Livebox pro 3rd screen
                flowListener.onBoxStepRequested(TagSearchFragment.this, 2);
                break;
              case 2:
                //Livebox pro 4th screen
                flowListener.onNextStepRequested(TagSearchFragment.this);
                break;
              default:
                break;
            }

          } else {
            onNextClicked(TagSearchFragment.this);
          }
        }
      };

  /**
   * Shared exit for non-sequence box types; it always moves to the next pairing step regardless of
   * tagIndex.
   */
  public static void onNextClicked(
      TagSearchFragment fragment) {
    fragment.flowListener.onNextStepRequested(
        fragment);
  }

  @Override
  public void onActivityCreated(
      Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setupToolbar(R.string.pairing_connection_assistant_title);

    // Bundle.getInt returns 0 for an absent key, so a missing "index" also yields the first
    // screen.
    if (getArguments() != null) {
      try {
        tagIndex = getArguments().getInt("index");
      } catch (IllegalArgumentException iae) {
        tagIndex = 0;
      }
    }

    super.bindViews();

    if (WifiStateManager.getInstance().boxType == PairingUtils.BoxType.LIVEBOX_PRO_V3) {
      // Each step has its own title and icon; an index outside 0 to 2 leaves both unset, while the
      // size, label and button below are still applied.
      switch (tagIndex) {
        case 0:
          //Livebox pro 1st screen
          setTitle(R.string.pairing_tag_search_title_pro_v3);
          setIcon(BoxResources.getTagIcon(WifiStateManager.getInstance().boxType));
          break;
        case 1:
          //Livebox pro 2nd screen
          setTitle(R.string.pairing_tag_search_title_pro_v3_1);
          setIcon(R.drawable.pairing_livebox_pro_v3_screen_1);
          break;
        case 2:
          //Livebox pro 3rd screen
          setTitle(R.string.pairing_tag_search_title_pro_v3_2);
          setIcon(R.drawable.pairing_livebox_pro_v3_screen_2);

          break;
        default:
          break;
      }
    } else if (WifiStateManager.getInstance().boxType == PairingUtils.BoxType.LIVEBOX_4) {
      setTitle(R.string.pairing_tag_search_title_v4);
      setIcon(BoxResources.getTagIcon(WifiStateManager.getInstance().boxType));
    } else {
      setTitle(R.string.pairing_tag_search_title);
      setIcon(BoxResources.getTagIcon(WifiStateManager.getInstance().boxType));
    }

    // Applied after the branch, so every box type and every step gets the same icon size and the
    // type's label.
    setIconSize(getResources().getDimensionPixelSize(R.dimen.pairing_height_element_large));
    setIconText(BoxResources.getIconText(WifiStateManager.getInstance().boxType));

    setButton(R.string.btn_continue,
        onNextClickListener,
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
    AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionLocalisationClef", null);
  }
}
