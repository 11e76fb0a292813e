/*
 * Loads five bitmaps once per process and publishes them through static getters. load starts a
 * single LoadTask: its doInBackground decodes the map and markers unscaled and makes a dimmed copy
 * of the point marker, and its onPostExecute stores them and notifies the listener on the main
 * thread. setLoadListener covers both orders, since a listener set before the load finishes is
 * called from onPostExecute and one set afterwards is called at once. The bitmaps are static,
 * while the task and the listener belong to the single instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.data.metro.services.R;

/**
 * Holds the metro map bitmap and the route marker bitmaps for the whole process. They are decoded
 * once, on a background task, at their pixel size: the station and bend positions are in
 * map-bitmap pixels, so the map must not be scaled to the screen density.
 */
public class MarkerAssets {

    private static MarkerAssets instance;
    private static Bitmap mapBitmap;
    private static Bitmap startBitmap;
    private static Bitmap endBitmap;
    private static Bitmap pointBitmap;
    private static Bitmap dimmedPointBitmap;
    private Context mContext;
    private LoadListener listener;
    /**
     * Non-null from the first load call onward, including after the task has finished, so a second
     * load never decodes again.
     */
    private AsyncTask<Void, Void, Bitmap[]> loadTask;

    private MarkerAssets(Context appContext) {
        mContext = appContext;
    }

    /**
     * Only the first caller's application context is kept.
     */
    public static MarkerAssets getInstance(Context context) {
        if (instance == null) {
            instance = new MarkerAssets(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts decoding unless a load has already been started, so the bitmaps are decoded once.
     */
    public void load() {
        if (loadTask == null) {
            // AsyncTask.execute is meant to be called from the main thread.
            loadTask = new LoadTask().execute();
        }
    }

    /**
     * Only one listener is held. A listener set after the bitmaps are loaded is called at once,
     * since callers start the load before they set it.
     */
    public void setLoadListener(LoadListener loadListener) {
        this.listener = loadListener;
        // mapBitmap serves as the readiness flag because onPostExecute assigns it last.
        if (listener != null && mapBitmap != null) {
            listener.onLoaded();
        }
    }

    private Bitmap decode(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this, a drawable from a lower-density folder would be upscaled on a denser
        // screen, so its pixel size would no longer match the station positions.
        options.inScaled = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * The point marker drawn at about a third of its opacity.
     */
    private Bitmap dim(Bitmap bitmap) {
        // ARGB_8888 gives the copy an alpha channel, so the lowered opacity is kept in the pixels.
        Bitmap dimmed = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // 80 of 255 is about 31 percent opacity.
        paint.setAlpha(80);
        new Canvas(dimmed).drawBitmap(bitmap, 0, 0, paint);
        return dimmed;
    }

    // Null until the load has finished.
    public static Bitmap getMapBitmap() {
        return mapBitmap;
    }

    public static Bitmap getStartBitmap() {
        return startBitmap;
    }

    public static Bitmap getEndBitmap() {
        return endBitmap;
    }

    public static Bitmap getPointBitmap() {
        return pointBitmap;
    }

    public static Bitmap getDimmedPointBitmap() {
        return dimmedPointBitmap;
    }

    public interface LoadListener {
        void onLoaded();
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap[]> {

        @Override
        protected Bitmap[] doInBackground(Void... params) {
            Resources resources = mContext.getResources();
            // The point marker is decoded once and serves as both the plain marker and the source
            // of the dimmed one.
            Bitmap point = decode(resources, R.drawable.map_marker_point);
            return new Bitmap[]{
                    decode(resources, R.drawable.metro_map),
                    decode(resources, R.drawable.map_marker_start),
                    decode(resources, R.drawable.map_marker_end),
                    point,
                    dim(point)};
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            // Runs on the main thread, so the getters and setLoadListener never see a partial set.
            startBitmap = bitmaps[1];
            endBitmap = bitmaps[2];
            pointBitmap = bitmaps[3];
            dimmedPointBitmap = bitmaps[4];
            // Assigned last because setLoadListener treats a non-null map bitmap as meaning all
            // five are ready.
            mapBitmap = bitmaps[0];
            // When no listener is set yet, a later setLoadListener sees the stored map bitmap and
            // calls its listener then.
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }
}
