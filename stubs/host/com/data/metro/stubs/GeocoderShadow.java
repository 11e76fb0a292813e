/*
 * Answers Geocoder lookups from a place list read once and cached in a static field shared by all
 * instances; both lookups always return a list, never null.
 */
package com.data.metro.stubs;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the device's geocoding service: a Robolectric shadow of android.location.Geocoder,
 * registered for every test run in src/test/resources/robolectric.properties. It answers from the
 * place list stubs/host/places.txt (read from the project directory): by name, the places whose
 * name contains the text, ignoring case (none for blank text); by point, the places nearest to it, nearest first.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    static final String PLACES_FILE = "stubs/host/places.txt";

    private static List<String[]> places;

    @Implementation
    protected static boolean isPresent() {
        // Always true here, whereas the real isPresent is false when no geocoding backend is
        // installed.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        String wanted = locationName.toLowerCase(Locale.ROOT);
        List<Address> found = new ArrayList<>();
        if (wanted.trim().isEmpty()) {
            return found;
        }
        for (String[] place : places()) {
            if (found.size() < maxResults && place[0].toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(toAddress(place));
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // No range check here, unlike the real Geocoder, which throws IllegalArgumentException for
        // a latitude outside -90..90 or a longitude outside -180..180.
        List<String[]> nearest = new ArrayList<>(places());
        nearest.sort(Comparator.comparingDouble(place -> distance(latitude, longitude, place)));
        List<Address> found = new ArrayList<>();
        for (String[] place : nearest.subList(0, Math.min(maxResults, nearest.size()))) {
            found.add(toAddress(place));
        }
        return found;
    }

    /**
     * Each place: name, latitude, longitude, country, then its address lines.
     */
    private static synchronized List<String[]> places() {
        if (places == null) {
            try {
                List<String[]> read = new ArrayList<>();
                for (String line : Files.readAllLines(Paths.get(PLACES_FILE), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        read.add(line.split("\\|"));
                    }
                }
                places = read;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return places;
    }

    private static Address toAddress(String[] place) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(place[0]);
        address.setLatitude(Double.parseDouble(place[1]));
        address.setLongitude(Double.parseDouble(place[2]));
        address.setCountryName(place[3]);
        for (int i = 4; i < place.length; i++) {
            address.setAddressLine(i - 4, place[i]);
        }
        return address;
    }

    private static float distance(double latitude, double longitude, String[] place) {
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, Double.parseDouble(place[1]), Double.parseDouble(place[2]), metres);
        return metres[0];
    }
}
