/*
 * Tests for the launcher screen. It shows the version, recreates the Profile table after the
 * folders are removed, and opens SelectLanguage with FROM_SCREEN 0 after about two seconds before
 * finishing. An instance that is left early starts nothing, and a recreated one starts the next
 * screen once. The last test walks the screens from language choice to the contacts list and
 * checks that the card typed on Profile is what the home screen's NDEF message carries and what
 * the list shows.
 */
package com.garlano.zapcontact.lite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.nfc.NdefMessage;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garlano.zapcontact.lite.database.DatabaseHelper;
import com.garlano.zapcontact.lite.ui.Profile;
import com.garlano.zapcontact.lite.ui.SelectLanguage;
import com.garlano.zapcontact.lite.util.DatabaseSetup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends Fixtures {

    @Test
    public void showsTheVersionPreparesTheStoreAndOpensTheLanguagesAfterTwoSeconds() throws Exception {
        // Deletes again after the Fixtures setup, so the Profile table counted below must have
        // been made by Splash itself.
        DatabaseSetup.deleteDirectories();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent comes from the manifest, so this checks that Splash is the launcher
        // activity.
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();

        assertEquals("Version 1.0", text(splash, R.id.txtVersion));
        Cursor profiles = new DatabaseHelper(app).query("SELECT * FROM Profile");
        assertNotNull("the Profile table is made", profiles);
        assertEquals(0, profiles.getCount());

        // This first idle shows that nothing starts at once. The sleep is real time, 200 ms past
        // the two seconds, and the idle that follows runs what the splash queued meanwhile.
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        Thread.sleep(2200);
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectLanguage.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("FROM_SCREEN", -1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingAndARotationOpensTheLanguagesOnce() throws Exception {
        ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
        // Back is pressed and the first instance is destroyed before its two seconds pass. Any
        // start it still made would show up as a second intent below.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // recreate destroys this instance and builds a new one in its place, as a rotation does;
        // only one start is allowed between the two.
        Robolectric.buildActivity(Splash.class).setup().recreate();
        Thread.sleep(2200);
        idle();
        // The application shadow collects starts from every activity, so it sees starts from both
        // the destroyed instance and the recreated one; the null after the first start proves
        // there is only one.
        assertEquals(SelectLanguage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Starts the screen that this one started, from the intent it started it with. */
    private static Activity next(Activity activity) throws ClassNotFoundException {
        // The intent is passed on so the new screen gets its extras, such as FROM_SCREEN or edit
        // data.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theCardSetUpAfterTheLauncherIsWhatHomePushesAndTheListShows() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Thread.sleep(2200);
        idle();
        Activity language = next(splash);
        click(language, R.id.imgEnglish);
        Activity welcome = next(language);
        // Ticks the agreement and then goes on to the home action, which opens Profile.
        click(welcome, R.id.txtCheckAgree);
        click(welcome, R.id.txtHome);
        Activity profile = next(welcome);
        assertTrue(profile instanceof Profile);
        type(profile, R.id.etName, "Ann");
        type(profile, R.id.etMobileNumber, "111");
        click(profile, R.id.txtSave);
        click(profile, R.id.txtHome);

        Activity home = next(profile);
        // Records 2 and 3 of the message carry the saved name and mobile as payload bytes, which
        // are read here with the default charset.
        NdefMessage pushed = ReflectionHelpers.callInstanceMethod(home, "createNdefMessage");
        assertEquals("Ann", new String(pushed.getRecords()[2].getPayload()));
        assertEquals("111", new String(pushed.getRecords()[3].getPayload()));
        click(home, R.id.txtContacts);
        RecyclerView list = next(home).findViewById(R.id.recycler_view);
        // Rows exist only after layout, so the list is laid out before counting.
        layOut(list);
        assertEquals(1, list.getChildCount());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.txtListName)).getText().toString());
    }
}
