/*
 * Callback that receives the routes found by a journey load.
 */
package unnamed;

import java.util.ArrayList;

public interface JourneyListener {

    public void onJourneysLoaded(ArrayList<Route> journeys);

}
