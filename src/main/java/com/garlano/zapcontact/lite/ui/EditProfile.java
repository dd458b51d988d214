/*
 * Shows one contact's private profile for viewing and editing, taken from a serialized contact
 * list and an index passed in the launching intent. onCreate binds the fields, fills them from the
 * chosen contact, and wires the buttons to dialogs for dialing, texting, mailing, deleting,
 * choosing a birthday and choosing a picture. A picture from the camera or the gallery comes back
 * through onActivityResult and is decoded, scaled down and turned upright by decodeSampledBitmap.
 * Its file path is left in the shared AppConstants.lastName, which the save handler stores as the
 * photo path. Saving and deleting go through ContactStore and report the returned status in a
 * toast, while back navigation clears the shared picture state.
 */
package com.garlano.zapcontact.lite.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.database.ContactStore;
import com.garlano.zapcontact.lite.database.DatabaseHelper;
import com.garlano.zapcontact.lite.model.Contact;
import com.garlano.zapcontact.lite.uc.Header;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.DatabaseSetup;
import com.garlano.zapcontact.lite.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Edit Profile layout of the application to set/edit personal and private profiles
 */
public class EditProfile extends FragmentActivity {
	public Header headerView;
	private Activity activity;
	private TextView cameraButton;
	private TextView homeButton;
	private TextView saveButton;
	private TextView clearButton;
	private TextView moveButton;
	private TextView deleteButton;
	private TextView connectButton;
	private EditText nameInput;
	private EditText mobileInput;
	private EditText homeNumberInput;
	private EditText skypeInput;
	private EditText homeAddressInput;
	private EditText birthdayInput;
	private EditText emailInput;
	private EditText commentInput;
	private ImageView profileImage;
	private LinearLayout privateLayout;
	private InputMethodManager inputMethodManager;

	/**
	 * Last decoded camera or gallery picture, kept so it can be shown and compressed to PNG in
	 * onActivityResult.
	 */
	private Bitmap profileBitmap = null;
	private String picturePath = "";
	/**
	 * Base64 text of the PNG bytes of the last picture, filled next to AppConstants.cachedBytes
	 * each time a picture is decoded.
	 */
	private String encodedPicture = "";
	/**
	 * Contact list received from the launching intent; position picks the contact shown, and every
	 * handler that reads it first checks it is non-null and non-empty.
	 */
	private ArrayList<Contact> contacts = null;
	/**
	 * profileType starts at 1 but onCreate overwrites it with the PROFILE_TYPE extra, which
	 * defaults to 0, and it is passed as text to deleteContact.
	 */
	private int position = 0, profileType = 1;
	private String currentMobile = "", defaultText = "";

	/**
	 * Request code for the gallery pick; the camera uses the literal 1000, and onActivityResult
	 * tells the two apart by these values.
	 */
	private static final int GALLERY_REQUEST = 1400;
	/**
	 * Date the picker opens on, reset to today each time the picker is shown and overwritten by
	 * the date the user sets.
	 */
	private int selectedYear, selectedMonth, selectedDay;
	private String birthdayText;
	/**
	 * Held in a field so onStop can dismiss it if it is still showing.
	 */
	private Dialog upgradeDialog;
	private DatePickerDialog datePickerDialog;

