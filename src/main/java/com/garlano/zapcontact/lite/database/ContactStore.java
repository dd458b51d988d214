/*
 * Stores, reads and deletes contact rows in the table named by DatabaseHelper.tableName, turning
 * Contact objects into column values and reading them back by fixed column order. saveProfile is
 * the main write path. It first asks isContactExist and getContactStatus, which both look up rows
 * by mobile number, and uses their answers to choose between insert, update or refusal. Each
 * method builds its own DatabaseHelper from the stored context and, on the normal path, closes its
 * database or cursor before returning, so no connection is shared between calls. Failures are
 * logged and turned into sentinel results such as -1, -2, null or false rather than being thrown
 * to the caller.
 */
package com.garlano.zapcontact.lite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garlano.zapcontact.lite.model.Contact;
import com.garlano.zapcontact.lite.model.Counter;
import com.garlano.zapcontact.lite.util.Logger;
import com.garlano.zapcontact.lite.util.PreferenceHelper;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class ContactStore {
    /**
     * Kept for the life of the store; every method builds a new DatabaseHelper from it, and
     * saveProfile also passes it to PreferenceHelper, so it must be set before any call.
     */
    public Context context = null;

    public ContactStore(Context context) {
        this.context = context;
    }

    /**
     * Narrows a row id to int only when the value fits: 42L gives 42, while 3000000000L is above
     * Integer.MAX_VALUE and throws IllegalArgumentException instead of wrapping to a negative
     * number.
     */
    public static int longToInt(long l) {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    /**
     * Escapes single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String quote(String value) {
        // String.valueOf turns null into the text "null" before escaping, so a null argument
        // becomes that literal; O'Neil becomes O''Neil, which SQL reads back as one quote inside
        // the literal.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * This method convert Contact into ContentValues
     *
     * @param contact User Detail
     * @return content values
     */
    private ContentValues toContentValues(Contact contact) {
        // These keys must stay in step with the index order read back in getAllProfiles and
        // getUserProfile: id first, then profile type, user flag and these fields in this order.
        // Contact.id is never written, so an update leaves a row's id unchanged.
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_profile_type", contact.profileType);
        contentValues.put("is_user", contact.isUser);
        contentValues.put("private_name", contact.privateName);
        contentValues.put("private_mobile_number", contact.privateMobileNumber);
        contentValues.put("private_home_number", contact.privateHomeNumber);
        contentValues.put("private_skype", contact.privateSkype);
        contentValues.put("private_home_address", contact.privateHomeAddress);
        contentValues.put("private_birthday", contact.privateBirthday);
        contentValues.put("private_email_address", contact.privateEmailAddress);
        contentValues.put("private_comment", contact.privateComment);
        contentValues.put("private_photo_path", contact.privatePhotoPath);
        contentValues.put("business_contact_name", contact.businessContactName);
        contentValues.put("business_contact_position", contact.businessContactPosition);
        contentValues.put("business_company_name", contact.businessCompanyName);
        contentValues.put("business_abn", contact.businessAbn);
        contentValues.put("business_trading_name", contact.businessTradingName);
        contentValues.put("business_trading_address", contact.businessTradingAddress);
        contentValues.put("business_landline_number", contact.businessLandlineNumber);
        contentValues.put("business_mobile_number", contact.businessMobileNumber);
        contentValues.put("business_email_address", contact.businessEmailAddress);
        contentValues.put("business_skype", contact.businessSkype);
        contentValues.put("business_website", contact.businessWebsite);
        contentValues.put("business_twitter", contact.businessTwitter);
        contentValues.put("business_linkedin", contact.businessLinkedin);
        contentValues.put("business_comment", contact.businessComment);
        contentValues.put("business_photo_path", contact.businessPhotoPath);
        contentValues.put("party_name", contact.partyName);
        contentValues.put("party_mobile_number", contact.partyMobileNumber);
        contentValues.put("party_landline_number", contact.partyLandlineNumber);
        contentValues.put("party_skype", contact.partySkype);
        contentValues.put("party_facebook", contact.partyFacebook);
        contentValues.put("party_twitter", contact.partyTwitter);
        contentValues.put("party_linkedin", contact.partyLinkedin);
        contentValues.put("party_comment", contact.partyComment);
        contentValues.put("party_photo_path", contact.partyPhotoPath);
        return contentValues;
    }


    /**
     * DeleteContact
     * true if deleted.
     * return 1 delete
     * return -1 not delete
     *
     * @param user_column_name name coloumn name
     * @param user_mobile_col  mobile column name
     * @param name             user name
     * @param mobile_no        user mobile no
     * @param profile_type     profile type
     * @param is_user_exist    0|1
     * @return -1 or 1
     */
    public int deleteContact(String user_column_name, String user_mobile_col, String name, String mobile_no, String profile_type,
                             String is_user_exist) {
        int result = -1;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDb();
            // The four values go through bound arguments, while the two column names are joined
            // into the clause text as given, so they must be real column names; a row is removed
            // only if name, mobile, profile type and user flag all match.
            int count = db.delete(DatabaseHelper.tableName,
                    user_column_name + "=?" + " AND " + user_mobile_col + "=?" + " AND " + "is_profile_type" + " =?"
                            + " AND " + "is_user" + " =?",
                    new String[]{name, mobile_no, profile_type, is_user_exist});
            Logger.debug("DeleteContact result ===>" + count +
                    ":name =>" + name +
                    ":mobile_number=>" + mobile_no);
            // delete returns the number of rows removed, so deleting two matching duplicates still
            // yields 1, and no match leaves the initial -1.
            if (count > 0) {
                result = 1;
            }

            // The finally block still runs after this return, closing the database before the
            // caller sees the result.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(getClass() + "", e);
            Logger.debug(getClass().getSimpleName(), "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // Reached only after an exception, so the result is still -1.
        return result;
    }


    /**
     * Add/Update contact in to contact table.
     * Mode=1  insert contact
     * Mode=2  update contact matched by profile type and is_user
     * Mode=3  update contact matched by profile type, is_user and id
     * Mode=4  insert contact, or update the existing contact with the same mobile number
     *
     * @param contact             User details
     * @param user_column_name    user table name column
     * @param user_mobile_col     user table mobile colum name
     * @param name                user name
     * @param mobile_no           user mobile no
     * @param preferenceKey       preference key that receives the inserted id
     * @param mode                insert/update
     * @return 1 inserted, 2 updated, -3 updated in mode 4, -2 already exists, -1 failed, 0 unknown mode
     */
    public long saveProfile(Contact contact, String user_column_name, String user_mobile_col, String name, String mobile_no,
                            String preferenceKey, int mode) {
        long result = 0;
        SQLiteDatabase db = null;
        try {
            // For the insert modes the duplicate check runs first, through isContactExist (mobile
            // number plus profile type); when it finds nothing, control falls through to the
            // switch below and a plain insert follows.
            if ((mode == 1 || mode == 4) && isContactExist(user_column_name, user_mobile_col, name, mobile_no, contact.profileType)) {
                // Mode 1 refuses any duplicate with -2; only mode 4 goes on to try turning the
                // duplicate into an update.
                if (mode != 4) {
                    result = -2;
                    return result;
                }
                ContentValues values = toContentValues(contact);
                ArrayList<Counter> existing = getContactStatus(user_column_name, user_mobile_col, name, mobile_no, contact.id, contact.isUser);
                // Step 2 means the scan in getContactStatus stopped at a row sharing the contact's
                // user flag but with another id, and count then holds that row's id; step 1, 3 or
                // -1 all end here as -2.
                if (existing == null || existing.size() <= 0 || existing.get(0).step != 2) {
                    result = -2;
                    return result;
                }
                // Opened only after both lookups, each of which used its own helper; the finally
                // block closes this one.
                db = new DatabaseHelper(context).getReadableDb();
                // The target row is the one getContactStatus found, not contact.id, so the
                // contact's values overwrite that existing row; the row must also match the
                // profile type and flag, or zero rows change and -1 is returned.
                result = db.update(DatabaseHelper.tableName, values, "is_profile_type" + " =?" +
                                " AND " + "is_user" + " =?" + " AND " + "id" + " =?"
                        , new String[]{contact.profileType + "", contact.isUser + "", existing.get(0).count + ""});
                Logger.info("AddProfile Update Mode=4 where ==> " + "is_profile_type" + " =?" + " AND " + "is_user" + " =?"
                                + " :::whereArgs ===>"
                        , existing.get(0).count + "::" + contact.profileType + "::" + contact.isUser + "::result::" + result);
                // update returns the number of rows changed; -3 lets callers tell a mode 4 merge
                // apart from a mode 2 or 3 update, which returns 2.
                if (result > 0) {
                    result = -3;
                } else {
                    result = -1;
                }
                return result;
            }

            // Reached for mode 1 or 4 with no duplicate, for modes 2 and 3, and for any other
            // mode, which matches no case and returns the initial 0.
            db = new DatabaseHelper(context).getReadableDb();
            ContentValues values = toContentValues(contact);
            switch (mode) {
                case 1:
                case 4:
                    // insert returns the new row id, or -1 when the insert fails, so a positive
                    // value means success.
                    result = db.insert(DatabaseHelper.tableName, null, values);

                    Logger.debug("AddProfile mode ==>" + mode + " :::result ===>" + result);
                    if (result > 0) {
                        // Only a contact with isUser 1 has its new id saved under preferenceKey;
                        // longToInt throws for an id beyond int range, and the catch then makes
                        // the method return -1.
                        if (contact.isUser == 1)
                            PreferenceHelper.writeInt(context, preferenceKey, longToInt(result));
                        result = 1;
                    } else {
                        result = -1;
                    }
                    break;
                case 2:
                case 3:
                    // Updates go ahead only when the scan over rows with this mobile number gives
                    // step 1: there are no such rows, or every row read has the same user flag and
                    // id as the contact.
                    ArrayList<Counter> isExistUpdate = getContactStatus(user_column_name, user_mobile_col, name, mobile_no, contact.id, contact.isUser);

                    if (isExistUpdate != null && isExistUpdate.size() > 0 && isExistUpdate.get(0).step == 1) {
                        if (mode == 2) {
                            // Mode 2 is not limited to one id, so every row with this profile type
                            // and user flag receives the same values; if two rows change, update
                            // returns 2, which still maps to result 2.
                            result = db.update(DatabaseHelper.tableName, values, "is_profile_type" + " =?" +
                                            " AND " + "is_user" + " =?",
                                    new String[]{contact.profileType + "", contact.isUser + ""});
                            Logger.info("AddProfile Update Mode=2 where ==> " + "is_profile_type" + " =?" + " AND " + "is_user" + " =?"
                                    + " :::whereArgs ===>" + contact.profileType, contact.isUser + "");
                        } else if (mode == 3) {
                            // Mode 3 adds the id condition, so only a row whose id equals
                            // contact.id can change.
                            result = db.update(DatabaseHelper.tableName, values, "is_profile_type" + " =?" +
                                            " AND " + "is_user" + " =?" + " AND " + "id" + " =?"
                                    , new String[]{contact.profileType + "", contact.isUser + "", contact.id + ""});
                            Logger.info("AddProfile Update Mode =3 where ==> " + "is_profile_type" + " =?" + " AND " + "is_user" + " =?" +
                                            " AND " + "id" + " =?" + " :::whereArgs ===>" + contact.profileType
                                    , contact.isUser + ":" + contact.id);
                        }

                        Logger.debug("AddProfile Update Response : mode ==>" + mode +
                                " :::result ===>" + result);
                        // Zero changed rows, for example when contact.id names no row with this
                        // profile type and flag, is reported as -1, not -2.
                        if (result > 0) {
                            result = 2;
                        } else {
                            result = -1;
                        }

                    } else if (isExistUpdate != null && isExistUpdate.size() > 0 && isExistUpdate.get(0).step != 1) {
                        // A step of 2, 3 or -1 means another row already holds this mobile number
                        // or the lookup failed; this branch and the one below both return -2.
                        result = -2;
                    } else {
                        result = -2;
                    }
                    break;
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(getClass() + "", e);
            Logger.debug(getClass().getSimpleName(), "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // Reached only when an exception was caught, after the finally block has closed the
        // database.
        return -1;
    }

    /**
     * This method return the list of user
     * by profile type
     *
     * @param profile_type profile type
     * @return all contact user
     */

    public ArrayList<Contact> getAllProfiles(int profile_type) {
        // Returns null, not an empty list, when no row matches or an error occurs, so callers must
        // check for null.
        ArrayList<Contact> usersList = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            // profile_type is an int, so inlining it cannot break the quoting; ORDER BY is_user
            // DESC puts rows with the higher user flag, such as 1, ahead of 0.
            String query = "SELECT * FROM " + DatabaseHelper.tableName +
                    " WHERE " + "is_profile_type"
                    + " = '" + profile_type + "' ORDER BY " + "is_user" + " DESC";
            Cursor cursor = helper.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                usersList = new ArrayList<Contact>();
                // Placing the cursor before the first row lets the moveToNext loop start at row 0
                // wherever the helper left it.
                cursor.moveToPosition(-1);
                Logger.debug("getAllProfiles-" + "mColumnCount" + "==>" + cursor.getColumnCount() + "\n" + "getAllProfiles-" + "query" + query);
                while (cursor.moveToNext()) {
                    final Contact contactDescription = new Contact();
                    // Indices assume the table's column order: id at 0, profile type at 1, user
                    // flag at 2, then the 33 text fields in the order toContentValues writes them.
                    // Adding or moving a column shifts every later index.
                    contactDescription.id = cursor.getInt(0);
                    contactDescription.profileType = cursor.getInt(1);
                    contactDescription.isUser = cursor.getInt(2);
                    contactDescription.privateName = cursor.getString(3);
                    contactDescription.privateMobileNumber = cursor.getString(4);
                    contactDescription.privateHomeNumber = cursor.getString(5);
                    contactDescription.privateSkype = cursor.getString(6);
                    contactDescription.privateHomeAddress = cursor.getString(7);
                    contactDescription.privateBirthday = cursor.getString(8);
                    contactDescription.privateEmailAddress = cursor.getString(9);
                    contactDescription.privateComment = cursor.getString(10);
                    contactDescription.privatePhotoPath = cursor.getString(11);
                    contactDescription.businessContactName = cursor.getString(12);
                    contactDescription.businessContactPosition = cursor.getString(13);
                    contactDescription.businessCompanyName = cursor.getString(14);
                    contactDescription.businessAbn = cursor.getString(15);
                    contactDescription.businessTradingName = cursor.getString(16);
                    contactDescription.businessTradingAddress = cursor.getString(17);
                    contactDescription.businessLandlineNumber = cursor.getString(18);
                    contactDescription.businessMobileNumber = cursor.getString(19);
                    contactDescription.businessEmailAddress = cursor.getString(20);
                    contactDescription.businessSkype = cursor.getString(21);
                    contactDescription.businessWebsite = cursor.getString(22);
                    contactDescription.businessTwitter = cursor.getString(23);
                    contactDescription.businessLinkedin = cursor.getString(24);
                    contactDescription.businessComment = cursor.getString(25);
                    contactDescription.businessPhotoPath = cursor.getString(26);
                    contactDescription.partyName = cursor.getString(27);
                    contactDescription.partyMobileNumber = cursor.getString(28);
                    contactDescription.partyLandlineNumber = cursor.getString(29);
                    contactDescription.partySkype = cursor.getString(30);
                    contactDescription.partyFacebook = cursor.getString(31);
                    contactDescription.partyTwitter = cursor.getString(32);
                    contactDescription.partyLinkedin = cursor.getString(33);
                    contactDescription.partyComment = cursor.getString(34);
                    contactDescription.partyPhotoPath = cursor.getString(35);
                    usersList.add(contactDescription);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(getClass() + "", e);
            Logger.debug(getClass().getSimpleName(), "" + e);
            // An exception partway through the read discards any rows already collected.
            usersList = null;
        }
        return usersList;
    }


    /**
     * @param profile_type profile type
     * @param is_user      user/others
     * @return userList
     */

    public ArrayList<Contact> getUserProfile(int profile_type, String is_user) {
        // Same contract as getAllProfiles: null rather than an empty list when nothing matches or
        // reading fails.
        ArrayList<Contact> usersList = null;

        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            // is_user arrives as text and goes through quote, so a single quote inside it cannot
            // end the literal early.
            String query = "SELECT * FROM " + DatabaseHelper.tableName +
                    " WHERE " + "is_profile_type"
                    + " = '" + profile_type + "'" + " AND " + "is_user" + " = " + "'" + quote(is_user) + "'";
            Cursor cursor = helper.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                usersList = new ArrayList<Contact>();
                cursor.moveToPosition(-1);
                Logger.debug("getUserProfile-" + "mColumnCount" + "==>" + cursor.getColumnCount() + "\n" + "getUserProfile-" + "query" + query);
                while (cursor.moveToNext()) {
                    final Contact contactDescription = new Contact();
                    // Only the first twelve columns are read (id, type, flag and the private
                    // fields), so business and party fields keep whatever defaults a new Contact
                    // has.
                    contactDescription.id = cursor.getInt(0);
                    contactDescription.profileType = cursor.getInt(1);
                    contactDescription.isUser = cursor.getInt(2);
                    contactDescription.privateName = cursor.getString(3);
                    contactDescription.privateMobileNumber = cursor.getString(4);
                    contactDescription.privateHomeNumber = cursor.getString(5);
                    contactDescription.privateSkype = cursor.getString(6);
                    contactDescription.privateHomeAddress = cursor.getString(7);
                    contactDescription.privateBirthday = cursor.getString(8);
                    contactDescription.privateEmailAddress = cursor.getString(9);
                    contactDescription.privateComment = cursor.getString(10);
                    contactDescription.privatePhotoPath = cursor.getString(11);
                    usersList.add(contactDescription);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(getClass() + "", e);
            Logger.debug(getClass().getSimpleName(), "" + e);
            usersList = null;
        }
        return usersList;
    }


    //Getting data for update the contact
    public ArrayList<Counter> getContactStatus(String user_column_name, String user_mobile_col, String name, String mobile_no, int user_id, int is_user_exist) {
        // Returns a one-element list whose Counter holds the step and, in count, the id of the
        // last row read (0 when none); the step starts at 1, so an empty result counts as no
        // conflict.
        int step = 1;
        int cursor_user_id = 0;
        ArrayList<Counter> isExistUpdate = null;
        Counter status = null;
        try {
            isExistUpdate = new ArrayList<>();
            status = new Counter();
            DatabaseHelper helper = new DatabaseHelper(context);
            // Rows are selected by mobile number alone, across every profile type and with no
            // ORDER BY, so which row decides the step follows the order the query returns.
            String query = "SELECT * FROM " + DatabaseHelper.tableName +
                    " WHERE " + user_mobile_col + "=" + "'" + quote(mobile_no) + "'";
            Logger.debug("isContactExistUpdate ==>" + query);
            Cursor cursor = helper.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(-1);
                while (step == 1 && cursor.moveToNext()) {
                    // Reading stops at the row that gives 2 or 3, so the returned count is the id
                    // of the row that set the step.
                    cursor_user_id = cursor.getInt(0);
                    int cursor_user_exist = cursor.getInt(2);
                    Logger.debug("isContactExistUpdate cursor userId==>" + cursor_user_id + ":" + "bean - user_id=>" + user_id + "::" + "cursor isUser==>" + cursor_user_exist + " :is_user_exist==>" + is_user_exist);
                    // 1: same row, 2: same user flag but another row, 3: different user flag
                    if (step == 1) {
                        // A row is compared only while the step is still 1; once a row gives 2 or
                        // 3, later rows are not read.
                        if (cursor_user_exist == is_user_exist) {
                            // Example: rows (id 5, flag 1) then (id 7, flag 0), called with
                            // user_id 5 and flag 1: row 5 keeps step 1, row 7 gives step 3 and
                            // ends the scan with count 7; called with user_id 9, row 5 already
                            // gives step 2 with count 5.
                            if (user_id == cursor_user_id) {
                                step = 1;
                            } else {
                                step = 2;
                            }
                        } else {
                            step = 3;
                        }
                    }
                    Logger.debug("isContactExistUpdate result==>" + step);
                }
            } else {
                step = 1;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the step becomes -1, which saveProfile treats like a conflict and
            // answers with -2; count keeps whatever id was last read.
            step = -1;
            Logger.error(getClass() + "", e);
            Logger.debug(getClass().getSimpleName(), "" + e);
        }
        status.step = step;
        status.count = cursor_user_id;
        isExistUpdate.add(status);
        return isExistUpdate;
    }

    /**
     * Here check contact is exist in the contact database
     *
     * @param user_column_name user_name column
     * @param user_mobile_col  user_mobile_col
     * @param name             user name
     * @param mobile_no        user mobile no
     * @param profile_type     profile type
     * @return true if contact exist
     */
    public boolean isContactExist(String user_column_name, String user_mobile_col, String name, String mobile_no, int profile_type) {
        // Returns false both when no row matches and when the query fails, so an error looks the
        // same as not present.
        boolean exists = false;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            // Only the mobile number and profile type filter the rows; profile_type is an int
            // inlined as a quoted literal, while the mobile number goes through quote.
            String query = "SELECT * FROM " + DatabaseHelper.tableName +
                    " WHERE " +
                    user_mobile_col + "=" + "'" + quote(mobile_no) + "'"
                    + " AND " + "is_profile_type" + " =" + "'" + profile_type + "'";

            Logger.debug("isContactExist ==>" + query);
            Cursor cursor = helper.query(query);
            // Any count above zero, even several duplicates, yields true.
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(getClass() + "", e);
            Logger.debug(getClass().getSimpleName(), "" + e);
        }
        return exists;
    }

}
