/*
 * Tests ContactStore against the SQLite file that the Fixtures setup creates. The tests cover the
 * saveProfile modes and their return codes, the order in which cards are read back,
 * getContactStatus's step and count, and deleteContact's matching rules. Other tests cover the
 * failure codes when the database is gone and the layout of the Profile table.
 */
package com.garlano.zapcontact.lite.database;

import android.database.Cursor;

import com.garlano.zapcontact.lite.Fixtures;
import com.garlano.zapcontact.lite.model.Contact;
import com.garlano.zapcontact.lite.model.Counter;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.DatabaseSetup;
import com.garlano.zapcontact.lite.util.PreferenceHelper;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ContactStoreTest extends Fixtures {

    private ContactStore store() {
        return new ContactStore(app);
    }

    /**
     * The empty name shows that only the mobile, row id and user flag decide the status; exactly
     * one Counter is expected back.
     */
    private Counter status(String mobile, int id, int isUser) {
        ArrayList<Counter> status = store().getContactStatus(DatabaseHelper.privateNameColumn,
                DatabaseHelper.privateMobileColumn, "", mobile, id, isUser);
        assertEquals(1, status.size());
        return status.get(0);
    }

    /**
     * Returns null when no type-1 card has that id.
     */
    private String nameOf(int id) {
        for (Contact contact : store().getAllProfiles(1)) {
            if (contact.id == id)
                return contact.privateName;
        }
        return null;
    }

    @Test
    public void storesTheOwnCardAndLooksItUp() {
        // Saving the user's card returns 1 and stores its row id under privateIdKey; the received
        // card saved next leaves that id unchanged.
        assertEquals(1, save(card("Ann", "111", 1), 1));
        int ownId = PreferenceHelper.readInt(app, AppConstants.privateIdKey, 0);
        assertEquals(1, save(card("Bob", "222", 0), 1));
        assertEquals("a received card stores no id", ownId, (int) PreferenceHelper.readInt(app, AppConstants.privateIdKey, 0));

        // Cards are chosen by profile type and by user flag, which is passed as a string.
        ArrayList<Contact> own = store().getUserProfile(1, "1");
        assertEquals(1, own.size());
        assertEquals(ownId, own.get(0).id);
        assertEquals("Ann", own.get(0).privateName);
        assertEquals("111", own.get(0).privateMobileNumber);

        ArrayList<Contact> all = store().getAllProfiles(1);
        assertEquals(2, all.size());
        assertEquals("the own card comes first", 1, all.get(0).isUser);
        assertEquals("Bob", all.get(1).privateName);
        // A type with no rows gives null, not an empty list.
        assertNull("no cards of another type", store().getAllProfiles(2));
    }

    @Test
    public void insertModesRefuseAMobileThatIsStored() {
        save(card("Ann", "111", 1), 1);
        assertEquals(-2, save(card("Other", "111", 0), 1));
        assertEquals("mode 4 does not overwrite the own card", -2, save(card("Other", "111", 0), 4));
        assertEquals(1, save(card("Bob", "222", 0), 4));
        assertEquals(0, save(card("Cid", "333", 0), 9));
        assertEquals(2, store().getAllProfiles(1).size());
    }

    @Test
    public void modeFourUpdatesTheOtherCardWithThatMobile() {
        save(card("Bob", "222", 0), 1);
        int bobId = store().getAllProfiles(1).get(0).id;
        // Mode 4 with the mobile of a stored received card updates that row in place and returns
        // -3, so the count stays at 1.
        assertEquals(-3, save(card("Bobby", "222", 0), 4));
        assertEquals(1, store().getAllProfiles(1).size());
        assertEquals("Bobby", nameOf(bobId));
    }

    @Test
    public void modeFourUpdatesTheCardThatHoldsTheMobileWhenAnotherRowSharesIt() {
        save(card("Bob", "222", 0), 1);
        int bobId = store().getAllProfiles(1).get(0).id;
        // A type-2 user card that also holds 222 in its Private mobile does not block mode 4,
        // which still renames Bob's row.
        Contact firm = card("Firm", "222", 1);
        firm.profileType = 2;
        save(firm, 1);
        assertEquals(-3, save(card("Bobby", "222", 0), 4));
        assertEquals("Bobby", nameOf(bobId));
    }

    @Test
    public void updateModesKeepMobilesUnique() {
        save(card("Ann", "111", 1), 1);
        int ownId = PreferenceHelper.readInt(app, AppConstants.privateIdKey, 0);
        save(card("Bob", "222", 0), 1);
        // Index 1 is Bob because the user's card is listed first.
        int bobId = store().getAllProfiles(1).get(1).id;

        Contact own = card("Anna", "111", 1);
        own.id = ownId;
        // Mode 2 updates the user's card found by id and returns 2; it returns -2 if the new
        // mobile belongs to another card.
        assertEquals(2, save(own, 2));
        assertEquals("Anna", nameOf(ownId));
        own.privateMobileNumber = "222";
        assertEquals("another card's mobile", -2, save(own, 2));

        Contact bob = card("Robert", "223", 0);
        bob.id = bobId;
        // Mode 3 updates a received card by id and returns 2. It refuses the user's mobile with -2
        // and returns -1 when no row has the id, as with 999 here, whose mobile is free.
        assertEquals(2, save(bob, 3));
        assertEquals("Robert", nameOf(bobId));
        bob.privateMobileNumber = "111";
        assertEquals("the own card's mobile", -2, save(bob, 3));
        bob.id = 999;
        bob.privateMobileNumber = "999";
        assertEquals("no row with that id", -1, save(bob, 3));
    }

    @Test
    public void reportsAFailureWithoutTheDatabase() {
        // With the folder and the database file gone, saving returns -1, reading returns null and
        // deleting returns -1.
        DatabaseSetup.deleteDirectories();
        assertEquals(-1, save(card("Ann", "111", 1), 1));
        assertNull(store().getAllProfiles(1));
        assertEquals(-1, store().deleteContact(DatabaseHelper.privateNameColumn, DatabaseHelper.privateMobileColumn, "Ann", "111", "1", "1"));
    }

    @Test
    public void contactStatusTellsWhoHoldsAMobile() {
        save(card("Ann", "111", 1), 1);
        int ownId = PreferenceHelper.readInt(app, AppConstants.privateIdKey, 0);
        // A free mobile gives step 1 with count 0, and a mobile held by the same row is also step
        // 1. The same flag on another row gives step 2, with count set to the holding row's id;
        // with Ann at id 1, asking as id 2 gives step 2 and count 1. A holder with the other flag
        // gives step 3.
        Counter free = status("555", ownId, 1);
        assertEquals(1, free.step);
        assertEquals(0, free.count);
        assertEquals("same row", 1, status("111", ownId, 1).step);
        Counter other = status("111", ownId + 1, 1);
        assertEquals("same flag, other row", 2, other.step);
        assertEquals(ownId, other.count);
        assertEquals("other flag", 3, status("111", 0, 0).step);
    }

    @Test
    public void deletesOnlyTheMatchingCard() {
        save(card("Ann", "111", 1), 1);
        save(card("Bob", "222", 0), 1);
        // Name, mobile, type and user flag must all match. Bob's flag is 0, so the call with "1"
        // deletes nothing and returns -1, while "0" deletes his row and returns 1.
        assertEquals(-1, store().deleteContact(DatabaseHelper.privateNameColumn, DatabaseHelper.privateMobileColumn, "Bob", "222", "1", "1"));
        assertEquals(1, store().deleteContact(DatabaseHelper.privateNameColumn, DatabaseHelper.privateMobileColumn, "Bob", "222", "1", "0"));
        assertEquals(1, store().getAllProfiles(1).size());
        assertEquals("Ann", store().getAllProfiles(1).get(0).privateName);
    }

    @Test
    public void profileTableHasTheColumnsTheStoreReads() {
        Cursor cursor = new DatabaseHelper(app).query("SELECT * FROM Profile");
        // 36 columns, with is_user at index 2 and private_photo_path at 11. party_photo_path is at
        // 35, the last one.
        assertEquals(36, cursor.getColumnCount());
        assertEquals("is_user", cursor.getColumnName(2));
        assertEquals("private_photo_path", cursor.getColumnName(11));
        assertEquals("party_photo_path", cursor.getColumnName(35));
        // A second create on the existing table neither fails the later query nor adds rows.
        new DatabaseHelper(app).createTableForVersion(0);
        assertEquals("a second create changes nothing", 0, new DatabaseHelper(app).query("SELECT * FROM Profile").getCount());
    }
}
