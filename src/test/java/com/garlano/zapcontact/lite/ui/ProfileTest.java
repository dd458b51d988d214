/*
 * Tests cover the Profile activity where the user edits their own card. open passes
 * PROFILE_SET_UP: 0 opens the form for first set-up, 1 as reached from Home, and this flag changes
 * how Home and Back behave. ownCard reads the own card back through ContactStore.getUserProfile(1,
 * "1") and yields null when none is stored, so asserts check the database. Saving also writes
 * preference values such as the name and the card's id, and clearing resets them.
 */
package com.garlano.zapcontact.lite.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.garlano.zapcontact.lite.Fixtures;
import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.database.ContactStore;
import com.garlano.zapcontact.lite.model.Contact;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends Fixtures {

    private Profile open(int setUp) {
        return Robolectric.buildActivity(Profile.class,
                new Intent(app, Profile.class).putExtra("PROFILE_SET_UP", setUp)).setup().get();
    }

    private Contact ownCard() {
        // getUserProfile returns null when there is no own card, hence the guard; otherwise the
        // first entry is the card.
        ArrayList<Contact> own = new ContactStore(app).getUserProfile(1, "1");
        return own == null ? null : own.get(0);
    }

    private void fill(Activity profile, String name, String mobile) {
        type(profile, R.id.etName, name);
        type(profile, R.id.etMobileNumber, mobile);
    }

    @Test
    public void setUpSavesTheCardThenUpdatesIt() {
        // The first save inserts the card, stores its database id under privateIdKey and copies
        // the name into preferences. The second save updates that same card.
        Profile profile = open(0);
        fill(profile, "Ann", "111");
        type(profile, R.id.etEmailAddress, "ann@example.com");
        click(profile, R.id.txtSave);
        assertEquals(app.getString(R.string.private_profile_success), toast());
        assertEquals("ann@example.com", ownCard().privateEmailAddress);
        assertEquals(ownCard().id, (int) PreferenceHelper.readInt(app, AppConstants.privateIdKey, 0));
        assertEquals("Ann", PreferenceHelper.readString(app, AppConstants.nameKey, ""));

        type(profile, R.id.etName, "Anna");
        click(profile, R.id.txtSave);
        assertEquals(app.getString(R.string.private_profile_updated), toast());
        assertEquals("Anna", ownCard().privateName);
        // A new screen opened with flag 1 loads the stored card into its form.
        assertEquals("Anna", text(open(1), R.id.etName));
    }

    @Test
    public void saveNeedsNameAndMobileAndRefusesAnotherCardsMobile() {
        // Bob is a received card holding "222", a mobile the own card may not take.
        save(card("Bob", "222", 0), 1);
        Profile profile = open(0);
        // Blank name or mobile is rejected before anything is written, so no own card exists yet.
        fill(profile, "  ", "111");
        click(profile, R.id.txtSave);
        assertEquals(app.getString(R.string.plz_enter_name), toast());
        fill(profile, "Ann", " ");
        click(profile, R.id.txtSave);
        assertEquals(app.getString(R.string.plz_enter_mobile_number), toast());
        assertNull(ownCard());

        fill(profile, "Ann", "222");
        click(profile, R.id.txtSave);
        assertEquals(app.getString(R.string.mobile_already_exists), toast());
        assertNull(ownCard());

        // After a valid save with "111", changing the mobile to "222" is refused and the stored
        // mobile stays "111".
        fill(profile, "Ann", "111");
        click(profile, R.id.txtSave);
        fill(profile, "Ann", "222");
        click(profile, R.id.txtSave);
        assertEquals(app.getString(R.string.mobile_already_exists), toast());
        assertEquals("111", ownCard().privateMobileNumber);
    }

    @Test
    public void clearDeletesTheStoredCardOrOnlyEmptiesTheForm() {
        Profile profile = open(0);
        fill(profile, "Ann", "111");
        // With nothing saved, Clear only empties the form.
        click(profile, R.id.txtClear);
        assertEquals("", text(profile, R.id.etName));

        fill(profile, "Ann", "111");
        click(profile, R.id.txtSave);
        profile = open(1);
        // With a stored card, Clear deletes it and empties the form. It also sets privateIdKey to
        // 0 and the name preference to "", which differ from the read defaults -1 and "?", so
        // values were written.
        click(profile, R.id.txtClear);
        assertNull(ownCard());
        assertEquals("", text(profile, R.id.etMobileNumber));
        assertEquals(0, (int) PreferenceHelper.readInt(app, AppConstants.privateIdKey, -1));
        assertEquals("", PreferenceHelper.readString(app, AppConstants.nameKey, "?"));
    }

    @Test
    public void birthdayPickerWritesTheChosenDay() {
        Profile profile = open(0);
        click(profile, R.id.etBirthday);
        DatePickerDialog picker = (DatePickerDialog) profile.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.select_date));
        // Months count from zero, so 4 is May, and the day is zero-padded: "May 07, 1990".
        picker.onDayOfMonthSelected(1990, 4, 7);
        picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        idle();
        assertEquals("May 07, 1990", text(profile, R.id.etBirthday));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraShowsTheUprightPictureAndItsPathIsSaved() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        Profile profile = open(0);
        click(profile, R.id.txtCamera);
        // Item 1 of the chooser picks from the gallery: the started intent wraps an ACTION_PICK in
        // its EXTRA_INTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        click(profile, R.id.txtCamera);
        // Item 0, the camera, first requests the CAMERA permission. The grant is delivered by hand
        // with request code 151, and only then is the capture intent started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        profile.onRequestPermissionsResult(151, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // EXTRA_OUTPUT names the file the camera must write, and the picture is written there
        // before RESULT_OK is delivered.
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        takePicture(path);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.imgProfilePic)).getDrawable()).getBitmap();
        // The test expects a 20 by 40 portrait bitmap, the upright form of the written picture.
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        fill(profile, "Ann", "111");
        click(profile, R.id.txtSave);
        // The saved card keeps the picture's file path, not the image itself.
        assertEquals(path, ownCard().privatePhotoPath);
    }

    @Test
    public void shareHandsOnTheFormsText() {
        Profile profile = open(0);
        fill(profile, "Ann", "111");
        // Share opens a dialog. Facebook gets an ACTION_SEND whose text holds the labelled form
        // fields and the site link.
        click(profile, R.id.txtShare);
        dialogText(R.id.txtFacebook).performClick();
        Intent facebook = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        String text = facebook.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Name: Ann") && text.contains("Mobile number: 111") && text.contains(AppConstants.techSiteUrl));

        click(profile, R.id.txtShare);
        dialogText(R.id.txtTwitter).performClick();
        // With no Twitter app installed, a toast appears instead of a share.
        assertEquals(app.getString(R.string.twitter_app_not_install), toast());

        click(profile, R.id.txtShare);
        dialogText(R.id.txtSMS).performClick();
        // The SMS text holds just the labelled name and mobile lines, without the link.
        assertEquals("Name: Ann\nMobile number: 111", shadowOf(profile).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void profilePictureOffersTheTypesAndBusinessNeedsTheUpgrade() {
        Profile profile = open(0);
        // Tapping the picture offers the card types. Business needs the upgrade, whose Yes starts
        // an ACTION_VIEW intent.
        click(profile, R.id.imgProfilePic);
        dialogText(R.id.ctBusiness).performClick();
        assertEquals(app.getString(R.string.upgrade_app), dialogText(R.id.txtMessage).getText().toString());
        dialogText(R.id.txtYes).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(profile).getNextStartedActivity().getAction());
    }

    @Test
    public void uninstallMayDeleteTheFolderAndClearsTheCard() {
        Profile profile = open(0);
        fill(profile, "Ann", "111");
        click(profile, R.id.txtSave);
        click(profile, R.id.txtUninstall);
        assertEquals(app.getString(R.string.sdcard_data_requires), dialogText(R.id.txtMessage).getText().toString());
        // Even after No, the name preference is cleared and ACTION_DELETE for this package is
        // started, and the folder is checked to be absent.
        dialogText(R.id.txtNo).performClick();
        assertFalse(new File(AppConstants.appRootDirectory).exists());
        assertEquals("", PreferenceHelper.readString(app, AppConstants.nameKey, "?"));
        Intent uninstall = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.garlano.zapcontact.lite"), uninstall.getData());
    }

    @Test
    public void homeAndBackFollowTheSetUpFlag() {
        Profile setUp = open(0);
        // In set-up mode Home is started explicitly and Profile finishes. Back asks to exit the
        // app instead.
        click(setUp, R.id.txtHome);
        assertEquals(Home.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setUp.isFinishing());
        setUp = open(0);
        setUp.onBackPressed();
        assertEquals(app.getString(R.string.exit_app_message), dialogText(R.id.txtMessage).getText().toString());
        dialogText(R.id.txtYes).performClick();
        assertTrue(setUp.isFinishing());

        Profile fromHome = open(1);
        // Opened from Home, the Home button starts nothing and only finishes this screen.
        click(fromHome, R.id.txtHome);
        assertNull(shadowOf(fromHome).getNextStartedActivity());
        assertTrue(fromHome.isFinishing());
    }
}
