/*
 * Shows the test results passed in the "extra_results" argument and lets the user pick some for
 * deletion. A tap opens a result through the host's HistoryListener, unless selection mode is
 * active. A long press, or a tap during selection, flips the result's selected flag. The first
 * selection starts a contextual action mode and disables the host's navigation. Emptying the
 * selection finishes it, and the destroy callback clears every flag and re-enables navigation.
 * Deleting asks for confirmation, then removes the chosen results and reports each one to the
 * host. onAttach requires the host context to implement HistoryListener.
 */
package app.speedtest.history.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.wifiorange.R;

import app.analytics.firebase.AnalyticsManager;
import app.dialog.ConfirmDialogFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment
		implements DialogInterface.OnClickListener {

	public static final String TAG = HistoryFragment.class.getSimpleName();

	/**
	 * Callbacks the hosting activity must provide: opening a result, removal of a deleted result,
	 * and turning navigation off while results are being selected.
	 */
	public interface HistoryListener {
		void onResultClick(TestResult result);
		void onResultRemoved(TestResult result);
		void setNavigationEnabled(boolean enabled);
	}

    public ListView listView = null;
    public TestResultAdapter adapter = null;
	public ArrayList<TestResult> results = null;
	public HistoryListener listener = null;

    /**
     * Action Mode (ActionBar) to handle a tests selection
     */
    public ActionMode actionMode = null;

    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.speedtest_history_context_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.item_delete) {
                // With nothing selected, the click is consumed and no dialog is shown.
                if (getSelectedResults().size() == 0) return true;
                // Show dialog to ask for deletion confirmation
                ConfirmDialogFragment cd = ConfirmDialogFragment.newInstance(null,
						(getSelectedResults().size() == 1)? getResources().getString(R.string.st_confirm_deletion_onetest):getResources().getString(R.string.st_confirm_deletion_severaltest),
						R.string.st_yes, R.string.st_no);
                // The dialog reports its buttons to this fragment's onClick, which performs the
                // deletion.
                cd.listener = HistoryFragment.this;
                // Without a fragment manager, for instance once detached, no dialog is shown and
                // nothing is deleted.
                if (getFragmentManager() != null) {
                    cd.show(getFragmentManager(), "AlertDialogFragment");
                }
                return true;
            }
            return false;
        }

        // Runs after finish() or when the user dismisses the mode. Nulling actionMode lets the
        // next selection start a new one.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clear selection
            for (int i=0; i<results.size(); i++) {
                results.get(i).selected = false;
            }
            adapter.notifyDataSetChanged();
			listener.setNavigationEnabled(true);
            actionMode = null;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
			// The cast checks that the host implements HistoryListener. A host that does not is
			// reported with its own name in the message.
			listener = (HistoryListener) context;
		} catch (ClassCastException cce) {
			throw new ClassCastException(context.toString() + " must implement " + HistoryFragment.class + ".OnFragmentListener");
		}
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
		Bundle bundle = new Bundle();
		// A tag of "fragment_wifi" is logged as "wifi" and any other tag as "mobile". With no tag,
		// the bundle stays empty.
		if (null != getTag()) {
			bundle.putString("device_type", getTag().equals("fragment_wifi") ? "wifi" : "mobile");
		}
        AnalyticsManager.getInstance().logViewItem(getActivity(), "HistoriqueTestDebit", bundle);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getArguments().getBoolean("extra_wifi");

		View view = inflater.inflate(R.layout.speedtest_fragment_history, container, false);

		listView = (ListView) view.findViewById(R.id.listview);
		listView.setEmptyView(view.findViewById(R.id.history_empty));
		// The adapter is built over this same list, so selection flags and removals show once it
		// is notified.
		results = (ArrayList<TestResult>)getArguments().getSerializable("extra_results");
		adapter = new TestResultAdapter(getActivity(), results);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
				toggleSelection(HistoryFragment.this, i);
				return true;
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (actionMode == null) {
					listener.onResultClick(results.get(i));
				} else {
					toggleSelection(HistoryFragment.this, i);
				}
			}
		});
		// Results that arrive already flagged as selected restart the action mode, so the
		// selection survives a rebuilt view.
		if (!getSelectedResults().isEmpty()) {
			List<TestResult> selected = getSelectedResults();
			if (actionMode == null) {
				actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
				listener.setNavigationEnabled(false);
				for (TestResult result : selected) {
					if (results.contains(result)) {
						results.get(results.indexOf(result)).selected = true;
					}
				}
			}
		}
		return view;
	}

    /**
     * For example, long-pressing one row selects it and starts the action mode. Pressing it again
     * empties the selection, and finish() hands cleanup to onDestroyActionMode.
     */
    public static void toggleSelection(HistoryFragment fragment, int itemPosition) {
        fragment.results.get(itemPosition).selected = !fragment.results.get(itemPosition).selected;
        fragment.adapter.notifyDataSetChanged();
        if (fragment.getSelectedResults().isEmpty()) {
            // Stop action mode
            fragment.actionMode.finish();
        } else if (fragment.actionMode == null) {
            // Start action mode
            fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionModeCallback);
			fragment.listener.setNavigationEnabled(false);
        }
    }

    /**
     * Builds a new list on each call, in display order, from the results' selected flags.
     */
    public final List<TestResult> getSelectedResults() {
		ArrayList<TestResult> selected = new ArrayList<>();
		for(TestResult result : results) {
			if (result.selected) {
				selected.add(result);
			}
		}
        return selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Delete the selected results
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The loop runs over a separate list from getSelectedResults, so removing from results
            // does not disturb it.
            for (TestResult result : getSelectedResults()) {
                results.remove(result);
				listener.onResultRemoved(result);
            }
            adapter.notifyDataSetChanged();
            // Ending the mode re-enables navigation. Any other button leaves the selection and
            // mode untouched.
            actionMode.finish();
        }
    }
}
