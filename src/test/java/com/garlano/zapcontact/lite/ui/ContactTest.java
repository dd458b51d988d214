/*
 * Tests the contacts list screen, ui.Contact, using cards saved through the Fixtures helpers. The
 * tests check the row texts and delete icons, the EditProfile intent, and the reload on resume.
 * Others check the default avatar for a picture that cannot be decoded and the swipe that uncovers
 * a row's actions, with only one row open at a time. The rest check the confirm dialogs behind
 * call, SMS, email and delete, and the profile-type dialog.
 */
package com.garlano.zapcontact.lite.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garlano.zapcontact.lite.Fixtures;
import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.database.ContactStore;
import com.garlano.zapcontact.lite.database.DatabaseHelper;
import com.garlano.zapcontact.lite.model.Contact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactTest extends Fixtures {

    /**
     * Written with the full class name because the imported Contact is the model class.
     */
    private com.garlano.zapcontact.lite.ui.Contact screen;
    private RecyclerView list;

    /** Stores the own card Ann and the received card Bob, and opens the list laid out on a screen. */
    private void openList() {
        Contact ann = card("Ann", "111", 1);
        ann.privateEmailAddress = "ann@example.com";
        save(ann, 1);
        save(card("Bob", "222", 0), 1);
        screen = Robolectric.buildActivity(com.garlano.zapcontact.lite.ui.Contact.class).setup().get();
        list = screen.findViewById(R.id.recycler_view);
        // The list must be laid out before its rows exist, and row(n) reads them as children.
        layOut(list);
    }

    private View row(int position) {
        return list.getChildAt(position);
    }

    private static void swipe(View row, float fromX, float toX) {
        // One down, two moves through the midpoint and one up, all at y 20 and 10 ms apart, form a
        // horizontal drag from fromX to toX.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, 20, 0));
        idle();
    }

    /** How far the row's surface slides to uncover its actions. */
    private float actionsWidth(int position) {
        // The row's action strip is as wide as the surface slides, so an open row has translationX
        // equal to minus this width.
        return row(position).findViewById(R.id.bottom_wrapper).getWidth();
    }

    private static float surfaceOffset(View row) {
        // Negative when the surface is slid left, and 0 when the row is closed.
        return row.findViewById(R.id.llRow).getTranslationX();
    }

    private void action(int position, int id) {
        row(position).findViewById(id).performClick();
        idle();
    }

    @Test
    public void listsTheCardsOwnFirstAndOpensOneForEditing() {
        openList();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ann", ((android.widget.TextView) row(0).findViewById(R.id.txtListName)).getText().toString());
        // The user's card (row 0) hides the delete icon, while a received card shows it.
        assertEquals(View.GONE, row(0).findViewById(R.id.imgDelete).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.imgDelete).getVisibility());

        // Tapping the surface sends the whole list, the tapped card's position and profile type 1
        // to EditProfile.
        row(1).findViewById(R.id.llRow).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), edit.getComponent().getClassName());
        ArrayList<?> cards = (ArrayList<?>) edit.getSerializableExtra("ARRAYLIST");
        assertEquals("Bob", ((Contact) cards.get(edit.getIntExtra("POSITION", -1))).privateName);
        assertEquals(1, edit.getIntExtra("PROFILE_TYPE", 0));

        click(screen, R.id.txtHome);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cardsRemovedElsewhereLeaveTheListOnReturn() {
        save(card("Bob", "222", 0), 1);
        ActivityController<com.garlano.zapcontact.lite.ui.Contact> controller = Robolectric.buildActivity(com.garlano.zapcontact.lite.ui.Contact.class).setup();
        list = controller.get().findViewById(R.id.recycler_view);
        new ContactStore(app).deleteContact(DatabaseHelper.privateNameColumn, DatabaseHelper.privateMobileColumn, "Bob", "222", "1", "0");
        controller.pause().resume();
        layOut(list);
        assertEquals(0, list.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCannotBeDecodedShowsTheDefaultAvatar() throws Exception {
        saveBobWithAPictureWithoutPixels();
        list = Robolectric.buildActivity(com.garlano.zapcontact.lite.ui.Contact.class).setup().get().findViewById(R.id.recycler_view);
        layOut(list);
        assertEquals(R.drawable.ic_user_default, shadowOf(((ImageView) row(0).findViewById(R.id.imgUser)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSwipeOpensOneRowAtATimeAndATapClosesIt() {
        openList();
        // A left drag from 400 to 100 slides row 0 open by exactly its actions width, and a right
        // drag leaves row 1 closed.
        swipe(row(0), 400, 100);
        assertEquals(-actionsWidth(0), surfaceOffset(row(0)), 0);
        swipe(row(1), 100, 400);
        assertEquals("right swipes are off", 0f, surfaceOffset(row(1)), 0);

        // Opening row 1 closes row 0, so only one row is open at a time.
        swipe(row(1), 400, 100);
        assertEquals(-actionsWidth(1), surfaceOffset(row(1)), 0);
        assertEquals(0f, surfaceOffset(row(0)), 0);

        // A drag with no movement acts as a tap on the open row. It closes the row and starts no
        // screen.
        swipe(row(1), 50, 50);
        assertEquals(0f, surfaceOffset(row(1)), 0);
        assertNull("the tap only closed the row", shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void rowActionsAskFirstOrSayWhatIsMissing() {
        openList();
        // The call dialog shows Bob's mobile, and Yes starts ACTION_DIAL with tel:222.
        action(1, R.id.imgCall);
        assertEquals(app.getString(R.string.do_you_want_call), dialogText(R.id.txtHeaderAlert).getText().toString());
        assertEquals("222", dialogText(R.id.txtMessage).getText().toString());
        dialogText(R.id.txtYes).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:222"), dial.getData());

        // From here on, Robolectric refuses to start an intent that no app resolves. SMS therefore
        // starts nothing until installAppFor registers an app for the smsto intent.
        shadowOf(app).checkActivities(true);
        action(1, R.id.imgSMS);
        dialogText(R.id.txtYes).performClick();
        assertNull("no messaging app", shadowOf(screen).getNextStartedActivity());
        Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:222"));
        installAppFor(sms, "sms");
        action(1, R.id.imgSMS);
        dialogText(R.id.txtYes).performClick();
        assertEquals(sms.getData(), shadowOf(screen).getNextStartedActivity().getData());

        // Bob has no email, so the dialog says so and hides Yes. Ann's card, whose email was set
        // in openList, opens mailto once a mail app is registered.
        action(1, R.id.imgEmail);
        assertEquals(app.getString(R.string.email_not_found), dialogText(R.id.txtMessage).getText().toString());
        assertEquals(View.GONE, dialogText(R.id.txtYes).getVisibility());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:ann@example.com"));
        installAppFor(mail, "mail");
        action(0, R.id.imgEmail);
        dialogText(R.id.txtYes).performClick();
        assertEquals(mail.getData(), shadowOf(screen).getNextStartedActivity().getData());

        // The delete dialog's header is the card's name. Yes removes the row from both the adapter
        // and the store, leaving Ann.
        action(1, R.id.imgDelete);
        assertEquals("Bob", dialogText(R.id.txtHeaderAlert).getText().toString());
        dialogText(R.id.txtYes).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, new ContactStore(app).getAllProfiles(1).size());
    }

    @Test
    public void profileTypeOffersFriendsOrTheUpgrade() {
        openList();
        // Tapping the profile picture opens the type dialog. Choosing the Personal entry, labelled
        // friends, sets the friends icon and label, while choosing Business only shows the upgrade
        // message.
        click(screen, R.id.imgProfilePic);
        assertEquals(app.getString(R.string.friends), dialogText(R.id.ctPersonal).getText().toString());
        dialogText(R.id.ctPersonal).performClick();
        assertEquals(R.drawable.ic_friends, shadowOf(((ImageView) screen.findViewById(R.id.imgProfilePic)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.friends), text(screen, R.id.txtProfileType));

        click(screen, R.id.imgProfilePic);
        dialogText(R.id.ctBusiness).performClick();
        assertEquals(app.getString(R.string.upgrade_app), dialogText(R.id.txtMessage).getText().toString());
    }
}
