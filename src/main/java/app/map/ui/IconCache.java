/*
 * IconCache holds a context and a descriptor cache keyed by drawable resource id.
 * AntennaClusterRenderer fills that cache and reads from it.
 */
package app.map.ui;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.maps.model.BitmapDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Class handling Map marker icon caching
 *
 */
public class IconCache
{
    public Context context;
    private final Map<Integer, BitmapDescriptor> descriptorForDrawable = new HashMap<>();

    /**
     * The keys are drawable resource ids, so each icon resource is turned into a descriptor only
     * once per cache.
     */
    public final SparseArray<BitmapDescriptor> descriptorCache = new SparseArray<>();

    public IconCache(Context context)
    {
        this.context = context;
    }
}
