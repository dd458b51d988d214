/*
 * Holds app-wide values in static fields: the preferences file name, storage paths, string keys
 * for private, business and party profile fields, a few mutable shared values, and web link
 * strings. The storage paths form a chain computed once when the class loads. appRootDirectory
 * comes from the external storage root, and each subdirectory and the backup zip path append to
 * it. databaseFilePath then appends databaseName to the databases directory. Most fields are not
 * final, so any code may reassign them.
 */
package com.garlano.zapcontact.lite.util;

import android.annotation.SuppressLint;
import android.os.Environment;

public class AppConstants {

	// General Settings
	public static final String preferencesName = "ZAPContactLite_PREF";
	public static final int defaultLimit = 1000;

	// File Manager
	public static String databaseName = "ZAPContact_DB";
	public static String appRootDirectory = Environment.getExternalStorageDirectory().getPath() + "/ZAPContactLite";
	/**
	 * These paths are concatenated when the class initializes, so assigning a new appRootDirectory
	 * later leaves every derived path pointing at the old root.
	 */
	public static String logDirectory = appRootDirectory + "/Log";
	public static String reportDirectory = appRootDirectory + "/Report";
	/**
	 * databaseFilePath is built from this and databaseName, e.g. a storage root of /sdcard gives
	 * /sdcard/ZAPContactLite/Databases/ZAPContact_DB.
	 */
	public static String databasesDirectory = appRootDirectory + "/Databases";
	public static String imageDirectory = appRootDirectory + "/Image";
	public static String backupZipPath = appRootDirectory + "/ZAPContactLite.zip";

	// Database
	@SuppressLint("SdCardPath")
	public static String databaseFilePath = databasesDirectory + "/" + databaseName;


	// Misc. Keys
	public static String firstTimeUserKey = "FirstTimeUser";
	public static String showWelcomeKey = "ShowWelcome";
	/**
	 * These are not final, so they cannot serve as case labels in a switch statement and must be
	 * compared with if tests.
	 */
	public static int modeOne = 1;
	public static int modeTwo = 2;
	public static int modeThree = 3;

	// Shared Profile (Private)
	public static String sharedProfileKey = "SharedProfile";
	/**
	 * No two key strings in this class are equal. The business and party groups add a suffix to
	 * shared field names, e.g. MobileNumber, MobileNumberBusiness and MobileNumberParty.
	 */
	public static String privateIdKey = "PrivateID";
	public static String privateSaveKey = "PrivateSave";
	public static String nameKey = "Name";
	public static String mobileNumberKey = "MobileNumber";
	public static String homeNumberKey = "HomeNumber";
	public static String skypeKey = "Skype";
	public static String homeAddressKey = "HomeAddress";
	public static String birthdayKey = "Birthday";
	public static String emailAddressKey = "EmailAddress";
	public static String privateCommentKey = "CommentPrivate";

	// Shared Profile (Business)
	public static String businessIdKey = "BusinessID";
	public static String businessSaveKey = "BusinessSave";
	public static String contactNameKey = "ContactName";
	public static String contactPositionKey = "ContactPosition";
	public static String companyNameKey = "CompanyName";
	public static String abnNumberKey = "ABNNumber";
	public static String tradingNameKey = "TradingName";
	public static String tradingAddressKey = "TradingAddress";
	public static String landlineNumberKey = "LandlineNumber";
	public static String businessMobileNumberKey = "MobileNumberBusiness";
	public static String businessEmailAddressKey = "EmailAddressBusiness";
	public static String businessSkypeKey = "SkypeBusiness";
	public static String websiteKey = "Website";
	public static String businessTwitterLinkKey = "TwitterLinkBusiness";
	public static String businessLinkedInLinkKey = "LinkedInLinkBusiness";
	public static String businessCommentKey = "CommentBusiness";

	// Party Profile
	public static String partyIdKey = "PartyID";
	public static String partySaveKey = "PartySave";
	public static String partyNameKey = "NameParty";
	public static String partyMobileNumberKey = "MobileNumberParty";
	public static String partyLandlineKey = "LandlineParty";
	public static String partySkypeKey = "SkypeParty";
	public static String facebookLinkKey = "FacebookLink";
	public static String twitterLinkKey = "TwitterLink";
	public static String linkedInLinkKey = "LinkedInLink";
	public static String partyCommentKey = "CommentParty";

	/**
	 * Starts null until some code assigns it, so a reader must handle the null case.
	 */
	public static byte[] cachedBytes = null;

	/**
	 * Starts at zero on each class load and is shared process-wide by every reader of this class.
	 */
	public static int pendingCount = 0;
	public static String lastValue = "";
	public static String lastName = "";

	// Website Links
	public static String sitemapUrl = "http://www.company.example/sitemap/";
	public static String privacyStatementUrl = "http://www.company.example/tech/privacy-statement/";
	public static String termsConditionsUrl = "http://www.company.example/tech/terms-conditions/";
	public static String testimonialUrl = "http://www.company.example/tech/testimonial/";
	public static String techSiteUrl = "http://www.company.example/tech/";
	public static String liteIconUrl = "http://company.example/tech/wp-content/themes/site_theme/images/220x220lite.png";
}
