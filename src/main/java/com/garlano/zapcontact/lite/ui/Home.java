/*
 * Runs the home screen of a contact-swapping app that trades profiles over NFC. onResume checks
 * NFC support, showing a status dialog for any problem. When an adapter exists, it pushes the
 * user's saved profile as a ten-record text/plain NDEF message and turns on foreground dispatch;
 * onPause turns both off. A received NDEF_DISCOVERED intent goes through getNdefMessages and
 * handleNdefMessage, then a confirmation dialog, then saveContactFromMessage and ContactStore. The
 * exchange icon turns green or red for the result and goes back to blue four seconds later.
 * setupNfcIntents must run in onCreate before any startNfcExchange, because it builds the pending
 * intent and filters that call uses.
 */
package com.garlano.zapcontact.lite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.database.ContactStore;
import com.garlano.zapcontact.lite.database.DatabaseHelper;
import com.garlano.zapcontact.lite.uc.Header;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.Logger;
import com.garlano.zapcontact.lite.util.PreferenceHelper;

/**
 * Several dialog fields are shared with lifecycle callbacks: onStop closes upgradeDialog, and a
 * null nfcDialog tells checkNfcState it may open a new status dialog.
 */
public class Home extends Activity {

	/**
	 * Custom title bar found in onCreate; its title and menuIcon are set there.
	 */
	public Header header;

	/**
	 * Assigned in setupNfcIntents and may be null on a device without NFC, which is why onPause
	 * and onResume check it before use.
	 */
	public NfcAdapter nfcAdapter;

	/**
	 * Reopens this activity with SINGLE_TOP, so foreground dispatch delivers tags to onNewIntent.
	 */
	PendingIntent pendingIntent;

	/**
	 * Accepts only text/plain NDEF messages, the MIME type every record from createNdefMessage
	 * carries.
	 */
	IntentFilter[] ndefFilters;

	/**
	 * Filter for ACTION_TAG_DISCOVERED, built in setupNfcIntents next to ndefFilters.
	 */
	IntentFilter[] techFilters;

	/** The exit text. */
	private TextView exitText;

	/** The blog text. */
	private TextView blogText;

	/** The website text. */
	private TextView websiteText;

	/** The profile text. */
	private TextView profileText;

	/** The contacts text. */
	private TextView contactsText;

	/** The profile type image. */
	private ImageView profileTypeImage;

	/** The exchange image. */
	private ImageView exchangeImage;

	/** The upgrade dialog. */
	private Dialog upgradeDialog;

	/** The nfc dialog. */
	private Dialog nfcDialog;

	/**
	 * Created with the activity on the main thread, so resetExchangeRunnable runs on the UI thread
	 * and can change views.
	 */
	Handler handler = new Handler();

	/**
	 * While true, onNewIntent drops every incoming intent.
	 */
	private boolean ignoreIntents = false;

	/** The nfc state. */
	private int nfcState = 0;

	/** The app id. */
	private String appId = "com.garlano.zapcontact";

	/** The reset exchange runnable. */
	Runnable resetExchangeRunnable = new Runnable() {
		@Override
		public void run() {
			// Goes back to the blue idle icon after a save result has been shown for the delay set
			// in saveContactFromMessage.
			setExchangeIcon(1);
		}
	};
	/**
	 * Handle ndef message.
	 *
	 * @param message
	 *            the message
	 */

