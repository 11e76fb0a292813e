/*
 * Lets the user pick a start and end station on an interactive map and shows the route found
 * between them. Map taps go to InteractiveMapView, whose listener reports loading, the first
 * station picked and the route found; each step updates the hint text, the cancel button, the
 * details panel and the progress indicator. Cancel, a back press through MenuActivity, or this
 * fragment's onBackPressed call resetMap, which returns everything to the start-station prompt.
 * Tapping the details panel stores the route in AppData.currentRoute and opens
 * RouteDetailsActivity; map markers are enabled once MarkerAssets has loaded.
 */
package com.data.metro.services.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.data.metro.services.BaseActivity;
import com.data.metro.services.MenuActivity;
import com.data.metro.services.R;
import com.data.metro.services.RouteDetailsActivity;
import com.data.metro.widgets.interactivemap.InteractiveMapView;
import com.data.metro.widgets.interactivemap.RouteOverlay;

import unnamed.AppData;
import unnamed.MapGestures;
import unnamed.MarkerAssets;
import unnamed.Analytics;
import unnamed.Route;
import unnamed.ScreenHitBuilder;
import unnamed.Tracker;

public class RouteMapFragment extends BaseFragment implements
        View.OnClickListener, View.OnTouchListener, BackPressListener {

    private ViewGroup rootView;
    private InteractiveMapView mapView;
    private ImageView detailsButton;
    private TextView hintView;
    private View detailsPanel;
    /**
     * Last route from onRouteFound; null until a route is found, and copied into
     * AppData.currentRoute when the details panel is tapped.
     */
    private Route selectedRoute;
    private ProgressBar progressBar;
    private ImageView cancelButton;
    private Tracker tracker;
    /**
     * Static, so MenuActivity's back press can read it. onResume reads it to restore the overlay's
     * route state; resetMap and onDestroy clear it, since a new instance's map has no route.
     */
    public static boolean routeSelected;

    /**
     * Needs rootView from onCreateView, so it is called from onActivityCreated.
     */
    private void initViews() {
        mapView = (InteractiveMapView) rootView.findViewById(R.id.interactive_map_view);
        hintView = (TextView) rootView.findViewById(R.id.hint);
        detailsPanel = rootView.findViewById(R.id.details);
        detailsButton = (ImageView) rootView.findViewById(R.id.btn_details);
        detailsButton.setVisibility(View.VISIBLE);
        cancelButton = (ImageView) rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        //Disable double-tap zoom
        mapView.setDoubleTapEnabled(false);

        // The panel itself is clickable; onClick opens the route details for its id.
        detailsPanel.setOnClickListener(this);
        mapView.setSingleTapListener(new MapGestures.SingleTapListener() {
            @Override
            public void onSingleTap(MotionEvent e) {
                // Single taps go to the map for station picking; double-tap zoom is turned off
                // above.
                if (mapView != null)
                    mapView.handleTap(e);
            }
        });

        //Trip Info
        final TextView routeTime = (TextView) detailsPanel.findViewById(R.id.route_time);
        // These views are captured as final locals for the route listener below, which fills them
        // when a route is found.
        final TextView routeFare = (TextView) detailsPanel.findViewById(R.id.route_fare);
        final TextView routeStops = (TextView) detailsPanel.findViewById(R.id.route_stops);
        final TextView routeSwitches = (TextView) detailsPanel.findViewById(R.id.route_switches);
        final TextView textSwitches = (TextView) detailsPanel.findViewById(R.id.text_switches);
        final View switchesLayout = detailsPanel.findViewById(R.id.switches_layout);

        mapView.setOnRouteSelectedListener(new InteractiveMapView.RouteSelectionListener() {
            @Override
            public void onRouteFound(Route route) {
                ((BaseActivity) getActivity()).hideProgress();
                // Stored before the panel is filled, so a details tap afterwards passes on this
                // route.
                selectedRoute = route;

                routeTime.setText(route.getTime());
                // Same fare rule as the route details header: N/A as it is, other fares with the
                // rupee sign.
                routeFare.setText(route.getFare().equalsIgnoreCase("N/A") ? route.getFare() : "\u20B9" + route.getFare()); //Fare
                // Zero changes hides the switch count. A count of 1 takes the singular label, other
                // counts the layout's plural one.
                if(route.getChanges() != 0){
                    switchesLayout.setVisibility(View.VISIBLE);
                    routeSwitches.setText("" + route.getChanges());
                    textSwitches.setText(route.getChanges() == 1 ? "Switch" : getResources().getString(R.string.label_switches));
                }else{
                    switchesLayout.setVisibility(View.GONE);
                }

                routeStops.setText(route.getStopCount());

                animateView(hintView, R.anim.fade_in);
                // The panel's animation listener flips both the hint's and the panel's visibility
                // at start, so from the start state this hides the hint and shows the panel.
                animateView(detailsPanel, R.anim.fade_out);
                mapView.startBlinking();

                // Read in onResume to restore the overlay, and cleared by resetMap and onDestroy.
                routeSelected = true;
            }

            @Override
            public void onStationSelected() {
                // Only the first station pick acts; once the hint already asks for the end
                // station, later picks leave it alone, so the cancel button is not toggled back
                // out.
                if (!hintView.getText().equals(getResources().getString(R.string.select_end))){
                    animateView(cancelButton, R.anim.view_enter_top);
                    hintView.setText(getResources().getString(R.string.select_end));
                    animateView(hintView, R.anim.fade_out);
                }
            }

            @Override
            public void onRouteLoading() {
                ((BaseActivity) getActivity()).showProgress();
            }
        });
    }

    private void setupActionBar() {
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title is the second entry of R.array.navigation_items.
        setActionBarTitle(getActivity().getResources().getStringArray(R.array.navigation_items)[1]);
    }

    private void resetMap() {
        // Read before the route is cleared; it is null until the map bitmap has been set.
        final RouteOverlay routeOverlay = (RouteOverlay) mapView.getDrawable();
        mapView.stopBlinking();
        mapView.clearRoute();
        // Checking visibility first matters because animateView toggles the cancel button's
        // visibility; animating a hidden button would show it.
        if(cancelButton.getVisibility() == View.VISIBLE) animateView(cancelButton, R.anim.view_exit_top);
        // Likewise the panel animation flips both panel and hint, so it runs only when the panel
        // is showing, hiding it and bringing back the hint.
        if(detailsPanel.getVisibility() == View.VISIBLE) animateView(detailsPanel, R.anim.fade_in);
        hintView.setText(getResources().getString(R.string.select_start));
        animateView(hintView, R.anim.fade_out);
        // State 0 goes with no route; onResume sets state 2 while routeSelected is true. Before the
        // map has loaded there is no overlay yet.
        if (routeOverlay != null) routeOverlay.setState(0);
        // postInvalidate asks for a redraw so the cleared route and new overlay state show.
        mapView.postInvalidate();
        routeSelected = false;
    }

    /**
     * For the cancel button and the details panel, a listener flips visibility when the animation
     * starts; any other view is only animated, with its visibility unchanged.
     */
    private void animateView(final View view, final int resource) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), resource);

        if (view == cancelButton) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The button is disabled while it animates and enabled again when the
                    // animation ends.
                    int visibility = cancelButton.getVisibility();
                    cancelButton.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                    cancelButton.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cancelButton.setEnabled(true);
                }
            });
        }

        if (view == detailsPanel) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Hint and panel flip together, so starting from opposite states exactly one
                    // of them is visible afterwards.
                    int visibility = detailsPanel.getVisibility();
                    hintView.setVisibility(hintView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    detailsPanel.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        }

        view.startAnimation(animation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Marker loading starts here; the listener below sets the map bitmap, enables markers and
        // hides the progress bar.
        MarkerAssets.getInstance(getActivity()).load();
        MarkerAssets.getInstance(getActivity()).setLoadListener(new MarkerAssets.LoadListener() {
            @Override
            public void onLoaded() {
                // Setting the bitmap gives the map a drawable, which onResume and resetMap need
                // before they touch the overlay.
                mapView.setImageBitmap(getActivity());
                mapView.setMarkersEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        });

        ((MenuActivity) getActivity()).setBackPressListener(new BackPressListener() {
            // MenuActivity gets its own listener that calls resetMap, the same work as this
            // fragment's onBackPressed.
            public void onBackPressed() {
                resetMap();
            }
        });

        setupActionBar();
    }

    @Override
    public void onBackPressed() {
        resetMap();
    }

    @Override
    public void onClick(final View v) {
        // Cancel resets the map; the details panel copies selectedRoute into AppData.currentRoute,
        // the shared slot that RouteDetailsFragment2 reads, before starting RouteDetailsActivity.
        switch (v.getId()) {
            case R.id.cancel:
                resetMap();
                break;
            case R.id.details:
                Intent intent = new Intent(getActivity(), RouteDetailsActivity.class);
                AppData.currentRoute = selectedRoute;
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = Analytics.getTracker(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_route, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView =
                (ViewGroup) inflater.inflate(
                        R.layout.fragment_interactive_map, null, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // routeSelected is static and outlives this instance, so it is cleared here for a new
        // instance whose map has no route.
        routeSelected = false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        handleMenuItem(item, "");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the map has a drawable, that is, until markers have loaded; after that
        // markers are re-enabled and the overlay set to state 2 if a route was selected.
        if(mapView != null && mapView.getDrawable() != null){
            mapView.setMarkersEnabled(true);
            RouteOverlay routeOverlay = (RouteOverlay) mapView.getDrawable();
            if(routeSelected) routeOverlay.setState(2);
            mapView.postInvalidate();

        }
        tracker.set("&cd", getClass().getSimpleName());
        tracker.send(ScreenHitBuilder.create().build());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed.
        v.getId();
        return false;
    }

}
