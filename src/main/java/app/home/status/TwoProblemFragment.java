/*
 * Shows two problems, each as a text line with its icon drawn at the start, using resource ids and
 * texts from the fragment's arguments.
 */
package app.home.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.wifiorange.R;

public class TwoProblemFragment extends Fragment {

    public int problem1Name = 0;
    public String problem1Drawable = null;
    public int problem2Name = 0;
    public String problem2Drawable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments Bundle must be present. The *_NAME keys hold drawable resource ids and the
        // *_DRAWABLE keys hold the displayed texts, with absent ints read as 0.
        problem1Name = getArguments().getInt("PROBLEM1_NAME");
        problem1Drawable = getArguments().getString("PROBLEM1_DRAWABLE");
        problem2Name = getArguments().getInt("PROBLEM2_NAME");
        problem2Drawable = getArguments().getString("PROBLEM2_DRAWABLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentLayout = inflater.inflate(R.layout.home_pager_twoproblem_bloc, container, false);

        TextView problem1Text = fragmentLayout.findViewById(R.id.home_pager_twoproblem_bloc_tv_error_icon_description1);
        TextView problem2Text = fragmentLayout.findViewById(R.id.home_pager_twoproblem_bloc_tv_error_icon_description2);
        problem1Text.setText(problem1Drawable);
        // Icons are set as left compound drawables at their intrinsic size. An id of 0 leaves that
        // side empty, so a missing PROBLEM1_NAME shows the text without an icon.
        problem1Text.setCompoundDrawablesWithIntrinsicBounds(problem1Name, 0, 0, 0);
        problem2Text.setText(problem2Drawable);
        problem2Text.setCompoundDrawablesWithIntrinsicBounds(problem2Name, 0, 0, 0);
        return fragmentLayout;
    }
}
