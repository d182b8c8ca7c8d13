/*
 * Shows a single problem as an icon plus a description, both taken from the fragment's arguments.
 */
package app.home.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.wifiorange.R;

public class OneProblemFragment extends Fragment {

    public int problemName = 0;
    public String problemDrawable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be created with a Bundle.
        // PROBLEM_NAME carries a drawable resource id and PROBLEM_DRAWABLE the text shown; an
        // absent int key is read as 0.
        problemName = getArguments().getInt("PROBLEM_NAME");
        problemDrawable = getArguments().getString("PROBLEM_DRAWABLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentLayout = inflater.inflate(R.layout.home_pager_oneproblem_bloc, container, false);

        ImageView problemIcon = fragmentLayout.findViewById(R.id.home_pager_oneproblem_bloc_iv_error_icon);
        TextView problemText = fragmentLayout.findViewById(R.id.home_pager_oneproblem_bloc_tv_error_icon_description);

        // Passing a null theme loads the drawable without theme attributes; the id must name an
        // existing drawable resource.
        problemIcon.setImageDrawable(getResources().getDrawable(problemName, null));
        problemText.setText(problemDrawable);

        return fragmentLayout;
    }
}
