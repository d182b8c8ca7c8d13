/*
 * AntennaClusterRenderer supplies map icons for single antennas and for clusters. It caches each
 * BitmapDescriptor in the inherited descriptorCache, keyed by the drawable resource id. Pin icons
 * are drawn from drawables into bitmaps, and the cluster icon is loaded directly from a resource.
 * The constructor also sets up a white, bold, anti-aliased text paint sized from a dimension
 * resource.
 */
package app.map.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import app.main.core.DimenRes;
import app.cache2.AppResources;

import map.cluster.item.NetworkClusterItem;

/**
 * Draw Marker and cluster information Marker
 *
 */
public class AntennaClusterRenderer extends IconCache {

    public Paint textPaint;

    public AntennaClusterRenderer(Context context) {
        super(context);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(DimenRes.network_map_cluster_txt_size));
        textPaint.setAntiAlias(true);
    }

    /**
     * One of four pin drawables is chosen from the isOrange and is4G flags. Each pin is rendered
     * once on first request and then served from the cache under its resource id.
     */
    public BitmapDescriptor getIconDescriptor(final boolean isOrange, final boolean is4G)
    {
            BitmapDescriptor descriptor;
            if (is4G) {
                descriptor = descriptorCache.get(isOrange ? AppResources.map_pin_4g_orange : AppResources.map_pin_4g_black);
                if (descriptor == null) {
                    descriptor = createBitmapDescriptor(androidx.core.content.ContextCompat.getDrawable(context, isOrange ? AppResources.map_pin_4g_orange : AppResources.map_pin_4g_black));
                    descriptorCache.put(isOrange ? AppResources.map_pin_4g_orange : AppResources.map_pin_4g_black, descriptor);
                }
            } else {
                descriptor = descriptorCache.get(isOrange ? AppResources.map_pin_3g_orange : AppResources.map_pin_3g_black);

                if (descriptor == null) {
                    descriptor = createBitmapDescriptor(androidx.core.content.ContextCompat.getDrawable(context, isOrange ? AppResources.map_pin_3g_orange : AppResources.map_pin_3g_black));
                    descriptorCache.put(isOrange ? AppResources.map_pin_3g_orange : AppResources.map_pin_3g_black, descriptor);
                }
            }
            return descriptor;
        }

    /**
     * Every non-null cluster item gets the same cluster icon, whatever it contains. A null item
     * returns null before the cache is touched.
     */
    public BitmapDescriptor getClusterDescriptor(NetworkClusterItem pNetworkClusterItem){
         int baseResId = AppResources.network_map_marker_cluster;
        if (pNetworkClusterItem == null) {
            return null;
        }
        BitmapDescriptor descriptor = descriptorCache.get(baseResId);
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromResource(baseResId);
            descriptorCache.put(baseResId, descriptor);
        }
        return descriptor;
    }

    /**
     * The drawable is rendered at its intrinsic size into an ARGB_8888 bitmap. A drawable without
     * a positive intrinsic width and height makes createBitmap throw.
     */
    public BitmapDescriptor createBitmapDescriptor(Drawable drawable)
    {
        final Canvas canvas = new Canvas();
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        // Bounds must be set before drawing, because a drawable draws only within its bounds and
        // would otherwise leave the bitmap blank.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
