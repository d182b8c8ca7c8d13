/*
 * Styles map markers for point clusters: a single point gets a fixed pin drawable, while a cluster
 * of more than one gets the list pin bitmap with its member count drawn on it. The constructor
 * builds three white, bold-italic, centred text paints whose sizes come from dimension resources,
 * and keeps the context only weakly. The styleMarker method picks a paint and a horizontal
 * position from how many digits the count has, then sets the icon and anchor on the marker
 * options.
 */
package app.map.coverage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orange.wifiorange.R;

import app.map.cluster.PointCluster;
import app.map.cluster.ClusterRenderer;

import java.lang.ref.WeakReference;

public class ClusterMarkerRenderer extends ClusterRenderer {
    /**
     * The small and large paints copy the medium one's colour, alignment and typeface.
     */
    public final Paint mediumTextPaint;
    public final Paint smallTextPaint;
    public final Paint largeTextPaint;
    /**
     * Held weakly, so styleMarker does nothing once the context has been collected.
     */
    public final WeakReference<Context> contextRef;

    public ClusterMarkerRenderer(Context context) {
        contextRef = new WeakReference<Context>(context);
        Resources res = context.getResources();
        mediumTextPaint = new Paint();
        mediumTextPaint.setColor(Color.WHITE);
        mediumTextPaint.setAlpha(255);
        mediumTextPaint.setTextAlign(Paint.Align.CENTER);
        mediumTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
        mediumTextPaint.setTextSize(res.getDimension(R.dimen.cluster_text_size_medium));

        smallTextPaint = new Paint(mediumTextPaint);
        smallTextPaint.setTextSize(res.getDimension(R.dimen.cluster_text_size_small));

        largeTextPaint = new Paint(mediumTextPaint);
        largeTextPaint.setTextSize(res.getDimension(R.dimen.cluster_text_size_large));
    }

    @Override
    public void styleMarker(MarkerOptions mOptions, PointCluster cluster) {
        final BitmapDescriptor markerDescriptor;
        Context context = contextRef.get();
        // With no context the options are left as they came in, with no icon or anchor set here.
        if (context == null) return;
        Resources resources = context.getResources();
        // A size of 1, or 0, falls through to the plain pin with no number.
        boolean clusterMode = cluster.getSize() > 1;
        if (clusterMode) {
            int count = cluster.getSize();
            Paint p;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap icon = BitmapFactory.decodeResource(resources, R.drawable.map_pin_bl_speedtest_list, options);
            if (!icon.isMutable()){
                icon = icon.copy(Bitmap.Config.ARGB_8888,true);
            }
            Canvas canvas = new Canvas(icon);
            float factor;
            // 1–9 uses the large paint at 0.78 of the width, 10–99 the medium at 0.75, 100–999 the
            // medium at 0.7, and 1000 or more the small at 0.6, moving the centred text left as
            // digits are added.
            if (count < 10) {
                p = largeTextPaint;
                factor = .78f;
            } else if (count < 100) {
                p = mediumTextPaint;
                factor = .75f;
            } else if (count < 1000) {
                p = mediumTextPaint;
                factor = .7f;
            } else {
                p = smallTextPaint;
                factor = .6f;
            }

            // For a 100×100 icon and count 5: factor 0.78, yThird = 39, baseline y ≈ 35.5 and x =
            // 78.
            float yThird = factor * icon.getHeight() / 2;
            canvas.drawText(String.valueOf(count), factor * icon.getWidth(), yThird / 1.1f, p);
            markerDescriptor = BitmapDescriptorFactory.fromBitmap(icon);
        } else {
            markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_bl_speedtest);
        }
        mOptions.icon(markerDescriptor);
        // Centred horizontally and 90% down the image, so a point near the bottom of the pin sits
        // on the position.
        mOptions.anchor(0.5f,0.9f);
    }
}
