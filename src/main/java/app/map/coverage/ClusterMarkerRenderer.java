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

/**
 * Clusters of more than one item get a pin with the item count drawn on it. Single items get the
 * plain pin.
 */
public class ClusterMarkerRenderer extends ClusterRenderer {
    /**
     * p1 uses the medium text size, p2 the small one and p3 the large one. p2 and p3 copy p1's
     * colour, alignment and typeface.
     */
    public final Paint p1;
    public final Paint p2;
    public final Paint p3;
    /**
     * Held weakly so the renderer does not keep the context alive. Once it is gone, styleMarker
     * leaves the options untouched.
     */
    public final WeakReference<Context> contextRef;

    public ClusterMarkerRenderer(Context context) {
        contextRef = new WeakReference<Context>(context);
        Resources res = context.getResources();
        p1 = new Paint();
        p1.setColor(Color.WHITE);
        p1.setAlpha(255);
        p1.setTextAlign(Paint.Align.CENTER);
        p1.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
        p1.setTextSize(res.getDimension(R.dimen.cluster_text_size_medium));

        p2 = new Paint(p1);
        p2.setTextSize(res.getDimension(R.dimen.cluster_text_size_small));

        p3 = new Paint(p1);
        p3.setTextSize(res.getDimension(R.dimen.cluster_text_size_large));
    }

    @Override
    public void styleMarker(MarkerOptions mOptions, PointCluster cluster) {
        final BitmapDescriptor markerDescriptor;
        Context context = contextRef.get();
        if (context == null) return;
        Resources resources = context.getResources();
        boolean clusterMode = cluster.getSize() > 1;
        if (clusterMode) {
            int count = cluster.getSize();
            Paint p;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks for a bitmap the canvas can draw on. The copy below covers a decode that still
            // returns an immutable one.
            options.inMutable = true;
            Bitmap icon = BitmapFactory.decodeResource(resources, R.drawable.map_pin_bl_speedtest_list, options);
            if (!icon.isMutable()){
                icon = icon.copy(Bitmap.Config.ARGB_8888,true);
            }
            Canvas canvas = new Canvas(icon);
            float factor;
            // Longer counts get smaller text and a factor that pulls the centred text left and up.
            // With a 100-pixel-high icon and factor .75, the baseline is at 0.75*100/2/1.1, about
            // 34.
            if (count < 10) {
                p = p3;
                factor = .78f;
            } else if (count < 100) {
                p = p1;
                factor = .75f;
            } else if (count < 1000) {
                p = p1;
                factor = .7f;
            } else {
                p = p2;
                factor = .6f;
            }

            float yThird = factor * icon.getHeight() / 2;
            canvas.drawText(String.valueOf(count), factor * icon.getWidth(), yThird / 1.1f, p);
            markerDescriptor = BitmapDescriptorFactory.fromBitmap(icon);
        } else {
            markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_bl_speedtest);
        }
        mOptions.icon(markerDescriptor);
        // The point 90% down the icon, at its horizontal centre, sits on the marker position.
        mOptions.anchor(0.5f,0.9f);
    }
}
