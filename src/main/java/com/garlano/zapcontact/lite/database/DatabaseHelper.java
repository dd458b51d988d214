package com.garlano.zapcontact.lite.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.Logger;

/**
 * This class is used to perform all Database related operations.
 * In this application, we are using 1 table (Profile)
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static String profileTypeColumn = "is_profile_type";
    public static String privateNameColumn = "private_name";
    public static String businessMobileColumn = "business_mobile_number";
    public static String privateMobileColumn = "private_mobile_number";
    public static String businessNameColumn = "business_contact_name";
    public static String partyNameColumn = "party_name";
    public static String partyMobileColumn = "party_mobile_number";
    public static String tableName = "Profile";
    private Context context;

    public DatabaseHelper(Context context) {
        // Version 1 is passed, but onCreate and onUpgrade are empty, so the helper never builds
        // tables itself. The schema comes only from createTableForVersion.
        super(context, AppConstants.databaseFilePath, null, 1);
        this.context = context;
    }

    /**
     * Doubles single quotes so the value can be placed in an SQL string literal.
     */
    public static String escapeQuotes(String input) {
        // For example, it's becomes it''s. Null input returns null, not the text "null".
        if (input != null)
            return input.replaceAll("'", "''");
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the Profile table.
     */
    private void createProfileTableSql() {

        // Column names here must match the static name fields above, for example profileTypeColumn
        // and is_profile_type.
        String SQL_CREATE_PROFILE_TABLE = "CREATE TABLE "
                + "Profile(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "is_profile_type INTEGER DEFAULT 0, " + "is_user INTEGER DEFAULT 0, "

                // This set of columns are used to store information
                // which are considered as personal information
                + "private_name TEXT, " + "private_mobile_number TEXT, "
                + "private_home_number TEXT, " + "private_skype TEXT, "
                + "private_home_address TEXT, " + "private_birthday TEXT, "
                + "private_email_address TEXT, " + "private_comment TEXT, "
                + "private_photo_path TEXT, "

                // This set of columns are used to store information
                // which are considered as business information
                + "business_contact_name TEXT, "
                + "business_contact_position TEXT, "
                + "business_company_name TEXT, " + "business_abn TEXT, "
                + "business_trading_name TEXT, "
                + "business_trading_address TEXT, "
                + "business_landline_number TEXT, "
                + "business_mobile_number TEXT, "
                + "business_email_address TEXT, " + "business_skype TEXT, "
                + "business_website TEXT, " + "business_twitter TEXT, "
                + "business_linkedin TEXT, " + "business_comment TEXT, "
                + "business_photo_path TEXT, "

                // This set of columns are used to store information
                // which are considered as informal information
                + "party_name TEXT, " + "party_mobile_number TEXT, "
                + "party_landline_number TEXT, " + "party_skype TEXT, "
                + "party_facebook TEXT, " + "party_twitter TEXT, "
                + "party_linkedin TEXT, " + "party_comment TEXT, "
                + "party_photo_path TEXT)";

        // Running this when Profile already exists makes CREATE TABLE fail. execute logs that
        // error and does not rethrow it.
        execute(SQL_CREATE_PROFILE_TABLE);
    }

    /**
     * This method is used to check whether the database file
     * is already exists or not.
     */
    private boolean databaseExists() {
        return context.getDatabasePath(AppConstants.databaseFilePath).exists();
    }


    /**
     * This method is used to open the actual database for
     * write operation
     */
    public SQLiteDatabase getWritableDb() {
        return this.getWritableDatabase();
    }


    /**
     * Creates the tables belonging to the given version.
     */
    public void createTableForVersion(int version) {
        // Only version 0 has tables. Any other version does nothing.
        switch (version) {
            case 0:
                createProfileTableSql();
                break;


            default:
                break;
        }
    }

    /**
     * execute commands
     */
    public void execute(String SQLStatement) {
        SQLiteDatabase db = this.getWritableDb();
        try {
            db.execSQL(SQLStatement);
        } catch (Exception e) {
            Logger.logException("DataBaseHelper - ExecuteQuery", e);
            e.printStackTrace();
        } finally {
            // The connection closes on success and on failure alike. Errors are only logged, so
            // callers cannot tell that a statement failed.
            db.close();
        }
    }

    /**
     * Runs the query when the database file exists; returns null otherwise.
     */
    public Cursor query(String SQLQuery) {
        Cursor cursor = null;
        Logger.logDebug("Statment :: " + SQLQuery);
        // The existence check keeps CREATE_IF_NECESSARY from making an empty file. Without the
        // file, query returns null.
        if (databaseExists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    AppConstants.databaseFilePath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS
                            | SQLiteDatabase.CREATE_IF_NECESSARY);
            try {
                cursor = db.rawQuery(SQLQuery, null);
                // Position -1 is before the first row, so a caller's first moveToNext lands on row
                // 0. If rawQuery throws, the result stays null.
                cursor.moveToPosition(-1);
            } catch (Exception e) {
                Logger.logException("DataBaseHelper - ExecuteCursor", e);
            } finally {
                db.close();
            }
        }

        return cursor;
    }

    public SQLiteDatabase getReadableDb() {
        // This uses the same existence check as query. It returns null when the file is absent,
        // and otherwise a database the caller must close.
        if (databaseExists())
            return SQLiteDatabase.openDatabase(AppConstants.databaseFilePath,
                    null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
                            | SQLiteDatabase.CREATE_IF_NECESSARY);
        return null;
    }
}
