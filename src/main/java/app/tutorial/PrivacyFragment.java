/*
 * Privacy screen inflated from its layout. Inside the tutorial, flagged by the isInsideTuto
 * argument, it shows a close button whose click removes this fragment through the activity's
 * fragment manager. Outside the tutorial, the button is left as the layout defines it and no
 * listener is attached.
 */
package app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orange.wifiorange.R;

import androidx.fragment.app.FragmentTransaction;

public class PrivacyFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must be non-null here, and getView() may be null, in which case nothing
        // is wired.
        if (getArguments().getBoolean("isInsideTuto")) {
            View v = getView();
            if (null != v) {
                v.findViewById(R.id.close_privacy).setVisibility(View.VISIBLE);
                v.findViewById(R.id.close_privacy).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_privacy) {
            // The fragment removes itself in a transaction. commit() schedules the removal rather
            // than running it at once.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(this);
            ft.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_privacy_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
