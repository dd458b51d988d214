package com.garlano.zapcontact.lite;

import android.content.Intent;
import android.database.Cursor;

import com.garlano.zapcontact.lite.database.DatabaseHelper;
import com.garlano.zapcontact.lite.ui.SelectLanguage;
import com.garlano.zapcontact.lite.util.DatabaseSetup;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends Fixtures {

    @Test
    public void showsTheVersionPreparesTheStoreAndOpensTheLanguagesAfterTwoSeconds() throws Exception {
        DatabaseSetup.deleteDirectories();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();

        assertEquals("Version 1.0", text(splash, R.id.txtVersion));
        Cursor profiles = new DatabaseHelper(app).query("SELECT * FROM Profile");
        assertNotNull("the Profile table is made", profiles);
        assertEquals(0, profiles.getCount());

        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        Thread.sleep(2200);
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectLanguage.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("FROM_SCREEN", -1));
        assertTrue(splash.isFinishing());
    }
}
