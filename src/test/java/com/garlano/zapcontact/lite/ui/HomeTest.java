/*
 * Tests cover the Home activity's NFC card exchange and its navigation. A card travels as an NDEF
 * message of text/plain MIME records, one field per record. The first record is the sender's
 * package, the second a message type, and the rest are fields whose positions depend on that type.
 * message builds such messages. deliver hands one to the running activity as a new
 * ACTION_NDEF_DISCOVERED intent, and receive also answers Yes to the save question. stored finds a
 * saved card by mobile number, and nfcHardware makes the shadow NFC adapter exist and sets whether
 * it is on, which decides the dialogs Home shows.
 */
package com.garlano.zapcontact.lite.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.garlano.zapcontact.lite.Fixtures;
import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.database.ContactStore;
import com.garlano.zapcontact.lite.model.Contact;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends Fixtures {

    /**
     * Expected as the first record's payload. An unknown value such as "other.app" is refused,
     * while "com.garlano.zapcontact" is also accepted.
     */
    private static final String PACKAGE = "com.garlano.zapcontact.lite";

    private static NdefMessage message(String... payloads) {
        NdefRecord[] records = new NdefRecord[payloads.length];
        for (int i = 0; i < payloads.length; i++)
            records[i] = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/plain".getBytes(), new byte[0], payloads[i].getBytes());
        return new NdefMessage(records);
    }

    private static void deliver(ActivityController<Home> home, NdefMessage message) {
        // newIntent delivers the intent to onNewIntent, as when a tag arrives while Home is in
        // front. The message goes in a one-element array because the NFC extra holds an array.
        home.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message}));
        // Idles so the work the activity posted has run before any dialog or toast is checked.
        idle();
    }

    /** Delivers the message and answers Yes to the question whether to save it. */
    private static void receive(ActivityController<Home> home, NdefMessage message) {
        deliver(home, message);
        assertEquals("Would you like to save this contact?", dialogText(R.id.txtMessage).getText().toString());
        dialogText(R.id.txtYes).performClick();
    }

    private Contact stored(String mobile) {
        ArrayList<Contact> cards = new ContactStore(app).getAllProfiles(1);
        // getAllProfiles returns null rather than an empty list when nothing is stored (see
        // refusesAForeignOrIncompleteCard), so the loop guards against it.
        for (Contact card : cards == null ? new ArrayList<Contact>() : cards) {
            if (card.privateMobileNumber.equals(mobile))
                return card;
        }
        return null;
    }

    private static int exchangeIcon(Home home) {
        // getCreatedFromResId gives the resource the drawable was loaded from, which tells which
        // exchange icon is on screen.
        return shadowOf(((ImageView) home.findViewById(R.id.imgZAPExchange)).getDrawable()).getCreatedFromResId();
    }

    private void nfcHardware(boolean enabled) {
        // Three flags are set so that both the framework and the shadow report NFC hardware, and
        // getDefaultAdapter yields an adapter whose enabled state is then set.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        ReflectionHelpers.setStaticField(NfcAdapter.class, "sHasNfcFeature", true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled);
    }

    @Test
    public void receivesACardAsksSavesItAndVibrates() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        // Type "1" uses ten records: package, type, name, mobile "222", "333", skype, address,
        // birthday, email at index 8 and comment at index 9.
        receive(controller, message(PACKAGE, "1", "Bob", "222", "333", "bob.skype", "1 Street", "May 07, 1990", "bob@example.com", "Hi"));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // A received card vibrates for 1000 ms, is stored with isUser 0 and turns the exchange
        // icon green.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        assertEquals(app.getString(R.string.contact_save_success), toast());
        Contact bob = stored("222");
        assertEquals("Bob", bob.privateName);
        assertEquals(0, bob.isUser);
        assertEquals("bob@example.com", bob.privateEmailAddress);
        assertEquals("Hi", bob.privateComment);
        assertEquals(R.drawable.ic_exchange_green, exchangeIcon(home));
        // After four seconds of simulated main-looper time the icon is blue again, so a delayed
        // task resets it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(R.drawable.ic_exchange_blue, exchangeIcon(home));
    }

    @Test
    public void pushesTheOwnCardAsTenRecordsThatAnotherHomeSaves() {
        // Home builds the card it pushes from these preferences, not from the database.
        PreferenceHelper.writeString(app, AppConstants.nameKey, "Ann");
        PreferenceHelper.writeString(app, AppConstants.mobileNumberKey, "111");
        PreferenceHelper.writeString(app, AppConstants.emailAddressKey, "ann@example.com");
        nfcHardware(true);
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        // Setup enables foreground dispatch for this activity with a text/plain filter, which
        // matches the records Home itself sends.
        assertEquals(controller.get(), shadowOf(adapter).getEnabledActivity());
        assertTrue(shadowOf(adapter).getFilters()[0].hasDataType("text/plain"));

        // createNdefMessage is called by reflection and its message is fed back into the same
        // Home. This shows that sender and receiver agree on the ten-record type 1 layout.
        NdefMessage pushed = ReflectionHelpers.callInstanceMethod(controller.get(), "createNdefMessage");
        assertEquals(10, pushed.getRecords().length);
        assertEquals(PACKAGE, new String(pushed.getRecords()[0].getPayload()));
        assertEquals("1", new String(pushed.getRecords()[1].getPayload()));
        receive(controller, pushed);
        assertEquals("Ann", stored("111").privateName);
        assertEquals("ann@example.com", stored("111").privateEmailAddress);
    }

    @Test
    public void savesEachMessageTypeByItsLayout() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        // Type "3" also has ten records, with the skype at index 5 and the comment at index 9. The
        // empty field at index 4 leaves privateHomeNumber null, not empty.
        receive(controller, message(PACKAGE, "3", "Party", "333", "", "party.skype", "", "", "", "Bring food"));
        assertEquals("party.skype", stored("333").privateSkype);
        assertEquals("Bring food", stored("333").privateComment);
        assertNull(stored("333").privateHomeNumber);

        // Type "2" has fifteen records: the mobile "444" sits at index 9, the email at 10, the
        // skype at 11 and the comment at 14. Index 3, where type 1 keeps the mobile, is empty.
        receive(controller, message(PACKAGE, "2", "Firm", "", "", "", "", "", "", "444", "firm@example.com", "firm.skype", "", "", "Call us"));
        Contact firm = stored("444");
        assertEquals("Firm", firm.privateName);
        assertEquals("firm@example.com", firm.privateEmailAddress);
        assertEquals("firm.skype", firm.privateSkype);
        assertEquals("Call us", firm.privateComment);

        // A card whose mobile matches a stored received card updates that card in place. "333"
        // gets the name "Parties" and the update toast.
        receive(controller, message(PACKAGE, "1", "Parties", "333", "", "", "", "", "", ""));
        assertEquals(app.getString(R.string.contact_update_success), toast());
        assertEquals("Parties", stored("333").privateName);

        // When the mobile belongs to the own card (isUser 1), the incoming card is refused with
        // contact_already_exists and the stored card keeps isUser 1.
        save(card("Ann", "111", 1), 1);
        receive(controller, message("com.garlano.zapcontact", "1", "Ann", "111", "", "", "", "", "", ""));
        assertEquals(app.getString(R.string.contact_already_exists), toast());
        assertEquals(1, stored("111").isUser);
    }

    @Test
    public void refusesAForeignOrIncompleteCard() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        // The notice dialog shown at setup is kept, so the last assert can prove no save question
        // replaced it.
        View nfcNotice = dialogText(R.id.txtMessage);
        // A foreign package and a type 1 card without a mobile both toast. A type "2" message of
        // only ten records and the unknown type "9" raise no save question.
        deliver(controller, message("other.app", "1", "Eve", "666", "", "", "", "", "", ""));
        assertEquals(app.getString(R.string.contact_details_not_available), toast());
        deliver(controller, message(PACKAGE, "1", "Eve", "", "", "", "", "", "", ""));
        assertEquals(app.getString(R.string.contact_details_not_available), toast());
        deliver(controller, message(PACKAGE, "2", "Eve", "", "", "", "", "", "", "666"));
        deliver(controller, message(PACKAGE, "9", "Eve", "666", "", "", "", "", "", ""));
        assertEquals("no question was asked", nfcNotice, dialogText(R.id.txtMessage));
        // Nothing was stored, so the store answers null.
        assertNull(new ContactStore(app).getAllProfiles(1));
    }

    @Test
    public void showsTheNfcStateDialogs() {
        // With NFC present but off, the prompt's Yes opens the NFC settings screen.
        nfcHardware(false);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(app.getString(R.string.nfc_plz_enable), dialogText(R.id.txtMessage).getText().toString());
        dialogText(R.id.txtYes).performClick();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // With NFC on, Home asks to turn on Android Beam, and Yes opens the NFC sharing settings.
        nfcHardware(true);
        home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(app.getString(R.string.nfc_enable_android_beam), dialogText(R.id.txtMessage).getText().toString());
        dialogText(R.id.txtYes).performClick();
        assertEquals(Settings.ACTION_NFCSHARING_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // SDK_INT is lowered to ICE_CREAM_SANDWICH_MR1 only around resume, where the version check
        // runs. The finally restores it so later code and tests see the real level.
        int sdk = Build.VERSION.SDK_INT;
        ActivityController<Home> old = Robolectric.buildActivity(Home.class).create().start();
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
            old.resume();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(app.getString(R.string.nfc_android_beam_not_supported), dialogText(R.id.txtMessage).getText().toString());

        // Without the NFC feature the notice only informs: Yes is hidden and No reads OK.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        Robolectric.buildActivity(Home.class).setup();
        assertEquals(app.getString(R.string.nfc_device_does_not_nfc_hardware), dialogText(R.id.txtMessage).getText().toString());
        assertEquals(View.GONE, dialogText(R.id.txtYes).getVisibility());
        assertEquals(app.getString(R.string.ok), dialogText(R.id.txtNo).getText().toString());
    }

    @Test
    public void opensTheOtherScreensAndPages() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The menu icon opens SelectLanguage with FROM_SCREEN 1. Profile is opened with
        // PROFILE_SET_UP 1, the flag ProfileTest uses for a profile reached from Home.
        click(home, R.id.imgMenuIcon);
        Intent language = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectLanguage.class.getName(), language.getComponent().getClassName());
        assertEquals(1, language.getIntExtra("FROM_SCREEN", 0));
        click(home, R.id.txtProfile);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("PROFILE_SET_UP", 0));
        click(home, R.id.txtContacts);
        // The ui Contact screen is written out in full because the model Contact import takes the
        // short name.
        assertEquals(com.garlano.zapcontact.lite.ui.Contact.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.txtBlog);
        assertEquals(Uri.parse(AppConstants.testimonialUrl), shadowOf(home).getNextStartedActivity().getData());
        click(home, R.id.txtWebsite);
        assertEquals(Uri.parse(AppConstants.techSiteUrl), shadowOf(home).getNextStartedActivity().getData());

        // Choosing the party type needs the paid app, so an upgrade prompt appears.
        click(home, R.id.imgProfileType);
        dialogText(R.id.ctParty).performClick();
        assertEquals(app.getString(R.string.upgrade_app), dialogText(R.id.txtMessage).getText().toString());

        // Back asks for confirmation, and only Yes finishes the activity.
        home.onBackPressed();
        assertEquals(app.getString(R.string.exit_app_message), dialogText(R.id.txtMessage).getText().toString());
        dialogText(R.id.txtYes).performClick();
        assertTrue(home.isFinishing());
    }
}
