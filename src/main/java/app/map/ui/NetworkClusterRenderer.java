/*
 * Draws the map markers for single antennas and for clusters of them. A single marker gets a black
 * 3G or 4G pin, or a highlighted pin when its antenna id matches the activity's selected item. A
 * match also points the activity at this item and fills and shows its detail view. A cluster
 * marker is a bitmap of the cluster drawable with the member count centred on it, painted with the
 * icon renderer's text paint.
 */
package app.map.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.orange.compass.ui.map.NetworkMapViewActivity;

import app.cache2.AppResources;

public class NetworkClusterRenderer<T extends ClusterItem> extends DefaultClusterRenderer<T> {
	
	public final NetworkMapViewActivity activity;
	
	public NetworkClusterRenderer(NetworkMapViewActivity activity, Context context, GoogleMap map, ClusterManager<T> manager) {
		super(context, map, manager);
		this.activity = activity;
	}

	@Override
	public void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        // Every item is cast to AntennaClusterItem, so any other item type makes rendering throw
        // ClassCastException.
        AntennaClusterItem antennaItem = (AntennaClusterItem) item;
        if (activity.selected == null || !(activity.selected instanceof AntennaClusterItem) || !((AntennaClusterItem) activity.selected).antenna.getId().equals(antennaItem.antenna.getId())) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(antennaItem.antenna.is4G() ? AppResources.map_pin_4g_black : AppResources.map_pin_3g_black));
        } else {
            // Selected is replaced by this item, which has the same id, so the activity and the
            // detail view refer to the instance now being placed on the map.
            activity.selected = antennaItem;
            markerOptions.icon(BitmapDescriptorFactory.fromResource(antennaItem.antenna.is4G() ? AppResources.map_pin_4g_orange : AppResources.map_pin_3g_orange));
            if (activity.detailView != null) {
                activity.detailView.setAntennaData((AntennaClusterItem) activity.selected);
                activity.detailView.setVisibility(View.VISIBLE);
            }
        }
	}
	
	@Override
    public void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {

		AntennaClusterRenderer markerStyle = activity.iconRenderer;
		Drawable markerDrawable = ContextCompat.getDrawable(activity.getApplicationContext(), AppResources.network_map_marker_cluster);
		int count = cluster.getSize();

		Bitmap canvasBitmap = Bitmap.createBitmap(markerDrawable.getIntrinsicWidth(), markerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas();
		c.setBitmap(canvasBitmap);
		String text = String.valueOf(count);
		// Labels are capped: 57 shows "57", 250 and exactly 1000 show "100+", and 1001 shows
		// "1000+".
		if (count > 1000) {
			text = "1000+";
		} else if (count > 100) {
			text = "100+";
		}
		//getting boundaries for the text
		Rect textBounds = new Rect();
		markerStyle.textPaint.getTextBounds(text, 0, text.length(), textBounds);
		//setting the position of the text
		float textX = markerDrawable.getIntrinsicWidth()/2f - textBounds.width()/2f - textBounds.left;
		float textY = markerDrawable.getIntrinsicHeight()/2f + textBounds.height()/2f - textBounds.bottom;
		// Bounds must be set before draw, because a Drawable paints only inside its bounds. The
		// text is drawn afterwards so it sits on top.
		markerDrawable.setBounds(0, 0, markerDrawable.getIntrinsicWidth(), markerDrawable.getIntrinsicHeight());
		markerDrawable.draw(c);
		c.drawText(text, textX, textY, markerStyle.textPaint);
        
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(canvasBitmap));
    }
}
