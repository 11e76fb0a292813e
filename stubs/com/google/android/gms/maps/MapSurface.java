package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for Google Play services' maps: the view of a SupportMapFragment. It draws
 * the map's lines and my location, and shows each marker as a tappable image (its icon) at its
 * point; tapping one shows its info window, a label with title and snippet, and tapping
 * that label calls the map's info-window listener. Points are placed by a flat projection that
 * fits the camera bounds, less the padding, into the view; before the first camera move nothing
 * is placed.
 */
class MapSurface extends FrameLayout {
    private final GoogleMap map;
    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint myLocationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<View> markerViews = new ArrayList<>();
    private final TextView infoWindow;

    /**
     * No pan or zoom gestures are handled, so the view only follows moveCamera, unlike the real
     * map.
     */
    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        // A plain fill, with no tiles or roads drawn as the real map has.
        setBackgroundColor(0xffe8e4d8);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        myLocationPaint.setColor(0xff1a73e8);

        infoWindow = new TextView(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(Math.round(density), Color.DKGRAY);
        infoWindow.setBackground(frame);
        infoWindow.setTextColor(Color.BLACK);
        int pad = Math.round(8 * density);
        infoWindow.setPadding(pad, pad / 2, pad, pad / 2);
        infoWindow.setOnClickListener(v -> map.clickInfoWindow());
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        update();
    }

    /**
     * Rebuilds the marker views and the info window from the map and redraws.
     */
    void update() {
        for (View view : markerViews) {
            removeView(view);
        }
        markerViews.clear();
        int index = 0;
        for (final Marker marker : map.markers) {
            ImageView view = new ImageView(getContext());
            // A marker needs an icon here; the real map draws its default pin when none was set.
            view.setImageDrawable(getResources().getDrawable(marker.getIcon().getResourceId(), getContext().getTheme()));
            view.setContentDescription(marker.getTitle());
            // A tap only shows the info window; by default the real map also moves the camera to
            // the marker.
            view.setOnClickListener(v -> marker.showInfoWindow());
            markerViews.add(view);
            // Below the info window, which stays the top child of the two.
            addView(view, index++, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        Marker shown = map.shownMarker;
        if (shown != null) {
            String snippet = shown.getSnippet();
            infoWindow.setText(snippet == null || snippet.isEmpty() ? shown.getTitle() : shown.getTitle() + "\n" + snippet);
        }
        // A tap elsewhere on the map does not hide the window, as it does on the real map; only
        // clear() or another marker's tap changes it.
        infoWindow.setVisibility(shown != null ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float[] point = new float[2];
        View shownView = null;
        for (int i = 0; i < markerViews.size(); i++) {
            View view = markerViews.get(i);
            Marker marker = map.markers.get(i);
            if (marker == map.shownMarker) {
                shownView = view;
            }
            if (project(marker.getPosition(), point)) {
                // Anchored at the bottom centre, like a pin.
                placeAt(view, Math.round(point[0] - view.getMeasuredWidth() / 2f),
                        Math.round(point[1] - view.getMeasuredHeight()));
            }
        }
        if (shownView != null) {
            placeAt(infoWindow, (shownView.getLeft() + shownView.getRight() - infoWindow.getMeasuredWidth()) / 2,
                    shownView.getTop() - infoWindow.getMeasuredHeight());
        }
    }

    private static void placeAt(View view, int x, int y) {
        view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] from = new float[2];
        float[] to = new float[2];
        for (Polyline line : map.polylines) {
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                if (project(points.get(i - 1), from) && project(points.get(i), to)) {
                    canvas.drawLine(from[0], from[1], to[0], to[1], linePaint);
                }
            }
        }
        if (map.myLocationEnabled && map.myLocation != null
                && project(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()), from)) {
            canvas.drawCircle(from[0], from[1], 7 * density, myLocationPaint);
        }
    }

    /**
     * Puts the view position of point into out; false while the view has no size or the camera
     * has not moved.
     */
    private boolean project(LatLng point, float[] out) {
        LatLngBounds bounds = map.cameraBounds;
        int padding = map.cameraPadding;
        if (bounds == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // A flat projection scaled by the cosine of the centre latitude; the real map uses Web
        // Mercator, so over large spans points sit differently.
        LatLng centre = bounds.getCenter();
        // Degrees of longitude shrink with latitude; this keeps the map's shapes.
        double lngFactor = Math.cos(Math.toRadians(centre.latitude));
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) * lngFactor;
        double spanY = bounds.northeast.latitude - bounds.southwest.latitude;
        double width = Math.max(1, getWidth() - 2 * padding);
        double height = Math.max(1, getHeight() - 2 * padding);
        // A span of 0 (points in one row) divides to infinity, so the other span sets the scale.
        double scale = Math.min(width / spanX, height / spanY);
        out[0] = (float) (getWidth() / 2.0 + (point.longitude - centre.longitude) * lngFactor * scale);
        out[1] = (float) (getHeight() / 2.0 - (point.latitude - centre.latitude) * scale);
        return true;
    }
}
