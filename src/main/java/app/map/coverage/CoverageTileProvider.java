/*
 * Supplies coverage-map tiles for one bearer. getTile fetches a tile bitmap through TileLoader,
 * redraws it onto a new ARGB bitmap at the current alpha, and returns it PNG-encoded as a Tile.
 * setAlpha clears the overlay's tile cache only when overlay has been assigned, so already-drawn
 * tiles are regenerated at the new opacity.
 */
package app.map.coverage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;
import com.orange.evdalor.map.model.coverage.CoverageBearer;

import app.network.tiles.TileLoader;

import java.io.ByteArrayOutputStream;

public class CoverageTileProvider implements TileProvider {

    /**
     * Paint alpha on a 0–255 scale, so 127 is roughly half opacity.
     */
    public int alpha = 127; //default : 0.5f opacity

    public Context context = null;

    public boolean visible = true;

    public CoverageBearer bearer = null;

    public TileOverlay overlay = null;

    public CoverageTileProvider(Context context, CoverageBearer pBearer) {
        this.context = context;
        this.bearer = pBearer;
    }

    public void setAlpha(int alpha) {
        // An unchanged value skips clearing the cache, so tiles are not needlessly regenerated.
        if (alpha != this.alpha) {
            this.alpha = alpha;
            if(overlay != null) {
                overlay.clearTileCache();
            }
        }
    }

    @Override
    public Tile getTile(int x, int y, int z) {
        // Zoom levels above 16 return null, so no coverage image is produced there.
        if (((float)z)>16.f){
            return null;
        }
        Bitmap tileImage = TileLoader.fetchTile(MapRegistry.instance,this.bearer,x,y,z);
        if (tileImage != null) {
            int alphaToApply =  this.alpha;
            // Drawing the fetched tile through a paint with alpha 127 scales each pixel's alpha,
            // so a fully opaque pixel (255) comes out at about 127.
            Bitmap mutableBitmap = Bitmap.createBitmap(tileImage.getWidth(), tileImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mutableBitmap);
            Paint paint = new Paint();
            paint.setAlpha(alphaToApply);
            canvas.drawBitmap(tileImage, 0, 0, paint);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG keeps the alpha channel; the quality argument has no effect for this lossless
            // format.
            mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Tile t = new Tile(mutableBitmap.getWidth(), mutableBitmap.getHeight(), stream.toByteArray());
            // The source bitmap is no longer needed once it has been drawn onto the copy.
            tileImage.recycle();
            return t;
        }
        return null;
    }
}
