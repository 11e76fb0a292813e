/*
 * Opens the places screen the way the app does: the splash first, then MenuActivity from the
 * splash's intent. The tests check the list, the place details pager and the suggestion form.
 * AttractionsRepository holds the loaded places, and one test drives its loads by hand through a
 * collecting executor. openFilledForm fills the form and answers the photo picker with an
 * in-memory JPEG served through the content resolver, so the refusal and upload tests start from
 * the same state.
 */
package com.data.metro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.data.metro.stubs.MetroServices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.AttractionsRepository;
import unnamed.CustomerRecord;
import unnamed.DataTestBase;
import unnamed.FragmentListPagerAdapter;

/** Drawer item 3: the places list, a place's details, and suggesting a place. */
public class PlacesTest extends DataTestBase {

    private MenuActivity openPlaces() {
        // The splash runs first so the menu is built from the intent the splash creates, as on a
        // launcher start.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        openDrawerItem(menu, 3);
        return menu;
    }

    @Test
    public void listFiltersByCategory() {
        MenuActivity menu = openPlaces();
        ListView list = (ListView) menu.findViewById(R.id.list_places);
        // Three places show under the default selection; choosing a category filters the same
        // adapter.
        assertEquals(3, list.getAdapter().getCount());
        menu.getSupportActionBar().setSelectedNavigationItem(2); // Parks
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lake Garden", ((CustomerRecord) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void aLoadStartedAgainBeforeTheFirstEndsKeepsEachPlaceOnce() {
        ArrayList<Runnable> running = new ArrayList<>();
        // Tasks are collected instead of run, so both loads are started before either finishes.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        AttractionsRepository places = AttractionsRepository.getInstance(ctx);
        places.startLoad(() -> { });
        places.startLoad(() -> { });
        // Runs both queued loads in order; 3 places and not 6 means the second load did not add
        // the same places again.
        for (Runnable load : running)
            load.run();
        idle();
        assertEquals(3, places.getAttractions().size());
    }

    @Test
    public void placeOpensItsDetails() {
        MenuActivity menu = openPlaces();
        ListView list = (ListView) menu.findViewById(R.id.list_places);
        // Tapping position 1 in the list; the pager below must open on the same index.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ActivityController<AttractionInfoActivity> screen = Robolectric.buildActivity(AttractionInfoActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        AttractionInfoActivity info = screen.get();
        idle();
        assertFalse(info.isFinishing());
        ViewPager pager = (ViewPager) info.findViewById(R.id.attraction_pager);
        // The pager holds every place, 3 pages, with the tapped one current.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Lake Garden", info.getSupportActionBar().getTitle());
        // The address is read from the view of the fragment the adapter gives for page 1.
        TextView address = (TextView) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.paddress);
        assertEquals("Lake Road", address.getText().toString());

        // Turning the device re-creates the screen on the same place.
        info = screen.recreate().get();
        idle();
        // After recreate() the pager must again be on page 1, with the title of the same place.
        assertEquals(1, ((ViewPager) info.findViewById(R.id.attraction_pager)).getCurrentItem());
        assertEquals("Lake Garden", info.getSupportActionBar().getTitle());
    }

    /** Opens the form from the list's add item, fills every field but the email and picks a photo. */
    private SuggestLocation openFilledForm() {
        MenuActivity menu = openPlaces();
        shadowOf(menu).clickMenuItem(R.id.action_add_loc);
        SuggestLocation form = Robolectric.buildActivity(SuggestLocation.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Fields and values are parallel arrays matched by index; the email field, yourid, is left
        // empty.
        int[] fields = {R.id.placename, R.id.nearestmetro, R.id.address, R.id.aboutplace, R.id.yourname};
        String[] values = {"Clock Tower", "Central", "2 Clock Street", "An old clock tower.", "Asha"};
        for (int i = 0; i < fields.length; i++)
            ((TextView) form.findViewById(fields[i])).setText(values[i]);
        form.findViewById(R.id.uploadImage).performClick();
        // The upload button starts a pick for a result, and this intent is the one the result is
        // returned against.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 800 by 600 bitmap compressed at quality 90 gives a real JPEG for the form to read.
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The supplier builds a fresh stream on each open, so the form can read the photo more
        // than once.
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // RESULT_OK with the photo's Uri as data mimics an image the user chose.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        return form;
    }

    @Test
    public void emptyFieldIsRefused() {
        SuggestLocation form = openFilledForm();
        // the typed nearest station shows its clear icon
        assertNotNull(((TextView) form.findViewById(R.id.nearestmetro)).getCompoundDrawables()[2]);
        shadowOf(form).clickMenuItem(R.id.action_submit);
        // Only the email is empty, which alone is enough for the refusal, and the form stays open.
        assertEquals("All fields are necessary", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void suggestionReachesTheServer() throws Exception {
        // Port 0 takes a free port. The property points the form's upload at it, and the finally
        // block clears the property and stops the server even when an assertion fails.
        MetroServices server = MetroServices.start(0);
        System.setProperty("metro.suggest.url", "http://127.0.0.1:" + server.getPort() + "/service/places.php");
        try {
            SuggestLocation form = openFilledForm();
            ((TextView) form.findViewById(R.id.yourid)).setText("asha@example.com");
            shadowOf(form).clickMenuItem(R.id.action_submit);
            idle();
            assertEquals("Your suggested place has been submitted to review.", ShadowToast.getTextOfLatestToast());
            // Exactly one multipart upload must have arrived.
            assertEquals(1, server.uploads().size());
            Map<String, MetroServices.Part> upload = server.uploads().get(0);
            // Joining the parts in a fixed order checks every text field, and the addPlace part,
            // in one assertion.
            assertEquals("Clock Tower|Central|2 Clock Street|An old clock tower.|Asha|asha@example.com|addPlace",
                    String.join("|", upload.get("place_name").text(), upload.get("nearest_metro_station").text(),
                            upload.get("address").text(), upload.get("about_the_place").text(), upload.get("name").text(),
                            upload.get("email").text(), upload.get("addPlace").text()));
            MetroServices.Part pic = upload.get("place_pic");
            // The file name is the place name plus ".jpg".
            assertEquals("Clock Tower.jpg", pic.fileName);
            // Masking with 0xff turns a signed byte into 0 to 255, so a byte of -1 compares equal
            // to 0xFF; the first two bytes must match the JPEG start marker.
            assertTrue(pic.body.length > 0 && (pic.body[0] & 0xff) == 0xFF && (pic.body[1] & 0xff) == 0xD8);
        } finally {
            System.clearProperty("metro.suggest.url");
            server.stop();
        }
    }
}
