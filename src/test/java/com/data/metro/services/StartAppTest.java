/*
 * Follows the launch path from SplashActivity to MenuActivity. It prints the texts a user would
 * see and saves a PNG of the first screen. It then opens each drawer item and checks which
 * fragment fills the content frame. The fixed qualifiers give a 360 by 640 dp screen at xxhdpi,
 * and native graphics mode makes the drawing real, so the picture and the visible-text check have
 * a stable size.
 */
package com.data.metro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.data.metro.services.fragments.AboutFragment;
import com.data.metro.services.fragments.PlacesFragment;
import com.data.metro.services.fragments.RouteDetailsFragment;
import com.data.metro.services.fragments.RouteMapFragment;
import com.data.metro.services.fragments.SearchByAddressFragment;
import com.data.metro.services.fragments.SearchRouteFragment;
import com.data.metro.services.fragments.StationListFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.DataTestBase;
import unnamed.MetroApplication;

/**
 * Starts the app from its launcher, follows it to the main screen, prints what the user sees
 * there and saves a picture of it (target/start-screen.png); then opens each drawer item.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartAppTest extends DataTestBase {

    @Test
    public void startsAtRouteSearchAndOpensEachDrawerItem() throws Exception {
        // The base class's ctx must be the app's own Application subclass.
        assertTrue(ctx instanceof MetroApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started the menu.
        assertTrue(splash.isFinishing());

        // The menu is built from the splash's intent, just as the launch would build it.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        idle();
        assertTrue(content(menu) instanceof SearchRouteFragment);
        assertTrue(menu.findViewById(R.id.btn_search_route).isShown());
        View screen = menu.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        shownTexts(screen, texts);
        System.out.println("Main screen:" + texts);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; the target directory must already exist,
        // or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");

        ListView drawer = (ListView) menu.findViewById(R.id.drawer_list);
        // Seven drawer entries, matched in order by the screens array below.
        assertEquals(7, drawer.getAdapter().getCount());
        Class<?>[] screens = {SearchRouteFragment.class, RouteMapFragment.class, StationListFragment.class,
                PlacesFragment.class, SearchByAddressFragment.class, RouteDetailsFragment.class, AboutFragment.class};
        for (int i = 0; i < screens.length; i++) {
            openDrawerItem(menu, i);
            // Each item must put exactly that fragment class in the content, not a subclass, and
            // the fragment must have built its view.
            assertEquals(screens[i], content(menu).getClass());
            assertNotNull(content(menu).getView());
        }
    }

    private static Fragment content(MenuActivity menu) {
        // The fragment currently in the content frame, whichever drawer item put it there.
        return menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void shownTexts(View view, StringBuilder texts) {
        // Views that are hidden, by themselves or by an ancestor, or that have no part on screen
        // are skipped along with their whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field reports its hint instead, since that is what the user sees.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0)
                texts.append("\n  ").append(shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
