package app.main.core;

import com.orange.wifiorange.R;

/**
 * Dimension ids used under this name by the antenna map.
 */
public final class DimenRes {
    public static final int network_map_cluster_txt_size = R.dimen.network_map_cluster_txt_size;
}