	/**
	 * Positive degrees turn clockwise on screen, and passing true for filtering smooths the
	 * resampled pixels; a 90 or 270 turn swaps width and height, so a 4000x3000 bitmap comes back
	 * as 3000x4000.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix mat = new Matrix();
		mat.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
	}

	/**
	 * This method is used to rotate the images in correct orientation(portrait)
	 */
	private static Bitmap correctOrientation(Bitmap b, String path) throws IOException {
		ExifInterface exif = new ExifInterface(path);
		// A missing tag reads as normal. Flipped or transposed orientations fall through and
		// the bitmap is returned unrotated.
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		// A failed decode (null bitmap) has nothing to turn.
		if (b == null) {
			return null;
		}
		// Example: a photo whose tag reads ROTATE_90 is turned 90 degrees clockwise, so a sideways
		// 4000x3000 shot becomes an upright 3000x4000 bitmap.
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return rotateBitmap(b, 90);
			case ExifInterface.ORIENTATION_ROTATE_180:
				return rotateBitmap(b, 180);
			case ExifInterface.ORIENTATION_ROTATE_270:
				return rotateBitmap(b, 270);
		}
		// Normal, undefined and mirrored tags hand back the same bitmap object, not a copy.
		return b;
	}

	/**
	 * Decode the picture scaled down to the requested size and rotated upright
	 */
	public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) throws IOException {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass fills only outWidth and outHeight without allocating pixels, so the sample
		// size can be chosen before any large image is loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		final int height = options.outHeight;
		final int width = options.outWidth;
		// RGB_565 stores two bytes per pixel with no alpha channel, half the memory of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		int inSampleSize = 1;
		// Height sets the first factor; example: a 3000x4000 photo asked for at 1024x1024 gives
		// round(4000/1024) = round(3.91) = 4.
		if (height > reqHeight) {
			inSampleSize = Math.round((float) height / (float) reqHeight);
		}
		int expectedWidth = width / inSampleSize;
		// Width is checked against the factor already chosen; the 3000x4000 example gives 3000/4 =
		// 750, within 1024, so 4 stays. A 5000x2000 image gives 2 from height, then 2500 > 1024,
		// so round(5000/1024) = 5. This step can only raise the factor, because it runs only when
		// the width ratio already exceeds it.
		if (expectedWidth > reqWidth) {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}
		// The decoder applies this as a power of two rounded down, so 5 decodes like 4 and 3 like
		// 2.
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		// Second pass decodes the real pixels; it yields null if the file cannot be decoded, and
		// that null is passed through by correctOrientation.
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
		return correctOrientation(bitmap, pathName);
	}

	// Clear the EditText fields
	private void clearFields(ViewGroup vg) {
		ViewGroup vg2;
		EditText editText;
		// Each direct child of vg must be a ViewGroup, because the cast below throws
		// ClassCastException for a plain view.
		for (int i = 0; i < vg.getChildCount(); i++) {
			vg2 = (ViewGroup) vg.getChildAt(i);
			// Only the first child of each row is looked at, so an input placed anywhere else in a
			// row is left untouched.
			View view = vg2.getChildAt(0);
			if (view instanceof EditText) {
				editText = (EditText) view;
				editText.setText("");
			}
		}
	}

	// Enable/disable the EditText fields
	private void setFieldsEnabled(ViewGroup vg, boolean status) {
		ViewGroup vg2;
		EditText editText;
		TextView textView;
		for (int i = 0; i < vg.getChildCount(); i++) {
			vg2 = (ViewGroup) vg.getChildAt(i);
			View view = vg2.getChildAt(0);
			// EditText is a subclass of TextView, so it has to be tested first for the two
			// branches to tell the types apart.
			if (view instanceof EditText) {
				editText = (EditText) view;
				editText.setEnabled(status);
			} else if (view instanceof TextView) {
				textView = (TextView) view;
				textView.setEnabled(status);
			}
		}
	}

	/**
	 * Date picker dialog to select the Birthday
	 */
	private void showDatePicker() {
		try {
			// The picker always opens on today's date, not on the birthday already in the field.
			final Calendar calendar = Calendar.getInstance();
			selectedYear = calendar.get(Calendar.YEAR);
			selectedMonth = calendar.get(Calendar.MONTH);
			selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
			datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
					Calendar cal = Calendar.getInstance();
					// Months are zero-based as in Calendar, so monthOfYear 4 means May.
					cal.set(year, monthOfYear, dayOfMonth);
					Logger.debug("Selected Actual date ===>", year + "::" + monthOfYear + "::" + dayOfMonth);
					// select date from scrolling dialog...
					selectedYear = year;
					selectedMonth = monthOfYear;
					selectedDay = dayOfMonth;
					// Bind selected date to TextView...
					SimpleDateFormat sf1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
					// Example: year 1990, month 4, day 7 gives "May 07, 1990"; Locale.US keeps the
					// month names in English whatever the device language.
					birthdayText = sf1.format(cal.getTime());
					try {
						// The listener runs later, when a date is set, so the field is checked
						// again before writing into it.
						if (birthdayInput != null) {
							birthdayInput.setText(birthdayText);
						}
						Logger.debug("Selected Date ===>", birthdayText);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, selectedYear, selectedMonth, selectedDay);
			// Allowed range: January 1, 1940 up to today
			datePickerDialog.setYearRange(1940, selectedYear);
			// The string resource serves as the fragment tag under which the support fragment
			// manager adds the picker.
			datePickerDialog.show(getSupportFragmentManager(), getString(R.string.select_date));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(getClass().getSimpleName(), e.getMessage());
			Logger.error(getClass().getSimpleName(), "" + e);
		}
	}

	/**
	 * Show different options for contact
	 */
	private void showContactDialog() {
		try {
			// The translucent, title-less theme lets the custom connect_dialog layout draw its own
			// frame over the screen.
			final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.connect_dialog);
			dialog.setCancelable(true);

			TextView phoneText = (TextView) dialog.findViewById(R.id.txtPhone);
			TextView smsText = (TextView) dialog.findViewById(R.id.txtSMS);
			TextView emailText = (TextView) dialog.findViewById(R.id.txtEmail);
			TextView skypeText = (TextView) dialog.findViewById(R.id.txtSkype);

			// On click of any item in the dialog
			phoneText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only an exactly empty field counts as missing; text made of spaces is passed
					// on to the dialer as it is.
					if (!mobileInput.getText().toString().equals("")) {
						try {
							// Open telephony dialer with the mobile number
							Uri uri = Uri.parse("tel:" + mobileInput.getText().toString());
							// ACTION_DIAL opens the dialer with the number filled in but does not
							// place the call, so no call permission is needed.
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(intent);
						} catch (Exception e) {
							// Reached when no app handles the dial intent, since startActivity
							// then throws ActivityNotFoundException.
							Toast.makeText(activity, getString(R.string.call_function_not_available), Toast.LENGTH_SHORT).show();
						}
					} else {
						// Show the toast message if no mobile number is found
						Toast.makeText(activity, getString(R.string.mobile_not_found), Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Open the SMS application on click of SMS menu item
			smsText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mobileInput.getText().toString().equals("")) {
						// From KitKat on the intent is sent straight to the default messaging app
						// when one is set; older releases take the branch that uses the mms-sms
						// content type.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
							Uri uri = Uri.parse("smsto:" + mobileInput.getText().toString());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							// An empty sms_body opens the compose screen with no text in it.
							intent.putExtra("sms_body", "");
							if (defaultSmsPackageName != null) // Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
							{
								intent.setPackage(defaultSmsPackageName);
							}
							// Without a messaging app the intent is not started and nothing is shown.
							if (intent.resolveActivity(getPackageManager()) != null)
								startActivity(intent);
						} else {
							// Before KitKat the number goes in the "address" extra, because this
							// intent carries no smsto data URI.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setType("vnd.android-dir/mms-sms");
							intent.putExtra("address", "" + mobileInput.getText().toString());
							intent.putExtra("sms_body", "");
							if (intent.resolveActivity(getPackageManager()) != null)
								startActivity(intent);
						}
					}
					else {
						// Show the toast message if no mobile number is found
						Toast.makeText(activity, getString(R.string.mobile_not_found), Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Open the Email application on click of Email menu item
			emailText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Send the intent with the extra values
					if (!emailInput.getText().toString().trim().equals("")) {
						// The address is trimmed both for the check and in the mailto URI, unlike
						// the phone number above.
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailInput.getText().toString().trim()));
						intent.putExtra(Intent.EXTRA_SUBJECT, "");
						// Without a mail app the intent is not started and nothing is shown to the
						// user.
						if (intent.resolveActivity(getPackageManager()) != null) {
							startActivity(intent);
						}
					} else {
						// Show the toast message if no email address is found
						Toast.makeText(activity, getString(R.string.email_not_found), Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Close the dialog on click of Skype menu item
			skypeText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.exception(getClass().getSimpleName(), e);
			Logger.error(getClass().getSimpleName(), "" + e);
		}
	}

	/**
	 * Show the dialog to delete profile
	 */
	private void showDeleteConfirmation() {
		try {
			final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.confirmation_dialog);
			dialog.setCancelable(true);

			TextView messageText = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView noText = (TextView) dialog.findViewById(R.id.txtNo);
			TextView yesText = (TextView) dialog.findViewById(R.id.txtYes);

			// On click to Yes to clear the data
			yesText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The deletion needs a selected contact; without one only a toast is shown and
					// the dialog is already closed.
					if (contacts != null && contacts.size() > 0) {
						// The row to delete is matched on the private name and mobile columns
						// using the selected contact's values, together with this screen's
						// profileType and the contact's isUser flag, both passed as text.
						long status = new ContactStore(activity)
								.deleteContact(DatabaseHelper.privateNameColumn, DatabaseHelper.privateMobileColumn, contacts.get(position).privateName, contacts.get(position).privateMobileNumber, "" + profileType, "" + contacts.get(position).isUser);
						// Only a status of exactly 1 counts as success and closes the screen;
						// every other value shows the failure toast.
						if (status == 1) {
							finish();
						} else {
							Toast.makeText(activity, getString(R.string.failed_clear_data), Toast.LENGTH_SHORT).show();
						}
					} else {
						// Show message if no contact is found
						Toast.makeText(activity, getString(R.string.no_contact_found), Toast.LENGTH_SHORT).show();
					}
				}
			});

			// On click to No to exit from dialog
			noText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Set the text on the dialog
			messageText.setText(getString(R.string.are_you_sure_delete));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.exception(getClass().getSimpleName(), e);
			Logger.error(getClass().getSimpleName(), "" + e);
		}
	}

	// Show a menu to choose the picture from camera/gallery for the contact
	private void showPictureChooser() {
		// Choices are told apart below by comparing their localized labels, so each of the three
		// labels must be a different string.
		final CharSequence[] options = { getString(R.string.take_photo), getString(R.string.choose_from_library), getString(R.string.cancel) };
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.select_image));
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals(getString(R.string.take_photo))) {
					// The file name is built from the current time in milliseconds and kept in
					// shared state, so onActivityResult can find the same file after the camera
					// returns.
					AppConstants.lastValue = System.currentTimeMillis() + ".jpg";
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera app write the full-size picture to this file
					// instead of returning a thumbnail in the result.
					cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConstants.imageDirectory + File.separator + AppConstants.lastValue)));
					// 1000 is the request code onActivityResult checks for camera results.
					startActivityForResult(cameraIntent, 1000);
				} else if (options[item].equals(getString(R.string.choose_from_library))) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					photoPickerIntent.setType("image/*");
					// Wrapping in a chooser lets the user pick the gallery app each time; the
					// result arrives under GALLERY_REQUEST.
					startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_image)), GALLERY_REQUEST);
				} else if (options[item].equals(getString(R.string.cancel))) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * This method is used to get picture path from gallery
	 */
	public String getPathFromUri(Uri uri) {
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor;
		// loadInBackground is called directly here, so the query runs synchronously on the calling
		// thread rather than through a loader callback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			CursorLoader loader = new CursorLoader(activity, uri, projection, null, null, null);
			cursor = loader.loadInBackground();
		}
		else {
			cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		}
		if (cursor != null) {
			// getColumnIndexOrThrow throws IllegalArgumentException when the provider does not
			// return the DATA column.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Only the first row is read, since a single picked image URI yields at most one row.
			cursor.moveToFirst();
			path = cursor.getString(column_index);
			cursor.close();
		}
		return path;
	}

	// Dialog message for the upgrade
	public void showUpgradeDialog() {
		try {
			upgradeDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			upgradeDialog.setContentView(R.layout.confirmation_dialog);
			// Back does not close this dialog, but a tap on its outer layout or on No does.
			upgradeDialog.setCancelable(false);

			RelativeLayout mainLayout = (RelativeLayout) upgradeDialog.findViewById(R.id.rlMainConfirmation);
			TextView headerText = (TextView) upgradeDialog.findViewById(R.id.txtHeaderAlert);
			TextView messageText = (TextView) upgradeDialog.findViewById(R.id.txtMessage);
			TextView noText = (TextView) upgradeDialog.findViewById(R.id.txtNo);
			TextView yesText = (TextView) upgradeDialog.findViewById(R.id.txtYes);

			headerText.setText(getString(R.string.app_name));
			messageText.setText(getString(R.string.upgrade_app));
			yesText.setText(getString(R.string.yes));
			noText.setText(getString(R.string.no));

			// On click event for dialog
			mainLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					upgradeDialog.dismiss();
				}
			});

			// Exit the dialog on No click
			noText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					upgradeDialog.dismiss();
				}
			});
			// Open the play store to download upgrade app
			yesText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					upgradeDialog.dismiss();
					try {
						// The store app is tried first; if no app handles that URI, startActivity
						// throws ActivityNotFoundException and the web page is opened instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garlano.zapcontact")));
					} catch (ActivityNotFoundException ac) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.garlano.zapcontact")));
					}
				}
			});
			upgradeDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.exception(String.valueOf(getClass()), e);
			Logger.error(getClass().getSimpleName(), "" + e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera branch does not look at resultCode; a cancelled capture leaves no readable
		// file, the decode yields null, and the method returns early.
		if (requestCode == 1000) {
			try {
				// Makes sure the app's directories exist before the file in the image directory is
				// read.
				DatabaseSetup.createDirectories();
				// The path is rebuilt from AppConstants.lastValue, which showPictureChooser set
				// just before launching the camera.
				File file = new File(AppConstants.imageDirectory + File.separator + AppConstants.lastValue);
				profileBitmap = decodeSampledBitmap(file.getPath(), 1024, 1024);
				// No picture was taken, e.g. the camera was cancelled
				if (profileBitmap == null) {
					return;
				}
				profileImage.setImageBitmap(profileBitmap);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless and ignores the quality value, so the 100 has no effect on the
				// bytes produced.
				profileBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				// The bytes are shared through AppConstants so other screens can read them;
				// onBackPressed and the clear button reset them to null.
				AppConstants.cachedBytes = stream.toByteArray();
				encodedPicture = Base64.encodeToString(AppConstants.cachedBytes, Base64.DEFAULT);
				// The save handler stores this path as the photo path, so a taken picture is kept
				// only once the profile is saved.
				AppConstants.lastName = file.getPath();
				Logger.debug("::::: Camera picture  path ::::", AppConstants.lastName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCode == GALLERY_REQUEST) {
			try {
				DatabaseSetup.createDirectories();
				// If data is null, getData throws a NullPointerException that the outer catch
				// logs, and nothing else happens.
				picturePath = getPathFromUri(data.getData());
				// The path is stored even when it is null, which replaces the path taken from the
				// contact in onCreate.
				AppConstants.lastName = picturePath;
				Logger.debug("::::: Gallery picture  path ::::", picturePath);
				if (picturePath != null) {
					// The orientation values read here are only logged; the actual turn happens
					// inside decodeSampledBitmap.
					ExifInterface exif = new ExifInterface(picturePath);
					Logger.debug("::::: Gallery picture  orientation ::::", "" + exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
					Logger.debug("::::: Gallery picture  orientation 90 ::::", ExifInterface.ORIENTATION_ROTATE_90 + "");
					Logger.debug("::::: Gallery picture  orientation 180 ::::", ExifInterface.ORIENTATION_ROTATE_180 + "");
					Logger.debug("::::: Gallery picture  orientation 270 ::::", ExifInterface.ORIENTATION_ROTATE_270 + "");
					try {
						profileBitmap = decodeSampledBitmap(picturePath, 1024, 1024);
						profileImage.setImageBitmap(profileBitmap);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						profileBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
						AppConstants.cachedBytes = stream.toByteArray();
						encodedPicture = Base64.encodeToString(AppConstants.cachedBytes, Base64.DEFAULT);
					} catch (OutOfMemoryError e) {
						Toast.makeText(activity, getString(R.string.picture_not_taken), Toast.LENGTH_LONG).show();
					}
				}
				// Called only on the gallery path, after the picture has been handled.
				super.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug(getClass().getSimpleName() + ":: GALLARY_REQUEST =======>", "" + e);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			Toast.makeText(activity, getString(R.string.picture_not_taken), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super has finished the activity, so a picture chosen here is not carried over
		// to the next screen.
		AppConstants.cachedBytes = null;
		AppConstants.lastName = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks the keyboard to hide as the screen opens, so it does not pop up over the form.
		inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		activity = this;
		headerView = (Header) findViewById(R.id.headerMain);
		privateLayout = (LinearLayout) findViewById(R.id.llPrivate);
		profileImage = (ImageView) findViewById(R.id.imgProfilePic);
		homeButton = (TextView) findViewById(R.id.txtHome);
		moveButton = (TextView) findViewById(R.id.txtMove);
		connectButton = (TextView) findViewById(R.id.txtConnect);
		cameraButton = (TextView) findViewById(R.id.txtCamera);
		deleteButton = (TextView) findViewById(R.id.txtDelete);
		saveButton = (TextView) findViewById(R.id.txtSave);
		clearButton = (TextView) findViewById(R.id.txtClear);
		nameInput = (EditText) findViewById(R.id.etName);
		mobileInput = (EditText) findViewById(R.id.etMobileNumber);
		homeNumberInput = (EditText) findViewById(R.id.etHomeNumber);
		skypeInput = (EditText) findViewById(R.id.etSkype);
		homeAddressInput = (EditText) findViewById(R.id.etHomeAddress);
		birthdayInput = (EditText) findViewById(R.id.etBirthday);
		emailInput = (EditText) findViewById(R.id.etEmailAddress);
		commentInput = (EditText) findViewById(R.id.etComment);

		Bundle bundle = getIntent().getExtras();
		// The unchecked cast relies on the sender having put an ArrayList of Contact under this
		// key.
		contacts = (ArrayList<Contact>) bundle.getSerializable("ARRAYLIST");
		position = bundle.getInt("POSITION", 0);
		// A missing PROFILE_TYPE extra gives 0, which is the value deleteContact later receives.
		profileType = bundle.getInt("PROFILE_TYPE", 0);
		if (contacts != null && contacts.size() > 0) {
			// A contact with isUser 1 and profileType 1 is shown read-only: the editing buttons
			// are removed and every row in the private layout is disabled.
			if (contacts.get(position).isUser == 1 && contacts.get(position).profileType == 1) {
				cameraButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				saveButton.setVisibility(View.GONE);
				clearButton.setVisibility(View.GONE);
				setFieldsEnabled(privateLayout, false);
			}
			headerView.title.setText(contacts.get(position).privateName);
			nameInput.setText(contacts.get(position).privateName);
			mobileInput.setText(contacts.get(position).privateMobileNumber);
			homeNumberInput.setText(contacts.get(position).privateHomeNumber);
			skypeInput.setText(contacts.get(position).privateSkype);
			homeAddressInput.setText(contacts.get(position).privateHomeAddress);
			birthdayInput.setText(contacts.get(position).privateBirthday);
			emailInput.setText(contacts.get(position).privateEmailAddress);
			commentInput.setText(contacts.get(position).privateComment);
			// Seeding the shared path with the stored photo means a save with no new picture keeps
			// the existing one.
			AppConstants.lastName = contacts.get(position).privatePhotoPath;
			currentMobile = contacts.get(position).privateMobileNumber;
			if (AppConstants.lastName != null && !AppConstants.lastName.equals("")) {
				try {
					// Decoded at 250x250 because only a small preview is needed; a null result or
					// a read error falls back to the default icon.
					if (decodeSampledBitmap(AppConstants.lastName, 250, 250) != null) {
						profileImage.setImageBitmap(decodeSampledBitmap(AppConstants.lastName, 250, 250));
					} else {
						profileImage.setImageResource(R.drawable.ic_personal);
					}
				} catch (IOException e) {
					profileImage.setImageResource(R.drawable.ic_personal);
					e.printStackTrace();
				}
			} else {
				profileImage.setImageResource(R.drawable.ic_personal);
			}
		}

		// Set the date picker dialog
		birthdayInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});

		// Dialog for connect to show more options
		connectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContactDialog();
			}
		});

		// Navigate to main screen
		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP returns to an existing Home instance and drops the screens above it
				// instead of stacking another one.
				Intent intent = new Intent(activity, Home.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		// Show the dialog to upgrade the version
		moveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUpgradeDialog();
			}
		});

		// Pick the image from gallery or camera
		cameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPictureChooser();
			}
		});

		// Delete the contact from the private store
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteConfirmation(); // Dialog with message & Yes or No button.
			}
		});

		// Save the personal/private
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contacts != null && contacts.size() > 0) {
					// Name is checked before mobile, so only the first missing required field is
					// reported and focused.
					if (nameInput.getText().toString().trim().equals("")) {
						nameInput.requestFocus();
						Toast.makeText(activity, getString(R.string.plz_enter_name), Toast.LENGTH_LONG).show();
					} else if (mobileInput.getText().toString().trim().equals("")) {
						Toast.makeText(activity, getString(R.string.plz_enter_mobile_number), Toast.LENGTH_LONG).show();
						nameInput.clearFocus();
						mobileInput.requestFocus();
					} else {
						// The keyboard is hidden and every field loses focus before saving, so no
						// field is still being edited while the values are read.
						inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // Hide softkeyboard
						nameInput.clearFocus();
						mobileInput.clearFocus();
						homeNumberInput.clearFocus();
						skypeInput.clearFocus();
						homeAddressInput.clearFocus();
						birthdayInput.clearFocus();
						emailInput.clearFocus();
						commentInput.clearFocus();
						nameInput.requestFocus();
						// Focus is parked on the name field with its cursor hidden, so nothing
						// looks editable after the save.
						nameInput.setCursorVisible(false);

						Contact contactModel = new Contact();
						// id, profileType and isUser come from the original contact; all the other
						// values come from the trimmed form fields.
						contactModel.id = contacts.get(position).id;
						contactModel.profileType = contacts.get(position).profileType;
						contactModel.isUser = contacts.get(position).isUser;
						contactModel.privateName = nameInput.getText().toString().trim();
						contactModel.privateMobileNumber = mobileInput.getText().toString().trim();
						contactModel.privateHomeNumber = homeNumberInput.getText().toString().trim();
						contactModel.privateSkype = skypeInput.getText().toString().trim();
						contactModel.privateHomeAddress = homeAddressInput.getText().toString().trim();
						contactModel.privateBirthday = birthdayInput.getText().toString().trim();
						contactModel.privateEmailAddress = emailInput.getText().toString().trim();
						contactModel.privateComment = commentInput.getText().toString().trim();
						// Whatever path is in shared state is saved: the new picture, the
						// contact's existing photo, or null after a gallery pick that found no
						// path.
						contactModel.privatePhotoPath = AppConstants.lastName;
						// The save is matched on the private name and mobile columns with the new
						// values, and also receives AppConstants.privateIdKey and the value 3.
						long status = new ContactStore(activity)
								.saveProfile(contactModel, DatabaseHelper.privateNameColumn, DatabaseHelper.privateMobileColumn, contactModel.privateName, contactModel.privateMobileNumber, AppConstants.privateIdKey, 3);
						// Statuses 2, -2 and -1 each show a toast; any other returned value shows
						// nothing.
						if (status == 2) {
							Toast.makeText(activity, getString(R.string.contact_update_success), Toast.LENGTH_SHORT).show();
						} else if (status == -2) {
							Toast.makeText(activity, getString(R.string.mobile_already_exists), Toast.LENGTH_SHORT).show();
						} else if (status == -1) {
							Toast.makeText(activity, getString(R.string.failed_save_contact), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(activity, getString(R.string.no_contact_found), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Clear all the values from the screen
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // Hide softkeyboard
				// Dropping the cached bytes and resetting the picture to the default icon means
				// the image shown matches the emptied form.
				AppConstants.cachedBytes = null;
				profileImage.setImageResource(R.drawable.ic_personal);
				// Only the first child of each row in the private layout is emptied, following
				// clearFields.
				clearFields(privateLayout);
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissing here keeps the upgrade dialog from staying attached to a screen that is no
		// longer visible.
		if (upgradeDialog != null) {
			if (upgradeDialog.isShowing()) {
				upgradeDialog.dismiss();
			}
		}
	}
}
