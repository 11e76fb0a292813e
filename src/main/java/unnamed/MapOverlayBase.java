/*
 * The base Drawable for the map screens. draw paints the bitmap at the canvas origin, the
 * intrinsic size equals the bitmap's pixel size, and alpha and colour filter changes go to the
 * shared paint and request a redraw. Subclasses that draw markers with mapPaint get the same alpha
 * and filter as the map.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawable that draws the map bitmap at its own pixel size, so one drawable unit is one map-bitmap
 * pixel. Subclasses draw their overlays on top, in the same coordinates.
 */
public class MapOverlayBase extends Drawable {

    protected Bitmap mapBitmap;
    /**
     * Used for the map and, by subclasses, for the markers. Alpha and color filter apply to both.
     */
    protected Paint mapPaint;

    public MapOverlayBase(Bitmap mapBitmap) {
        this.mapBitmap = mapBitmap;
        // Bitmap filtering smooths the map when the canvas is scaled, as it is when zoomed.
        mapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        // The bitmap is drawn unscaled at (0,0) and the drawable's bounds are not used, so any
        // scaling comes only from the canvas matrix.
        canvas.drawBitmap(mapBitmap, 0, 0, mapPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mapBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mapBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reports translucent whatever alpha has been set.
        return PixelFormat.TRANSLUCENT;
    }
}
