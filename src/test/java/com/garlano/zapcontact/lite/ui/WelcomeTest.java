/*
 * Robolectric tests of the welcome screen: the tick that unlocks Home, the terms and privacy
 * links, and the notice shown when there is no network. The screen shows its state only through
 * compound drawables, so drawableOf reads back the resource id on one side of a TextView.
 * goOffline clears the shadow connectivity before the offline checks. tap sends a real down-and-up
 * touch at a chosen character, which reaches links inside the agreement text that a plain click
 * does not.
 */
package com.garlano.zapcontact.lite.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlano.zapcontact.lite.Fixtures;
import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeTest extends Fixtures {

    private Welcome open() {
        return Robolectric.buildActivity(Welcome.class).setup().get();
    }

    /**
     * Side follows getCompoundDrawables order: 0 left, 1 top, 2 right, 3 bottom.
     */
    private static int drawableOf(TextView view, int side) {
        return shadowOf(view.getCompoundDrawables()[side]).getCreatedFromResId();
    }

    @Test
    public void homeWaitsForTheTermsThenSetsUpTheProfile() {
        Welcome welcome = open();
        TextView agree = welcome.findViewById(R.id.txtCheckAgree);
        TextView home = welcome.findViewById(R.id.txtHome);
        // Without the tick, Home only shows a toast and starts nothing.
        click(welcome, R.id.txtHome);
        assertEquals(app.getString(R.string.plz_confirm_terms_conditions), toast());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // The tick switches both the checkbox on the left and the Home icon on top.
        click(welcome, R.id.txtCheckAgree);
        assertEquals(R.drawable.ic_checkbox_checked, drawableOf(agree, 0));
        assertEquals(R.drawable.ic_home_active, drawableOf(home, 1));
        // A second click clears the tick, so it toggles.
        click(welcome, R.id.txtCheckAgree);
        assertEquals(R.drawable.ic_checkbox, drawableOf(agree, 0));
        assertEquals(R.drawable.ic_home, drawableOf(home, 1));
        // A third click leaves it ticked for the Home tap below.
        click(welcome, R.id.txtCheckAgree);

        click(welcome, R.id.txtHome);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Profile.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("PROFILE_SET_UP", -1));
        // SelectLanguage reads this flag to route English to profile set-up instead of Welcome.
        assertEquals("1", PreferenceHelper.readString(app, AppConstants.showWelcomeKey, "0"));
        assertTrue(welcome.isFinishing());
    }

    private void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the active network and wifi are cleared, so a check on either finds no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    /** Taps the text at this character, as a finger does. */
    private static void tap(TextView view, int offset) {
        // getLayout is null until the TextView has been laid out, so this needs a resumed screen.
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // getTotalPaddingLeft includes the left compound drawable, since layout positions start
        // after it.
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // Aims at the vertical middle of the line that holds the character.
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share a down time and the up comes 10 ms later, so the view sees a short tap
        // and not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTermsLinkInTheAgreementOpensTheTermsAndLeavesTheTick() {
        Welcome welcome = open();
        TextView agree = welcome.findViewById(R.id.txtCheckAgree);
        // Character 2 lies in the plain agreement text, so the tap ticks the box and starts
        // nothing.
        tap(agree, 2);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals(R.drawable.ic_checkbox_checked, drawableOf(agree, 0));
        // Three characters past the end of the agreement string is inside the terms link that
        // follows it. A string of 30 characters, for example, gives offset 33.
        int link = app.getString(R.string.i_read_terms_conditions).length() + 3;
        tap(agree, link);
        assertEquals(1, shadowOf(welcome).getNextStartedActivity().getIntExtra("Mode", 0));
        goOffline();
        // Offline, the same link tap shows the internet notice instead, and the tick stays set.
        tap(agree, link);
        assertEquals(app.getString(R.string.title_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(R.drawable.ic_checkbox_checked, drawableOf(agree, 0));
    }

    @Test
    public void homeCopiesTheStoredCardIntoThePreferences() {
        save(card("Ann", "111", 1), 1);
        int id = PreferenceHelper.readInt(app, AppConstants.privateIdKey, 0);
        // Clearing the stored id leaves the saved card as the only source, so Home must copy the
        // card's id, name and number back.
        PreferenceHelper.writeInt(app, AppConstants.privateIdKey, 0);
        Welcome welcome = open();
        click(welcome, R.id.txtCheckAgree);
        click(welcome, R.id.txtHome);
        assertEquals(Home.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, (int) PreferenceHelper.readInt(app, AppConstants.privateIdKey, 0));
        assertEquals("Ann", PreferenceHelper.readString(app, AppConstants.nameKey, ""));
        assertEquals("111", PreferenceHelper.readString(app, AppConstants.mobileNumberKey, ""));
    }

    @Test
    public void linksOpenThePagesOnlineAndTheNoticeOffline() {
        Welcome welcome = open();
        click(welcome, R.id.txtTermsConditions);
        Intent terms = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CustomWebview.class.getName(), terms.getComponent().getClassName());
        assertEquals(1, terms.getIntExtra("Mode", 0));
        click(welcome, R.id.txtPrivacyPolicy);
        Intent privacy = shadowOf(welcome).getNextStartedActivity();
        assertEquals(2, privacy.getIntExtra("Mode", 0));
        // The privacy intent (Mode 2) is started for real to see which address the page loads.
        CustomWebview page = Robolectric.buildActivity(CustomWebview.class, privacy).setup().get();
        // The page's WebView is the first child of the content frame.
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConstants.privacyStatementUrl, shadowOf(webView).getLastLoadedUrl());

        goOffline();
        click(welcome, R.id.txtTermsConditions);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.title_internet), shadowOf(notice).getTitle().toString());
        assertEquals(app.getString(R.string.check_internet), shadowOf(notice).getMessage().toString());
        // The positive button dismisses the notice. idle lets that dismissal run before the check.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(notice.isShowing());

        click(welcome, R.id.txtExit);
        assertTrue(welcome.isFinishing());
    }
}
