package com.orange.monreseau.ruler.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.labs.mrusagequality.model.Usage;
import com.orange.wifiorange.R;

import app.analytics.firebase.AnalyticsManager;
import app.usage.UsageManager;
import evdalor.app.EvdaLorBaseActivity;
import ruler.item.RulerItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Data-volume ruler: one row per usage that has a ruler; the total of the rows is shown at the
 * bottom and recomputed whenever a row changes.
 */
public class RulerActivity extends EvdaLorBaseActivity implements RulerItemView.RulerListener {

    public final ArrayList<RulerItemView> items = new ArrayList<>();
    public TextView totalVolumeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ruler_activity);
        setupToolbar(R.id.toolbar, R.string.drawer_ruler_title);
        totalVolumeView = findViewById(R.id.ruler_activity_tv_total);
        LinearLayout list = findViewById(R.id.ruler_activity_ll_items);
        List<Usage> usages = UsageManager.getInstance().getUsages();
        if (usages != null) {
            for (Usage usage : usages) {
                if (usage.mRuler != null) {
                    RulerItemView item = new RulerItemView(this, usage, this);
                    items.add(item);
                    list.addView(item);
                }
            }
        }
        totalVolumeCompute();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().logViewItem(this, "Reglette", null);
    }

    /** Sums the rows (in ko) and shows the total in Mo or Go. */
    public void totalVolumeCompute() {
        float totalInKo = 0;
        for (RulerItemView item : items) {
            totalInKo += item.getTotalInKo();
        }
        float totalInMo = totalInKo / 1024f;
        String text = totalInMo >= 1024f
                ? String.format(Locale.FRANCE, "%.1f Go", totalInMo / 1024f)
                : String.format(Locale.FRANCE, "%.0f Mo", totalInMo);
        totalVolumeView.setText(text);
        totalVolumeView.setContentDescription(getString(R.string.ruler_total_label) + " " + text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
