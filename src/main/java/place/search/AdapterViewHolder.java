/*
 * Caches a list row's child views by resource id, so a later lookup of an id already found skips
 * the findViewById search.
 */
package place.search;

import android.util.SparseArray;
import android.view.View;

public class AdapterViewHolder {
    public final SparseArray<View> viewCache = new SparseArray<View>();
    public final View root;

    public AdapterViewHolder(View root) {
        this.root = root;
    }

    public View findCachedView(int resId) {
        View v = viewCache.get(resId);
        if (v == null) {
            viewCache.put(resId, (v = root.findViewById(resId)));
        }
        return v;
    }
}
