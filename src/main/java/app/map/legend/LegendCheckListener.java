/*
 * Responds to a legend checkbox toggle by storing the new state and colours on its item. It then
 * casts the item's host to CoverageMapFragment, so that host must be one. Through it, the toggle
 * reaches every legend item and coverage overlay whose bearer name begins with the other bearer's
 * first two characters.
 */
package app.map.legend;

import android.widget.CompoundButton;

import com.orange.evdalor.map.model.coverage.CoverageBearer;

import app.map.coverage.CoverageTileProvider;
import app.map.data.NetworkMapState;

public class LegendCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final LegendItemView item;

    public LegendCheckListener(LegendItemView item) {
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.bearer.getBearerName();
        item.checked = isChecked;
        item.updateColors(isChecked);
        LegendItemView.LegendHost host = item.host;
        CoverageBearer bearer = item.bearer;
        // Throws ClassCastException if the host is any other LegendHost.
        CoverageMapFragment fragment = (CoverageMapFragment) host;
        bearer.getBearerName();
        // With no coverage layers, neither the legend items nor the overlays are synced.
        if (fragment.coverageLayers != null) {
            // sync every legend item whose bearer shares the first two letters
            for (LegendItemView legendItem : fragment.legendItems) {
                // "4G+" matches an item named "4G". A name shorter than two characters makes
                // substring throw. setChecked calls the other items' listeners only on a real
                // change, so the cascade ends.
                if (bearer.getBearerName().startsWith(legendItem.getBearer().getBearerName().substring(0, 2))) {
                    legendItem.getCheckbox().setChecked(isChecked);
                }
            }
            // show or hide the matching coverage overlays
            for (CoverageTileProvider provider : fragment.coverageLayers) {
                if (bearer.getBearerName().startsWith(provider.bearer.getBearerName().substring(0, 2))) {
                    // Checking restores the shared coverage alpha; unchecking sets alpha 0, which
                    // clears the tile cache.
                    if (isChecked) {
                        provider.setAlpha(NetworkMapState.getInstance().coverageAlpha);
                        provider.visible = true;
                        continue;
                    }
                    provider.setAlpha(0);
                    provider.visible = false;
                }
            }
        }
    }
}