	private void handleNdefMessage(NdefMessage message) {
		// Any exception while reading records, such as an index past the end, is logged and the
		// message is dropped with no toast.
		try {
			if (message != null) {
				Logger.log("promptForContent: msg length ====>"
						+ message.getRecords().length);
				// A valid message needs at least ten records: 0 package, 1 profile type, 2 name,
				// then type-specific fields. Shorter messages, including the single empty record
				// from getNdefMessages, are ignored silently.
				if (message.getRecords().length > 9) {
					// Payloads are decoded with the platform default charset, the same one
					// createNdefMessage uses to encode them.
					String mPackageName = new String(message.getRecords()[0]
							.getPayload());
					String mType = new String(
							message.getRecords()[1].getPayload());
					String mName = new String(
							message.getRecords()[2].getPayload());
					String mMobile = "";

					Logger.log("promptForContent: mType ====>" + mType + ": mName ="
							+ ">" + mName);
					// Types "1" and "3" carry the mobile at index 3, while type "2" carries it at
					// index 9 and needs 15 records. Any other type, or a shorter type "2", leaves
					// mMobile empty, so the contact is reported as not available.
					if (mType.equals("1") || mType.equals("3")) {

						mMobile = new String(
								message.getRecords()[3].getPayload());

					} else if (mType.equals("2") && message.getRecords().length > 14) {
						mMobile = new String(
								message.getRecords()[9].getPayload());
					}

					// The sender is accepted if record 0 matches this app's package or appId,
					// ignoring case. A contact from any other package gets the same not-available
					// toast as a contact with no mobile number.
					if (mPackageName.equalsIgnoreCase(getPackageName())
							|| mPackageName.equalsIgnoreCase(appId)) {
						// An empty mobile number counts as missing, so the save is never offered.
						if (!mMobile.equalsIgnoreCase("")) {
							showSaveConfirmation(message, mType);
						} else {
							Toast
									.makeText(
											this,
											getString(R.string.contact_details_not_available),
											Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(
								this,
								getString(R.string.contact_details_not_available),
								Toast.LENGTH_LONG).show();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(getClass().getSimpleName(), e);
			Logger.logError(getClass().getSimpleName(), String.valueOf(e));
		}
	}

	/**
	 * Save contact from message.
	 *
	 * @param message
	 *            the message
	 * @param mType
	 *            the m type
	 */
	private void saveContactFromMessage(NdefMessage message, String mType) {
		// Maps records to Contact fields according to the sender's profile type. An unknown type
		// skips every branch, so returnValue stays -1 and the failure toast and red icon follow.
		com.garlano.zapcontact.lite.model.Contact privateContact = new com.garlano.zapcontact.lite.model.Contact();
		long returnValue = -1;

		// The layout for type "1" matches createNdefMessage exactly: 2 name, 3 mobile, 4 home, 5
		// skype, 6 address, 7 birthday, 8 email, 9 comment.
		if (mType.equalsIgnoreCase("1")) {
			privateContact.profileType = 1;
			privateContact.isUser = 0;
			privateContact.privateName = new String(message.getRecords()[2].getPayload());
			privateContact.privateMobileNumber = new String(message.getRecords()[3].getPayload());
			privateContact.privateHomeNumber = new String(message.getRecords()[4].getPayload());
			privateContact.privateSkype = new String(message.getRecords()[5].getPayload());
			privateContact.privateHomeAddress = new String(message.getRecords()[6].getPayload());
			privateContact.privateBirthday = new String(message.getRecords()[7].getPayload());
			privateContact.privateEmailAddress = new String(message.getRecords()[8].getPayload());
			privateContact.privateComment = new String(message.getRecords()[9].getPayload());
			// The name and mobile columns are passed along with the values, so the store can find
			// an existing entry; the result code picks the toast below.
			returnValue = new ContactStore(Home.this).saveProfile(privateContact,
					DatabaseHelper.privateNameColumn,
					DatabaseHelper.privateMobileColumn, privateContact.privateName,
					privateContact.privateMobileNumber, AppConstants.privateIdKey, 4);
		} else if (mType.equalsIgnoreCase("2")) {
			privateContact.profileType = 1;
			privateContact.isUser = 0;
			// Type "2" uses its own layout: mobile 9, email 10, skype 11, comment 14.
			// handleNdefMessage lets only messages of at least 15 records get here.
			privateContact.privateName = new String(message.getRecords()[2].getPayload());
			privateContact.privateMobileNumber = new String(message.getRecords()[9].getPayload());
			privateContact.privateSkype = new String(message.getRecords()[11].getPayload());
			privateContact.privateEmailAddress = new String(message.getRecords()[10].getPayload());
			privateContact.privateComment = new String(message.getRecords()[14].getPayload());
			returnValue = new ContactStore(Home.this).saveProfile(privateContact,
					DatabaseHelper.privateNameColumn,
					DatabaseHelper.privateMobileColumn, privateContact.privateName,
					privateContact.privateMobileNumber, AppConstants.privateIdKey, 4);
		} else if (mType.equalsIgnoreCase("3")) {
			// Type "3" reads only a subset of the type "1" layout: name 2, mobile 3, skype 5,
			// comment 9. The other fields keep their defaults.
			privateContact.profileType = 1;
			privateContact.isUser = 0;
			privateContact.privateName = new String(message.getRecords()[2].getPayload());
			privateContact.privateMobileNumber = new String(message.getRecords()[3].getPayload());
			privateContact.privateSkype = new String(message.getRecords()[5].getPayload());
			privateContact.privateComment = new String(message.getRecords()[9].getPayload());
			returnValue = new ContactStore(Home.this).saveProfile(privateContact,
					DatabaseHelper.privateNameColumn,
					DatabaseHelper.privateMobileColumn, privateContact.privateName,
					privateContact.privateMobileNumber, AppConstants.privateIdKey, 4);
		}

		// Result codes: 1 saved, -2 already present, -1 failed, -3 updated. Green shows for every
		// outcome except failure. Any other value shows no toast and leaves the icon as it was.
		if (returnValue == 1) {
			Toast.makeText(Home.this,
					getString(R.string.contact_save_success), Toast.LENGTH_SHORT)
					.show();
			setExchangeIcon(2);
		} else if (returnValue == -2) {
			Toast.makeText(Home.this,
					getString(R.string.contact_already_exists),
					Toast.LENGTH_SHORT).show();
			setExchangeIcon(2);

		} else if (returnValue == -1) {
			Toast.makeText(Home.this, getString(R.string.failed_save_contact),
					Toast.LENGTH_SHORT).show();
			setExchangeIcon(3);
		} else if (returnValue == -3) {
			Toast.makeText(Home.this,
					getString(R.string.contact_update_success),
					Toast.LENGTH_SHORT).show();
			setExchangeIcon(2);
		}

		// Each call queues its own reset and earlier ones are not removed, so two saves four
		// seconds apart lead to two resets to blue.
		handler.postDelayed(resetExchangeRunnable, 4000);
	}

	/**
	 * Show save confirmation.
	 *
	 * @param message
	 *            the message
	 * @param mType
	 *            the m type
	 */
	private void showSaveConfirmation(final NdefMessage message,
			final String mType) {
		try {
			// The dialog cannot be cancelled with back, so it closes only through the taps handled
			// below. Only Yes goes on to save.
			final Dialog dialog = new Dialog(Home.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.confirmation_dialog);
			dialog.setCancelable(false);
			RelativeLayout rlMainUpgrade = (RelativeLayout) dialog
					.findViewById(R.id.rlMainConfirmation);
			TextView txtHeader = (TextView) dialog
					.findViewById(R.id.txtHeaderAlert);
			TextView txtMessage = (TextView) dialog
					.findViewById(R.id.txtMessage);
			TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);
			TextView txtYes = (TextView) dialog.findViewById(R.id.txtYes);
			dialog.show();
			txtHeader.setText(getString(R.string.app_name));
			txtMessage.setText(getString(R.string.would_you_save_contact));

			// Tapping the dimmed background closes the dialog without saving, the same as No.
			rlMainUpgrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			txtNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			txtYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The message and type were captured when the dialog was built, so the save
					// uses the exact NDEF message that was confirmed.
					saveContactFromMessage(message, mType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(getClass().getSimpleName(), e);
			Logger.logError(getClass().getSimpleName(), String.valueOf(e));

		}
	}

	/**
	 * Show profile dialog.
	 */
	private void showProfileDialog() {
		try {
			// A new dialog is built on every call. The checked states set below live only in its
			// views and are not read anywhere else in this class.
			final Dialog dialog = new Dialog(Home.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.profile_dialog);
			dialog.setCancelable(true);

			final CheckedTextView personalCheck = (CheckedTextView) dialog
					.findViewById(R.id.ctPersonal);
			final CheckedTextView businessCheck = (CheckedTextView) dialog
					.findViewById(R.id.ctBusiness);
			final CheckedTextView partyCheck = (CheckedTextView) dialog
					.findViewById(R.id.ctParty);
			ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

			// Each choice closes the dialog first, then makes its row the only checked one.
			// Choosing personal does nothing else.
			personalCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();

					if (!personalCheck.isChecked()) {

						personalCheck.setChecked(true);
						businessCheck.setChecked(false);
						partyCheck.setChecked(false);
					}

				}
			});

			businessCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();

					if (!businessCheck.isChecked()) {
						businessCheck.setChecked(true);
						personalCheck.setChecked(false);
						partyCheck.setChecked(false);
					}

					// Business profile is only available in the full version
					showUpgradeOrExitDialog(1);

				}
			});

			partyCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();

					if (!partyCheck.isChecked()) {

						partyCheck.setChecked(true);
						personalCheck.setChecked(false);
						businessCheck.setChecked(false);

					}
					// Party profile is only available in the full version
					showUpgradeOrExitDialog(1);

				}
			});

			imgClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(getClass().getSimpleName(), e);
			Logger.logError(getClass().getSimpleName(), String.valueOf(e));
		}
	}

	/**
	 * Setup nfc intents.
	 */
	private void setupNfcIntents() {

		// Returns null when the device has no NFC adapter; callers check for this before use.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Request code 0 and flags 0. SINGLE_TOP sends the dispatched tag to the running instance
		// instead of stacking a new Home.
		pendingIntent = PendingIntent
				.getActivity(
						this,
						0,
						new Intent(this, getClass())
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter ndefDetected = new IntentFilter(
				NfcAdapter.ACTION_NDEF_DISCOVERED);

		// "text/plain" is well formed, so the empty catch is not reached with this literal.
		try {
			ndefDetected.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
		}

		ndefFilters = new IntentFilter[] { ndefDetected, };

		techFilters = new IntentFilter[] { new IntentFilter(
				NfcAdapter.ACTION_TAG_DISCOVERED), };

	}

	/**
	 * Creates the ndef message.
	 *
	 * @return the ndef message
	 */
	private NdefMessage createNdefMessage() {
		// Every field is read from preferences, with "" as the default, so a missing setting
		// becomes an empty payload and the message always has ten records. The array order defines
		// the record indices that handleNdefMessage and saveContactFromMessage read for type "1".
		byte[] packageArray = getPackageName().getBytes();
		// Record 1 always carries AppConstants.modeOne as a decimal string, so this device always
		// sends the same profile type.
		byte[] profileType = String.valueOf(AppConstants.modeOne).getBytes();
		byte[] barrayName = PreferenceHelper.readString(this,
				AppConstants.nameKey, "").getBytes();
		byte[] barrayMobile = PreferenceHelper.readString(this,
				AppConstants.mobileNumberKey, "").getBytes();
		byte[] barrayHome = PreferenceHelper.readString(this,
				AppConstants.homeNumberKey, "").getBytes();
		byte[] barraySkype = PreferenceHelper.readString(this,
				AppConstants.skypeKey, "").getBytes();
		byte[] barrayAddress = PreferenceHelper.readString(this,
				AppConstants.homeAddressKey, "").getBytes();
		byte[] barrayBirth = PreferenceHelper.readString(this,
				AppConstants.birthdayKey, "").getBytes();
		byte[] barrayEmail = PreferenceHelper.readString(this,
				AppConstants.emailAddressKey, "").getBytes();
		byte[] barrayComment = PreferenceHelper.readString(this,
				AppConstants.privateCommentKey, "").getBytes();

		// Each record uses TNF_MIME_MEDIA with type text/plain and an empty id, so it matches the
		// ndefFilters used by the receiving side.
		NdefRecord appPackage = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[0], packageArray);

		NdefRecord appType = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[0], profileType);

		NdefRecord appName = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[0], barrayName);

		NdefRecord appMobile = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[0], barrayMobile);

		NdefRecord appHome = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[0], barrayHome);

		NdefRecord appSkype = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[0], barraySkype);

		NdefRecord appAddress = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[0], barrayAddress);

		NdefRecord appBirth = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[0], barrayBirth);

		NdefRecord appEmail = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[0], barrayEmail);

		NdefRecord appComment = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[0], barrayComment);

		return new NdefMessage(new NdefRecord[] { appPackage, appType, appName,
				appMobile, appHome, appSkype, appAddress, appBirth, appEmail, appComment });
	}

	/**
	 * Check nfc state.
	 *
	 * @return 0 no NFC hardware, 1 Android Beam not supported, 2 NFC
	 *         disabled, 3 Android Beam disabled, 4 ready
	 */
	private int checkNfcState() {
		// The checks run in order and the first failure wins. Example: NFC hardware present, API
		// 16 or higher, adapter off: returns 2 and shows the "please enable" dialog.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
			nfcState = 0;
			// A status dialog is only opened when none is showing, so calling onResume again does
			// not stack copies. The dialog's buttons set nfcDialog back to null.
			if (nfcDialog == null)
				showNfcStatusDialog(nfcState);

		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			nfcState = 1;
			if (nfcDialog == null)
				showNfcStatusDialog(nfcState);
		} else {
			NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if (!nfcAdapter.isEnabled()) {
				nfcState = 2;
				if (nfcDialog == null)
					showNfcStatusDialog(nfcState);
			} else if (!nfcAdapter.isNdefPushEnabled()) {
				nfcState = 3;
				if (nfcDialog == null)
					showNfcStatusDialog(nfcState);
			} else {
				// State 4 means both NFC and Android Beam are on, and no dialog is shown.
				nfcState = 4;
			}
		}
		return nfcState;
	}

	/**
	 * Vibrate device.
	 */
	private void vibrateDevice() {
		Logger.logInfo("Vibrate", "vibrate");
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Vibrates for 1000 milliseconds as feedback that a tag was received.
		vibrator.vibrate(1000);
	}

	/**
	 * Start nfc exchange.
	 */
	public void startNfcExchange() {

		// The message is rebuilt from preferences on every call, so profile edits made on another
		// screen are sent after the next onResume. Passing null tech lists means dispatch uses
		// ndefFilters alone.
		nfcAdapter.enableForegroundNdefPush(Home.this, createNdefMessage());
		nfcAdapter.enableForegroundDispatch(Home.this, pendingIntent,
				ndefFilters, null);
		Logger.logInfo("Home" ,
				"10 - enableNdefExchangeMode -"
						+ PreferenceHelper.readInt(this,
								AppConstants.sharedProfileKey, 0));
		setExchangeIcon(1);
	}

	/**
	 * Show upgrade or exit dialog.
	 *
	 * @param action
	 *            1 to offer the upgrade, anything else to confirm exit
	 */
	public void showUpgradeOrExitDialog(final int action) {
		try {
			// Kept in a field rather than a local variable, so onStop can close it. Each call
			// replaces the previous reference.
			upgradeDialog = new Dialog(Home.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			upgradeDialog.setContentView(R.layout.confirmation_dialog);
			upgradeDialog.setCancelable(false);
			RelativeLayout rlMainUpgrade = (RelativeLayout) upgradeDialog
					.findViewById(R.id.rlMainConfirmation);
			TextView txtHeader = (TextView) upgradeDialog
					.findViewById(R.id.txtHeaderAlert);
			TextView txtMessage = (TextView) upgradeDialog
					.findViewById(R.id.txtMessage);
			TextView txtNo = (TextView) upgradeDialog.findViewById(R.id.txtNo);
			TextView txtYes = (TextView) upgradeDialog.findViewById(R.id.txtYes);

			txtHeader.setText(getString(R.string.app_name));
			// Action 1 offers the full app; any other value asks to confirm exit. Both use the
			// same dialog layout and Yes/No labels.
			if (action == 1) {
				txtMessage.setText(getString(R.string.upgrade_app));
			} else {
				txtMessage.setText(getString(R.string.exit_app_message));
			}
			txtYes.setText(getString(R.string.yes));
			txtNo.setText(getString(R.string.no));

			rlMainUpgrade.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					upgradeDialog.dismiss();
				}
			});

			txtNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					upgradeDialog.dismiss();
				}
			});

			txtYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					upgradeDialog.dismiss();
					if (action == 1) {
						try {
							// Tries the store app's market: scheme first. If no activity handles
							// it, the ActivityNotFoundException falls back to the web listing for
							// the same appId.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=" + appId)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ appId)));
						}
					} else {
						finish();
					}
				}
			});

			upgradeDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("" + this.getClass(), e);
			Logger.logError(getClass().getSimpleName(), String.valueOf(e));

		}
	}

	/**
	 * Gets the ndef messages.
	 *
	 * @param intent
	 *            the intent
	 * @return the ndef messages
	 */
	NdefMessage[] getNdefMessages(Intent intent) {
		// Returns null for any action other than TAG or NDEF discovered. Otherwise it returns at
		// least one message, so callers need to check only for null.
		String action = intent.getAction();
		Logger.logInfo("Home" , "6.1 - action ==>" + action);
		NdefMessage[] msgs = null;
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			Parcelable[] rawMsgs = intent
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

			if (rawMsgs != null) {
				msgs = new NdefMessage[rawMsgs.length];
				for (int i = 0; i < rawMsgs.length; i++) {
					// Each Parcelable in EXTRA_NDEF_MESSAGES is cast to NdefMessage one element at
					// a time, because the extra comes back as a Parcelable[].
					msgs[i] = (NdefMessage) rawMsgs[i];
				}
			} else {
				// With no messages attached, one message holding a single empty TNF_UNKNOWN record
				// is returned. It has fewer than ten records, so handleNdefMessage skips it.
				byte[] empty = new byte[] {};
				NdefRecord record = new NdefRecord(
						NdefRecord.TNF_UNKNOWN, empty, empty, empty);
				NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
				msgs = new NdefMessage[] { msg };
			}
		} else {
			Logger.logInfo("Home" , "Unknown intent.");
		}
		return msgs;
	}

	/**
	 * Stop nfc exchange.
	 */
	public void stopNfcExchange() {
		// Undoes both registrations made in startNfcExchange.
		nfcAdapter.disableForegroundNdefPush(Home.this);
		nfcAdapter.disableForegroundDispatch(Home.this);
	}

	/**
	 * Show nfc status dialog.
	 *
	 * @param curState
	 *            the cur state
	 */
	public void showNfcStatusDialog(final int curState) {
		try {
			// Non-cancelable on purpose: only the buttons close it, and both set nfcDialog to null
			// so checkNfcState can show it again.
			nfcDialog = new Dialog(Home.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			nfcDialog.setContentView(R.layout.confirmation_dialog);
			nfcDialog.setCancelable(false);
			LinearLayout llSeparator = (LinearLayout) nfcDialog
					.findViewById(R.id.llSeperator);
			TextView txtMessage = (TextView) nfcDialog
					.findViewById(R.id.txtMessage);
			TextView txtNo = (TextView) nfcDialog.findViewById(R.id.txtNo);
			TextView txtYes = (TextView) nfcDialog.findViewById(R.id.txtYes);

			// State 0 cannot be resolved in settings, so the Yes button and its separator are
			// hidden and No is relabeled OK. States 1 to 3 keep the layout's default button
			// labels.
			if (curState == 0) {
				txtMessage
						.setText(getString(R.string.nfc_device_does_not_nfc_hardware));
				llSeparator.setVisibility(View.GONE);

				txtYes.setVisibility(View.GONE);
				txtNo.setText(getString(R.string.ok));
			} else if (curState == 1) {
				txtMessage
						.setText(getString(R.string.nfc_android_beam_not_supported));
			} else if (curState == 2) {
				txtMessage.setText(getString(R.string.nfc_plz_enable));
			} else if (curState == 3) {
				txtMessage.setText(getString(R.string.nfc_enable_android_beam));
			}

			nfcDialog.show();

			txtNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					nfcDialog.dismiss();
					nfcDialog = null;
				}
			});

			txtYes.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("InlinedApi")
				@Override
				public void onClick(View view) {
					nfcDialog.dismiss();
					nfcDialog = null;
					// Yes opens the matching settings screen only for states 2 and 3. For state 1
					// it just closes the dialog.
					if (curState == 2) {
						startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
					} else if (curState == 3) {
						startActivity(new Intent(
								Settings.ACTION_NFCSHARING_SETTINGS));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("" + this.getClass(), e);
			Logger.logError(getClass().getSimpleName(), String.valueOf(e));

		}
	}

	/**
	 * Sets the exchange icon.
	 *
	 * @param flag
	 *            the new exchange icon
	 */
	public void setExchangeIcon(int flag) {

		// 1 is blue for idle or ready, 2 is green for a stored contact, 3 is red for a failed
		// save. Any other value leaves the icon unchanged.
		if (flag == 1) {
			exchangeImage.setImageResource(R.drawable.ic_exchange_blue);

		} else if (flag == 2) {
			exchangeImage.setImageResource(R.drawable.ic_exchange_green);

		} else if (flag == 3) {
			exchangeImage.setImageResource(R.drawable.ic_exchange_red);

		}

	}

	@Override
	public void onBackPressed() {
		// The back key does not finish at once; it opens the exit confirmation, whose Yes calls
		// finish().
		showUpgradeOrExitDialog(0);
	}

	/*
	 * Method onCreate(Bundle savedInstanceState) (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are found here, before onResume can call setExchangeIcon, which needs
		// exchangeImage.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		header = (Header) findViewById(R.id.headerMain);

		exitText = (TextView) findViewById(R.id.txtExit);
		blogText = (TextView) findViewById(R.id.txtBlog);
		websiteText = (TextView) findViewById(R.id.txtWebsite);
		profileText = (TextView) findViewById(R.id.txtProfile);
		contactsText = (TextView) findViewById(R.id.txtContacts);
		profileTypeImage = (ImageView) findViewById(R.id.imgProfileType);
		exchangeImage = (ImageView) findViewById(R.id.imgZAPExchange);

		header.title.setText(getString(R.string.home));
		header.menuIcon.setVisibility(View.VISIBLE);
		header.menuIcon.setImageResource(R.drawable.ic_flag_english_white);

		// Must run before startNfcExchange in onResume, which uses nfcAdapter, pendingIntent and
		// ndefFilters.
		setupNfcIntents();

		header.menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent languageIntent = new Intent(Home.this,
						SelectLanguage.class);
				// FROM_SCREEN 1 tells SelectLanguage that it was opened from this screen.
				languageIntent.putExtra("FROM_SCREEN", 1);
				startActivity(languageIntent);
			}
		});

		exitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		blogText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(AppConstants.testimonialUrl));
				startActivity(i);
			}
		});

		websiteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(AppConstants.techSiteUrl));
				startActivity(i);
			}
		});

		profileText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent profileIntent = new Intent(Home.this, Profile.class);
				// PROFILE_SET_UP 1 is passed to Profile with this launch.
				profileIntent.putExtra("PROFILE_SET_UP", 1);
				startActivity(profileIntent);
			}
		});

		contactsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent contactIntent = new Intent(Home.this, Contact.class);
				startActivity(contactIntent);
			}
		});

		profileTypeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showProfileDialog();
			}
		});
	}

	/*
	 * Method onNewIntent(Intent intent) (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Reached through the SINGLE_TOP pending intent while foreground dispatch is on.
		Logger.logInfo("Home" , "6.0 - onNewIntent - " + intent);
		if (!ignoreIntents) {
			// Only NDEF_DISCOVERED is handled. The device vibrates once the first message has been
			// processed, whether or not a save was offered.
			if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
				NdefMessage[] msgs = getNdefMessages(intent);
				if (msgs != null) {
					handleNdefMessage(msgs[0]);
					Logger.logInfo("Home" , "6 - onNewIntent - " + msgs[0]);
					vibrateDevice();

				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both null and disabled adapters skip the teardown.
		if (nfcAdapter != null) {
			if (nfcAdapter.isEnabled()) {
				stopNfcExchange();
			}
		}
	}

	/*
	 * Method onResume() (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			// Failures in the NFC checks are logged here, so onResume still goes on to start the
			// exchange.
			checkNfcState();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(getClass().getSimpleName(), e);
			Logger.logError(getClass().getSimpleName(), String.valueOf(e));
		}

		Intent intent = getIntent();
		String action = intent.getAction();
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

		}

		// Starts pushing and listening whenever an adapter exists, whatever state checkNfcState
		// returned.
		if (nfcAdapter != null)
			startNfcExchange();

	}

	/*
	 * Method onStop() (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Closes the upgrade or exit dialog when the activity stops, so it is not left attached to
		// a window that is no longer visible.
		if (upgradeDialog != null && upgradeDialog.isShowing()) {
			upgradeDialog.dismiss();
		}
	}
}
