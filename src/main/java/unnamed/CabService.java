/*
 * Resolves the base address of the cab options service each time it is needed.
 */
package unnamed;

/**
 * Where the cab options near a point come from: a service answering
 * GET url?lat=LATITUDE&lng=LONGITUDE with the providers' ride options as JSON, in the shape
 * stubs/host/com/data/metro/stubs/MetroServices.java describes. The app names no cab service, so
 * the default is that local stand-in on its usual port; the system property metro.cabs.url
 * points it elsewhere without editing code.
 */
public final class CabService {
    private CabService() {
    }

    public static String getUrl() {
        // The property is read on every call, so setting it before a load takes effect without a
        // restart; GeocodeTask appends the lat and lng query to the value returned.
        return System.getProperty("metro.cabs.url", "http://127.0.0.1:8089/cabs");
    }
}
