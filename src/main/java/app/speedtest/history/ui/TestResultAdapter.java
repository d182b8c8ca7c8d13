/*
 * Turns each TestResult into a history row with a title, a network-type icon, download and upload
 * rates, and a background that shows the selected state. Rows are recycled through a ViewHolder
 * kept in each view's tag, so findViewById runs only when a row is first inflated.
 */
package app.speedtest.history.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.wifiorange.R;

import speedtest.format.SpeedTestFormats;

import java.util.ArrayList;

/**
 * Displays the local results of speed tests
 *
 */
public class TestResultAdapter extends ArrayAdapter<TestResult> {

    public TestResultAdapter(Context context, ArrayList<TestResult> results) {
        super(context, 0, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TestResult result = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder holder; // view lookup cache stored in tag
        // A recycled view already carries its holder in its tag, so only new rows are inflated and
        // looked up.
        if (convertView == null) {
			// If there's no view to re-use, inflate a brand new view for row
			convertView = inflater.inflate(R.layout.speedtest_fragment_history_item, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.img_type);
			holder.downText = (TextView) convertView.findViewById(R.id.txt_down);
			holder.upText = (TextView) convertView.findViewById(R.id.txt_up);
			convertView.setTag(holder);
        } else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Populate the row
        holder.titleText.setText(result.toString());
		// The spoken description adds the result's type name to the displayed title.
		holder.titleText.setContentDescription(result.toString() + " en " + result.getStringType());
		holder.typeIcon.setImageResource(getTypeImageResource(result));
		holder.downText.setText(SpeedTestFormats.formatRateHtml(this.getContext(), result.mDownloadRate));
		holder.upText.setText(SpeedTestFormats.formatRateHtml(this.getContext(), result.mUploadRate));
		// Built from the text already set on the view, so it must follow setText. Units are
		// rewritten for screen readers.
		holder.downText.setContentDescription(SpeedTestFormats.replaceUnits(this.getContext(), holder.downText.getText().toString()));
		holder.upText.setContentDescription(SpeedTestFormats.replaceUnits(this.getContext(), holder.upText.getText().toString()));
        // Background reflects the selection state
        if(result.selected){
            convertView.setBackgroundResource(R.drawable.speedtest_history_selected);
        } else {
            convertView.setBackgroundResource(R.drawable.speedtest_btn_background_unselected);
        }

        return convertView;
    }

	/**
	 * Maps the result's type number to an icon. Types without a case fall back to the Wi-Fi icon.
	 * For example, 7 gives the 3G+ icon and 9 gives the 4G icon.
	 */
	private int getTypeImageResource(TestResult result) {
		int typeIcon = R.drawable.speedtest_results_wifi_icon;
		switch (result.type) {
			case 1: {
				typeIcon = R.drawable.speedtest_results_2g_icon;
				break;
			}
			case 2: {
				typeIcon = R.drawable.speedtest_results_3g_icon;
				break;
			}
			case 3:
			case 7: {
				typeIcon = R.drawable.speedtest_results_3gplus;
				break;
			}
			case 8:
			case 9: {
				typeIcon = R.drawable.speedtest_results_4g_icon;
				break;
			}
			case 10: {
				typeIcon = R.drawable.speedtest_results_5g_icon;
				break;
			}
		}
		return typeIcon;
	}

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return -1; // testResults have no unique id
    }

    public static class ViewHolder {
        public TextView titleText;
        public ImageView typeIcon;
        public TextView downText;
        public TextView upText;
    }

}
