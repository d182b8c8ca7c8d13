/*
 * Shows the details of one speed test in a dialog. newInstance copies the test's display strings
 * and usage map into the arguments Bundle, so the dialog rebuilds itself from those arguments
 * alone. onCreateView inflates the layout, then onActivityCreated fills in the title, one row per
 * usage found in the usage config, and the environment, type, rate and ping fields.
 */
package app.map.legend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.labs.mrusagequality.model.Usage;
import com.orange.evdalor.map.model.speedtest.NetworkMapSpeedTest;
import com.orange.wifiorange.R;

import app.usage.UsageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpeedTestDetailDialog extends androidx.fragment.app.DialogFragment {

    public static SpeedTestDetailDialog newInstance(Context context, NetworkMapSpeedTest st) {
        SpeedTestDetailDialog dialog = new SpeedTestDetailDialog();

        Bundle args = new Bundle();
        // Every field is stored as ready-made text, so the dialog does no formatting of its own.
        args.putString("date", st.getStringDate());
        args.putString("environment_value", st.getEnvironment());
        args.putString("type_value", st.getStringType());
        args.putString("dl_rate", st.getDownloadRate());
        args.putString("ul_rate", st.getUploadRate());
        args.putString("ping_value",st.getPing());
        args.putSerializable("usages", st.getUsagesList());
        dialog.setArguments(args);

        // Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the default theme.
        dialog.setStyle(1, 0);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        TextView title = (TextView) getView().findViewById(R.id.speedtest_detail_dialog_title);

        title.setText(getResources().getString(R.string.map_speedtest_dialog_detail_title_begin) + " "+ getArguments().get("date"));
        Drawable pin = getResources().getDrawable(R.drawable.map_pin_bl_speedtest);
        title.setCompoundDrawablesWithIntrinsicBounds(pin, null, null, null);

        LinearLayout usageList = (LinearLayout) getView().findViewById(R.id.speedtest_detail_dialog_usage_list_layout);

        // Keys are usage ids and values are quality levels, and a LinkedHashMap keeps the rows in
        // insertion order.
        LinkedHashMap<String, Integer> usages = (LinkedHashMap<String, Integer>) getArguments().getSerializable("usages");

        if(usages != null) {
            for (Map.Entry<String, Integer> usageValue : usages.entrySet()) {
                UsageManager usageManager = UsageManager.getInstance();
                String key = usageValue.getKey();

                // Look up the usage whose id matches the key
                Usage usage = null;
                // The usage is found by a linear search of the loaded usage config. A null key, or
                // an id missing from the config, skips the entry without adding a row.
                if (key != null) {
                    for (Usage candidate : usageManager.loadUsageConfig().usages) {
                        if (candidate.mId.equals(key)) {
                            usage = candidate;
                            break;
                        }
                    }
                }
                Integer value = usageValue.getValue();

                if (usage == null) {
                    continue;
                }

                // The row is inflated against the list for its layout params but not attached; the
                // addView call below is what attaches it.
                RelativeLayout row = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.map_nm_item_usage, usageList, false);

                TextView tvTitle = (TextView) row.findViewById(R.id.map_nm_item_usage_tv_title);
                ImageView ivIcon = (ImageView) row.findViewById(R.id.map_nm_item_usage_iv_quality);

                tvTitle.setText(usage.mName);

                // The quality value becomes the icon drawable's level, and the drawable chooses
                // its look from that level.
                ivIcon.getDrawable().setLevel(value);

                usageList.addView(row);

            }
        }

        TextView envirronment_value = (TextView) getView().findViewById(R.id.speedtest_dialog_detail_environment_value);
        envirronment_value.setText(getArguments().getString("environment_value"));

        TextView type_value = (TextView) getView().findViewById(R.id.speedtest_dialog_detail_type_value);
        type_value.setText(getArguments().getString("type_value"));

        TextView download_value = (TextView) getView().findViewById(R.id.speedtest_dialog_detail_download_value);
        download_value.setText(getArguments().getString("dl_rate"));

        TextView upload_value = (TextView) getView().findViewById(R.id.speedtest_dialog_detail_upload_value);
        upload_value.setText(getArguments().getString("ul_rate"));

        TextView pingValue = (TextView) getView().findViewById(R.id.speedtest_dialog_detail_ping_value);
        pingValue.setText(getArguments().getString("ping_value"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_nm_fragment_speedtest_detail_dialog, container,false);
    }
}
