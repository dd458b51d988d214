/*
 * Robolectric tests of the language screen: where a tap on English leads, and what happens on a
 * language this app does not offer. open starts the screen with a FROM_SCREEN extra, and
 * englishFrom taps English and returns the intent that tap started. Each test builds fresh
 * activities but shares one app, so preferences written earlier in a test steer the routing
 * checked after them.
 */
package com.garlano.zapcontact.lite.ui;

import android.content.Intent;
import android.net.Uri;

import com.garlano.zapcontact.lite.Fixtures;
import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectLanguageTest extends Fixtures {

    /**
     * setup() runs the activity through create, start and resume, so its views and click listeners
     * exist before any click.
     */
    private SelectLanguage open(int fromScreen) {
        return Robolectric.buildActivity(SelectLanguage.class,
                new Intent(app, SelectLanguage.class).putExtra("FROM_SCREEN", fromScreen)).setup().get();
    }

    private Intent englishFrom(int fromScreen) {
        SelectLanguage screen = open(fromScreen);
        click(screen, R.id.imgEnglish);
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so each call sees only this tap.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void englishRoutesOnByWhatIsStored() {
        assertEquals(Welcome.class.getName(), englishFrom(0).getComponent().getClassName());

        // Storing "1" under the welcome key changes the English route from Welcome to profile
        // set-up.
        PreferenceHelper.writeString(app, AppConstants.showWelcomeKey, "1");
        Intent setUp = englishFrom(0);
        assertEquals(Profile.class.getName(), setUp.getComponent().getClassName());
        assertEquals(0, setUp.getIntExtra("PROFILE_SET_UP", -1));

        // The welcome flag from the step above is still stored, so a private id of 4 is enough to
        // send English straight to Home.
        PreferenceHelper.writeInt(app, AppConstants.privateIdKey, 4);
        assertEquals(Home.class.getName(), englishFrom(0).getComponent().getClassName());
    }

    @Test
    public void englishOnlyClosesWhenOpenedFromHome() {
        // With FROM_SCREEN 1 the English tap starts nothing and finishes the screen.
        SelectLanguage screen = open(1);
        assertEquals("Select your language", text(screen, R.id.txtTitle));
        click(screen, R.id.imgEnglish);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherLanguagesOfferTheUpgradeInTheStore() {
        SelectLanguage screen = open(0);
        click(screen, R.id.imgSpanish);
        assertEquals(app.getString(R.string.upgrade_app), dialogText(R.id.txtMessage).getText().toString());
        dialogText(R.id.txtYes).performClick();
        // The Yes button in the upgrade dialog asks the store app for the full app's listing.
        assertEquals(Uri.parse("market://details?id=com.garlano.zapcontact"), shadowOf(screen).getNextStartedActivity().getData());

        // Without a store app the listing opens on the web.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.garlano.zapcontact"));
        // Only this web intent gets a handler, so the test passes only if the code falls back to
        // the web address.
        installAppFor(web, "browser");
        // A second language goes through the same upgrade dialog.
        click(screen, R.id.imgChinese);
        dialogText(R.id.txtYes).performClick();
        assertEquals(web.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }
}
