/*
 * Robolectric tests drive the EditProfile activity through its buttons and dialogs, then check
 * what reached the contact store, the toasts and the started intents. Each test except the
 * placeholder one opens the screen through open. It saves two cards and passes the list from
 * ContactStore.getAllProfiles(1) with an index, so position 0 is Ann's own card and 1 is Bob's.
 * Results are read back through bob, which queries a new ContactStore, so asserts see what was
 * persisted and not just what the form holds.
 */
package com.garlano.zapcontact.lite.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.garlano.zapcontact.lite.Fixtures;
import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.database.ContactStore;
import com.garlano.zapcontact.lite.model.Contact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileTest extends Fixtures {

    /** Stores the own card Ann and the received card Bob, and opens the one at this position as the list does. */
    private EditProfile open(int position) {
        // The tests rely on getAllProfiles returning Ann first and Bob second, so position 0 is
        // the own card and position 1 is Bob.
        save(card("Ann", "111", 1), 1);
        save(card("Bob", "222", 0), 1);
        // The extras are the whole list, the index into it and profile type 1. setup() runs
        // create, start and resume, so the form is filled before the test reads it.
        Intent intent = new Intent(app, EditProfile.class)
                .putExtra("ARRAYLIST", new ContactStore(app).getAllProfiles(1))
                .putExtra("POSITION", position)
                .putExtra("PROFILE_TYPE", 1);
        return Robolectric.buildActivity(EditProfile.class, intent).setup().get();
    }

    /**
     * Returns null once fewer than two cards remain, which deleteAsksThenRemovesTheCard uses to
     * prove the deletion. It queries the store again on each call, so later asserts see saved
     * edits.
     */
    private Contact bob() {
        ArrayList<Contact> cards = new ContactStore(app).getAllProfiles(1);
        return cards.size() > 1 ? cards.get(1) : null;
    }

    @Test
    public void showsTheChosenCardAndSavesItsChanges() {
        EditProfile edit = open(1);
        assertEquals("Bob", text(edit, R.id.txtTitle));
        assertEquals("222", text(edit, R.id.etMobileNumber));
        type(edit, R.id.etName, "Robert");
        type(edit, R.id.etComment, "Met at work");
        click(edit, R.id.txtSave);
        assertEquals(app.getString(R.string.contact_update_success), toast());
        // These values are read back from the database, so they prove the save wrote them and did
        // not just leave them in the form.
        assertEquals("Robert", bob().privateName);
        assertEquals("Met at work", bob().privateComment);
    }

    @Test
    public void theOwnCardIsReadOnly() {
        // Position 0 is Ann's own card: save and delete are hidden and the name field is disabled,
        // while Connect stays visible.
        EditProfile edit = open(0);
        assertEquals(View.GONE, edit.findViewById(R.id.txtSave).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.txtDelete).getVisibility());
        assertFalse(edit.findViewById(R.id.etName).isEnabled());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.txtConnect).getVisibility());
    }

    @Test
    public void saveNeedsNameAndMobileAndRefusesAnotherCardsMobile() {
        EditProfile edit = open(1);
        // A lone space counts as no name, so the check rejects whitespace-only input, not just an
        // empty field.
        type(edit, R.id.etName, " ");
        click(edit, R.id.txtSave);
        assertEquals(app.getString(R.string.plz_enter_name), toast());
        type(edit, R.id.etName, "Bob");
        type(edit, R.id.etMobileNumber, "");
        click(edit, R.id.txtSave);
        assertEquals(app.getString(R.string.plz_enter_mobile_number), toast());
        // "111" belongs to Ann, so giving Bob that mobile must be refused and his stored mobile
        // must stay "222".
        type(edit, R.id.etMobileNumber, "111");
        click(edit, R.id.txtSave);
        assertEquals(app.getString(R.string.mobile_already_exists), toast());
        assertEquals("222", bob().privateMobileNumber);
    }

    @Test
    public void deleteAsksThenRemovesTheCard() {
        EditProfile edit = open(1);
        // Delete only opens a confirmation dialog; nothing is removed until Yes is clicked there.
        click(edit, R.id.txtDelete);
        assertEquals(app.getString(R.string.are_you_sure_delete), dialogText(R.id.txtMessage).getText().toString());
        dialogText(R.id.txtYes).performClick();
        assertEquals(null, bob());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void connectOffersCallSmsAndEmail() {
        EditProfile edit = open(1);
        click(edit, R.id.txtConnect);
        // The phone button builds a tel: URI from the mobile field, "tel:222" here, and it is
        // started even though no app handles it.
        dialogText(R.id.txtPhone).performClick();
        assertEquals(Uri.parse("tel:222"), shadowOf(edit).getNextStartedActivity().getData());
        // From here the shadow starts only activities that some installed app resolves. SMS is
        // first dropped, and after installAppFor registers a handler it starts with smsto:222.
        shadowOf(app).checkActivities(true);
        dialogText(R.id.txtSMS).performClick();
        assertNull("no messaging app", shadowOf(edit).getNextStartedActivity());
        Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:222"));
        installAppFor(sms, "sms");
        dialogText(R.id.txtSMS).performClick();
        assertEquals(sms.getData(), shadowOf(edit).getNextStartedActivity().getData());
        // With the email field still empty, the email button shows a toast instead of starting an
        // activity.
        dialogText(R.id.txtEmail).performClick();
        assertEquals(app.getString(R.string.email_not_found), toast());

        type(edit, R.id.etEmailAddress, "bob@example.com");
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:bob@example.com"));
        installAppFor(mail, "mail");
        dialogText(R.id.txtEmail).performClick();
        assertEquals(mail.getData(), shadowOf(edit).getNextStartedActivity().getData());
        // Emptying the mobile field makes the phone button toast, so the buttons read the current
        // form, not the stored card.
        type(edit, R.id.etMobileNumber, "");
        dialogText(R.id.txtPhone).performClick();
        assertEquals(app.getString(R.string.mobile_not_found), toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraShowsTheUprightPictureAndItsPathIsSaved() throws Exception {
        // Native graphics mode lets a real bitmap be decoded and measured. MediaScanner is
        // registered under the "media" authority before the screen opens.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        EditProfile edit = open(1);
        click(edit, R.id.txtCamera);
        // Item 0 of the photo chooser is the camera. Its capture intent carries EXTRA_OUTPUT, the
        // file the picture must be written to.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The picture is written to that path before RESULT_OK is delivered, as a camera app would
        // do.
        takePicture(path);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.imgProfilePic)).getDrawable()).getBitmap();
        // The test expects a 20 by 40 portrait bitmap, the upright form of the picture takePicture
        // wrote.
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        click(edit, R.id.txtSave);
        assertEquals(path, bob().privatePhotoPath);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCannotBeDecodedShowsThePlaceholder() throws Exception {
        // Unlike open, this intent carries no POSITION extra. The test expects the ic_personal
        // placeholder when the stored picture cannot be decoded.
        saveBobWithAPictureWithoutPixels();
        Intent intent = new Intent(app, EditProfile.class)
                .putExtra("ARRAYLIST", new ContactStore(app).getAllProfiles(1))
                .putExtra("PROFILE_TYPE", 1);
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, intent).setup().get();
        assertEquals(R.drawable.ic_personal, shadowOf(((ImageView) edit.findViewById(R.id.imgProfilePic)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void birthdayClearMoveAndHomeWorkAsInProfile() {
        EditProfile edit = open(1);
        click(edit, R.id.etBirthday);
        DatePickerDialog picker = (DatePickerDialog) edit.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.select_date));
        // Months count from zero here, so 11 selects December and the field shows "December 24,
        // 1985".
        picker.onDayOfMonthSelected(1985, 11, 24);
        picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        assertEquals("December 24, 1985", text(edit, R.id.etBirthday));

        // Clear empties every form field, including the birthday just set.
        click(edit, R.id.txtClear);
        assertEquals("", text(edit, R.id.etName));
        assertEquals("", text(edit, R.id.etBirthday));

        // Moving a card needs the paid app, so only an upgrade prompt appears.
        click(edit, R.id.txtMove);
        assertEquals(app.getString(R.string.upgrade_app), dialogText(R.id.txtMessage).getText().toString());

        // Home is started with FLAG_ACTIVITY_CLEAR_TOP so an existing Home below is reused, and
        // this screen finishes.
        click(edit, R.id.txtHome);
        Intent home = shadowOf(edit).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(edit.isFinishing());
    }
}
