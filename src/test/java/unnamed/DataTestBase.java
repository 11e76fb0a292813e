/*
 * Shared setup and helpers for the data and screen tests. search and loadStored start RouteFinder
 * or JourneyLoader with a collecting callback and idle the looper, so the list is filled before it
 * is returned. legs prints a route as compact text for string comparison.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.data.metro.services.MenuActivity;
import com.data.metro.services.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Each test starts with fresh singletons (they outlive a test in one JVM) and runs the app's
 * AsyncTasks on the calling thread; idle() then delivers their results on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DataTestBase {
    /**
     * Application context, set in resetSingletons before each test.
     */
    protected Context ctx;

    @Before
    public void resetSingletons() throws Exception {
        // Each listed class must declare a static field named instance; otherwise getDeclaredField
        // throws and the test fails before it starts.
        for (Class<?> c : new Class<?>[]{AppDatabase.class, StationRepository.class, RouteRepository.class, AttractionsRepository.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The day type is cleared so a holiday set by an earlier test does not change later fares.
        AppData.setDayType("");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the messages already due on the main looper without moving its clock forward.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawer item at the given place, as a user opens that screen. */
    protected static void openDrawerItem(MenuActivity menu, int item) {
        ListView drawer = (ListView) menu.findViewById(R.id.drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(item, null, drawer), item, item);
        idle();
    }

    /**
     * The result list is filled only if the callback runs before idle returns; if it never fires,
     * the list comes back empty.
     */
    protected ArrayList<Route> search(String from, String to) {
        final ArrayList<Route> result = new ArrayList<>();
        new RouteFinder(ctx, from, to).startSearch(routes -> result.addAll(routes));
        idle();
        return result;
    }

    protected ArrayList<Route> loadStored(String from, String to) {
        final ArrayList<Route> result = new ArrayList<>();
        new JourneyLoader(ctx, from, to).startLoading(routes -> result.addAll(routes));
        idle();
        return result;
    }

    /** "101[21] 102[21] 103[21,22]" */
    protected static String legs(Route route) {
        // For each leg this appends the id from getLine() and then its getStationIds() list with
        // spaces removed, with one space between legs.
        StringBuilder text = new StringBuilder();
        for (RouteLeg leg : route.getLegs())
            text.append(text.length() == 0 ? "" : " ").append(leg.getLine().getLineId())
                    .append(leg.getStationIds().toString().replace(" ", ""));
        return text.toString();
    }
}
