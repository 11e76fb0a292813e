package com.data.metro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppRater;
import unnamed.DataTestBase;

/**
 * Drawer item 6, the about screen: the lines overview, the footer, the rating prompt, the support
 * mail and the options menu's share and feedback items.
 */
public class AboutScreenTest extends DataTestBase {
    private MenuActivity menu;

    @Before
    public void startApp() throws Exception {
        Field remind = AppRater.class.getDeclaredField("remindState");
        remind.setAccessible(true);
        remind.set(null, 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
    }

    /** Opens the about screen from the drawer and waits for the rating check it posts. */
    private void openAbout() {
        openDrawerItem(menu, 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    @Test
    public void linesOverviewListsEachLineWithItsEndStations() {
        openAbout();
        menu.findViewById(R.id.about_lines).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        AllLinesInfo lines = Robolectric.buildActivity(AllLinesInfo.class, opened).setup().get();
        ListView list = (ListView) lines.findViewById(R.id.lines_list);
        shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());
        assertEquals("Red Start Station: Alpha Park End Station: Juliet Square ", texts(list.getChildAt(0)));
        assertEquals("Green Start Station: Fox Hill End Station: Ivy Lane ", texts(list.getChildAt(1)));
        assertEquals("Purple Start Station: Kilo Bridge End Station: Mike Park ", texts(list.getChildAt(2)));
    }

    @Test
    public void footerShowsTheYearRange() {
        openAbout();
        TextView footer = (TextView) menu.findViewById(R.id.about_footer);
        assertEquals("\u00A9 2011-" + Calendar.getInstance().get(Calendar.YEAR), footer.getText().toString());
    }

    @Test
    public void ratingPromptComesOnTheFourthOpeningAndNotAfterNo() {
        for (int i = 1; i <= 3; i++) {
            openAbout();
            assertNull(ShadowDialog.getLatestDialog());
        }
        openAbout();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.no_button).performClick();
        assertFalse(prompt.isShowing());
        ShadowDialog.reset();
        for (int i = 0; i < 4; i++) {
            openAbout();
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void supportMailCarriesSubjectAndDeviceDetails() {
        openAbout();
        menu.findViewById(R.id.about_mail).performClick();
        Intent mail = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("feedback for Android"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("\n\n\n\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nAndroid: " + Build.VERSION.RELEASE
                + "\nManufacture: " + Build.MANUFACTURER + "\nModel: " + Build.MODEL));
    }

    @Test
    public void menuSharesTheAppAndOpensItsStorePage() {
        openAbout();
        String share = menu.getString(R.string.send);
        shadowOf(menu).clickMenuItem(R.id.suggest_friend);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share, send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(menu).clickMenuItem(R.id.write_feedback);
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().endsWith("details?id=com.data.metro.services"));

        SmartCard card = Robolectric.buildActivity(SmartCard.class).setup().get();
        RoboMenu cardMenu = new RoboMenu(card);
        card.onCreateOptionsMenu(cardMenu);
        card.onOptionsItemSelected(cardMenu.findItem(R.id.suggest_friend));
        send = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
