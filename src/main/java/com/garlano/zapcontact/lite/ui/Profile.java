/*
 * Lets the user keep one private contact profile. onCreate loads the stored record from
 * ContactStore into the form, and the Save and Clear buttons write it back or delete it. The last
 * saved name and mobile number are mirrored in PreferenceHelper, and Save and Clear read those
 * mirrored values to decide whether a profile already exists. The picture path travels through the
 * static AppConstants.lastName: the camera or gallery result sets it, onResume redraws the picture
 * from it, and Save stores it with the contact. Side dialogs handle sharing the details, picking a
 * birthday, choosing a profile type and confirming exit, upgrade or uninstall.
 */
package com.garlano.zapcontact.lite.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.database.ContactStore;
import com.garlano.zapcontact.lite.database.DatabaseHelper;
import com.garlano.zapcontact.lite.model.Contact;
import com.garlano.zapcontact.lite.uc.Header;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.CommonUtils;
import com.garlano.zapcontact.lite.util.DatabaseSetup;
import com.garlano.zapcontact.lite.util.Logger;
import com.garlano.zapcontact.lite.util.NetworkUtils;
import com.garlano.zapcontact.lite.util.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Extends FragmentActivity because the date picker is shown through getSupportFragmentManager().
 * Apart from the static imageSource and the AppConstants statics, which outlive any one instance,
 * its state lives in instance fields.
 */
public class Profile extends FragmentActivity {
    /**
     * Records the source chosen last, 1 for camera and 0 for gallery. Because it is static, every
     * Profile instance shares it.
     */
    private static int imageSource = 0;
    /**
     * The request code that onActivityResult matches for gallery picks. Camera captures use the
     * literal 1000 instead, so the two values must stay distinct.
     */
    private static final int GALLERY_REQUEST = 1400;
    private String logTag = "Profile";
    /**
     * The bitmap last produced from a camera or gallery result, scaled to at most 1024 pixels a
     * side and already turned upright.
     */
    private Bitmap profileBitmap = null;
    /**
     * The file path resolved from the gallery URI. It is null when the media query returns no
     * cursor.
     */
    private String galleryImagePath = "";
    /**
     * Base64 text of the PNG bytes made from the last camera or gallery picture. It stays empty
     * until a picture is picked.
     */
    private String encodedImage = "";
    /**
     * The result of the profile lookup in onCreate. Only its first entry fills the form.
     */
    private ArrayList<Contact> savedContacts = null;
    private InputMethodManager inputMethodManager;

    /**
     * The date parts the picker opens on. showDatePicker and Clear reset them to today, and
     * onDateSet overwrites them with the chosen date, with the month zero-based.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * The chosen birthday formatted for display, as written into birthdayInput.
     */
    private String birthdayText;
    /**
     * Set to this in onCreate. Helpers that use it, such as hasPermission, getRealPathFromUri and
     * the dialogs, need onCreate to have run first.
     */
    private Activity activity;

    private ScrollView scrollView;
    private LinearLayout privateLayout;
    private TextView homeButton, uninstallButton, editButton, shareButton, cameraButton, saveButton, clearButton;
    private EditText nameInput, mobileInput, homeNumberInput, skypeInput, addressInput, birthdayInput, emailInput, commentInput;
    private ImageView profileImage;
    private DatePickerDialog datePicker;
    /**
     * Holds only the most recent confirmation dialog, so that onStop can dismiss it. Each
     * showConfirmationDialog call replaces the reference.
     */
    private Dialog confirmDialog;
    public Header header;

    /**
     * The share callback manager and share dialog, both created in onCreate after the SDK is
     * initialised.
     */
    CallbackManager shareManager;
    ShareDialog shareDialog;

    /**
     * The request code for the camera permission, matched in onRequestPermissionsResult. Any other
     * code, storagePermissionCode included, is passed on to the superclass.
     */
    private final int cameraPermissionCode = 151;
    private final int storagePermissionCode = 152;
    /**
     * Builds a fresh full-screen translucent dialog with three share targets. Each target first
     * dismisses the dialog and then reads the form fields at click time, so edits made before
     * sharing are included even if they were never saved.
     */
    private void showShareDialog(final Activity activity, CallbackManager shareManager) {

        try {
            // initialise custom dialog for share options
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.share_dialog);
            dialog.setCancelable(true);

            TextView txtFacebook = (TextView) dialog.findViewById(R.id.txtFacebook);
            TextView txtTwitter = (TextView) dialog.findViewById(R.id.txtTwitter);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.txtSMS);

            //show facebook share dialog on facebook text

            txtFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Sharing through the SDK needs a connection, so an offline user gets an alert
                    // instead. Title and description are left empty when the name or mobile is
                    // blank, and only those two fields go into the link content.
                    if (NetworkUtils.isOnline(Profile.this)) {
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentTitle((!TextUtils.isEmpty(nameInput.getText().toString().trim())) ? getString(R.string.name_colon) + nameInput.getText().toString().trim() : "")
                                .setContentDescription((!TextUtils.isEmpty(mobileInput.getText().toString())) ? getString(R.string.mobile_number_colon) + mobileInput.getText().toString() : "")
                                .setImageUrl(Uri.parse(AppConstants.liteIconUrl))
                                .setContentUrl(Uri.parse(AppConstants.techSiteUrl))
                                .build();
                        shareDialog.show(content);
                    } else
                        CommonUtils.showDialog(Profile.this, getString(R.string.title_internet), getString(R.string.check_internet), getString(R.string.ok));
                }
            });

            //show twitter share dialog on twitter text

            txtTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Both the trimmed name and the mobile must be non-empty, or the no-contact
                    // toast is shown and nothing is shared. The mobile is not trimmed, so a mobile
                    // made only of spaces counts as filled.
                    if (!nameInput.getText().toString().trim().equalsIgnoreCase("") && !mobileInput.getText().toString().equalsIgnoreCase("")) {
                        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                        // Joins a label and value for each non-empty field, putting each one after
                        // the first on a new line. Address and birthday are not included. Example:
                        // name " Ana " and mobile 555 with every other field blank give the name
                        // label plus Ana, a newline, then the mobile label plus 555.
                        tweetIntent.putExtra(Intent.EXTRA_TEXT, (!TextUtils.isEmpty(nameInput.getText().toString().trim()) ? getString(R.string.name_colon) + nameInput.getText().toString().trim() : "")
                                + (!TextUtils.isEmpty(mobileInput.getText().toString()) ? "\n" + getString(R.string.mobile_number_colon) + mobileInput.getText().toString() : "")
                                + (!TextUtils.isEmpty(homeNumberInput.getText().toString()) ? "\n" + getString(R.string.home_number_colon) + homeNumberInput.getText().toString() : "")
                                + (!TextUtils.isEmpty(skypeInput.getText().toString()) ? "\n" + getString(R.string.skype_colon) + skypeInput.getText().toString() : "")
                                + (!TextUtils.isEmpty(emailInput.getText().toString()) ? "\n" + getString(R.string.email_address_colon) + emailInput.getText().toString() : "")
                                + (!TextUtils.isEmpty(commentInput.getText().toString()) ? "\n" + getString(R.string.comment_colon) + commentInput.getText().toString() : ""));

                        tweetIntent.setType("text/plain");

                        PackageManager packManager = getPackageManager();
                        // Lists every activity that accepts a plain-text ACTION_SEND. It then pins
                        // the intent to the first one whose package starts with the Twitter app
                        // prefix, so the text opens directly in that app rather than in a chooser.
                        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        boolean resolved = false;
                        for (ResolveInfo resolveInfo : resolvedInfoList) {
                            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                                tweetIntent.setClassName(
                                        resolveInfo.activityInfo.packageName,
                                        resolveInfo.activityInfo.name);
                                resolved = true;
                                break;
                            }
                        }
                        // When no match was found, the intent is never sent and the user only sees
                        // a toast saying the app is missing.
                        if (resolved) {
                            startActivity(tweetIntent);
                        } else {
                            Toast.makeText(activity, getString(R.string.twitter_app_not_install), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(activity, getString(R.string.no_contact_found), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // show message share dialog on message text

            txtMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!nameInput.getText().toString().trim().equalsIgnoreCase("") && !mobileInput.getText().toString().equalsIgnoreCase("")) {
                        // From KitKat on, a plain-text ACTION_SEND is aimed at the default SMS app
                        // when one is set. Older versions use the mms-sms view type, with the text
                        // in the sms_body extra and an empty address.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, (!TextUtils.isEmpty(nameInput.getText().toString().trim()) ? getString(R.string.name_colon) + nameInput.getText().toString().trim() : "")
                                    + (!TextUtils.isEmpty(mobileInput.getText().toString()) ? "\n" + getString(R.string.mobile_number_colon) + mobileInput.getText().toString() : "")
                                    + (!TextUtils.isEmpty(homeNumberInput.getText().toString()) ? "\n" + getString(R.string.home_number_colon) + homeNumberInput.getText().toString() : "")
                                    + (!TextUtils.isEmpty(skypeInput.getText().toString()) ? "\n" + getString(R.string.skype_colon) + skypeInput.getText().toString() : "")
                                    + (!TextUtils.isEmpty(emailInput.getText().toString()) ? "\n" + getString(R.string.email_address_colon) + emailInput.getText().toString() : "")
                                    + (!TextUtils.isEmpty(commentInput.getText().toString()) ? "\n" + getString(R.string.comment_colon) + commentInput.getText().toString() : ""));
                            if (defaultSmsPackageName != null) {// Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
                                sendIntent.setPackage(defaultSmsPackageName);
                            }
                            startActivity(sendIntent);

                        } else { // Before KitKat, open the SMS app directly
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                            smsIntent.setType("vnd.android-dir/mms-sms");
                            smsIntent.putExtra("address", "");
                            smsIntent.putExtra("sms_body", (!TextUtils.isEmpty(nameInput.getText().toString().trim()) ? getString(R.string.name_colon) + nameInput.getText().toString().trim() : "") +
                                    (!TextUtils.isEmpty(mobileInput.getText().toString()) ? "\n" + getString(R.string.mobile_number_colon) + mobileInput.getText().toString() : "")
                                    + (!TextUtils.isEmpty(homeNumberInput.getText().toString()) ? "\n" + getString(R.string.home_number_colon) + homeNumberInput.getText().toString() : "")
                                    + (!TextUtils.isEmpty(skypeInput.getText().toString()) ? "\n" + getString(R.string.skype_colon) + skypeInput.getText().toString() : "")
                                    + (!TextUtils.isEmpty(emailInput.getText().toString()) ? "\n" + getString(R.string.email_address_colon) + emailInput.getText().toString() : "")
                                    + (!TextUtils.isEmpty(commentInput.getText().toString()) ? "\n" + getString(R.string.comment_colon) + commentInput.getText().toString() : ""));
                            startActivity(smsIntent);
                        }
                    }else{
                        Toast.makeText(activity, getString(R.string.no_contact_found), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The dialog appears only after all listeners are attached. Any exception while
            // building it is logged, and no dialog is shown.
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(getClass().getSimpleName(), e);
            Logger.logError(getClass().getSimpleName(), "" + e);
        }
    }

    /**
     * Called first by the button handlers: hides the keyboard for the tapped view's window and
     * scrolls the form back to its top.
     */
    private void hideKeyboardAndScrollTop(View v) {
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Walks only the direct children of the given layout and clears the first child of each one
     * when that child is an EditText. Every direct child must itself be a ViewGroup, or the cast
     * throws ClassCastException. Deeper nesting is not visited.
     */
    private void clearEditTexts(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = ((ViewGroup) v.getChildAt(i)).getChildAt(0);
            if (child instanceof EditText)
                ((EditText) child).setText("");
        }
    }

    /**
     * Asks the system for one permission under the given request code. The request is made whether
     * or not the rationale check returns true.
     */
    private void requestPermission(String permission, int permissionCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
    }

    /**
     * Reports whether a package is installed by asking for its package info. The
     * NameNotFoundException thrown for an absent package maps to false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the permission is granted. It checks against activity, so onCreate must
     * have set that field first.
     */
    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, perm));
    }

    /**
     * NFC state built by initNfc. nfcAdapter is null on devices without NFC, which onResume checks
     * before touching it.
     */
    public NfcAdapter nfcAdapter;
    PendingIntent nfcPendingIntent;
    IntentFilter[] nfcTagFilters;
    IntentFilter[] nfcNdefFilters;

    /**
     * Prepares a single-top PendingIntent that brings this activity back, plus two filter sets:
     * one for NDEF messages of type text/plain and one for any discovered tag. The MIME type is a
     * fixed literal, so the checked exception is caught without further handling.
     */
    private void initNfc() {

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

        try {
            ndef.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
        }
        nfcNdefFilters = new IntentFilter[]{ndef};
        nfcTagFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
    }

    /**
     * Opens the date dialog on today's date every time, because the birth fields are reset here
     * before the dialog is built. A date picked earlier is therefore not preselected.
     */
    private void showDatePicker() {

        try {
            // Get Current Date
            final Calendar calendar = Calendar.getInstance();
            birthYear = calendar.get(Calendar.YEAR);
            birthMonth = calendar.get(Calendar.MONTH);
            birthDay = calendar.get(Calendar.DAY_OF_MONTH);

            datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int month, int day) {

                    Calendar date = Calendar.getInstance();
                    // Months are zero-based as in Calendar, so month 4 is May.
                    date.set(year, month, day);

                    Logger.logDebug("Selected Actual date ===>", year + "::" + month + "::" + day);
                    birthYear = year;
                    birthMonth = month;
                    birthDay = day;
                    // Formats the date with the full month name in US English. Example: year 1990,
                    // month 4, day 7 becomes "May 07, 1990".
                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                    birthdayText = sdf.format(date.getTime());
                    try {
                        if (birthdayInput != null)
                            birthdayInput.setText(birthdayText);
                        Logger.logDebug("Selected Date ===>", birthdayText);
                        // After a date is set, focus moves on to the email field as the next one
                        // to fill.
                        if (emailInput != null)
                            emailInput.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, birthYear, birthMonth, birthDay);
            // birthYear here is the current year from the reset above, so the selectable range
            // runs from 1940 up to this year.
            datePicker.setYearRange(1940, birthYear);
            datePicker.show(getSupportFragmentManager(), getString(R.string.select_date));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(getClass().getSimpleName(), e.getMessage());
            Logger.logError(getClass().getSimpleName(), "" + e);
        }
    }

    /**
     * Builds a new profile-type dialog each time, so the checked states reset to the layout
     * defaults on every opening. Every option closes the dialog. Choosing personal does nothing
     * more, while business and party also open the upgrade confirmation (type 1), even if they
     * were already checked.
     */
    private void showProfileTypeDialog() {

        try {
            // initialise custom dialog for profile type
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.profile_dialog);
            dialog.setCancelable(true);
            final CheckedTextView personalCheck = (CheckedTextView) dialog.findViewById(R.id.ctPersonal);
            final CheckedTextView businessCheck = (CheckedTextView) dialog.findViewById(R.id.ctBusiness);
            final CheckedTextView partyCheck = (CheckedTextView) dialog.findViewById(R.id.ctParty);
            ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

            //To check first personal option from profile dialog and uncheck other options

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

            //To check second business option from profile dialog and uncheck other options

            businessCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (!businessCheck.isChecked()) {
                        businessCheck.setChecked(true);
                        personalCheck.setChecked(false);
                        partyCheck.setChecked(false);
                    }
                    showConfirmationDialog(1);
                }
            });

            //To check third party option from profile dialog and uncheck other options

            partyCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (!partyCheck.isChecked()) {
                        partyCheck.setChecked(true);
                        personalCheck.setChecked(false);
                        businessCheck.setChecked(false);
                    }
                    showConfirmationDialog(1);
                }
            });

            //To close dialog

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // show it
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(getClass().getSimpleName(), e);
            Logger.logError(getClass().getSimpleName(), "" + e);
        }
    }

    /**
     * Offers camera, library or cancel. The tapped item is identified by comparing its text with
     * the same string resources, so these labels must stay distinct from one another.
     */
    private void showPhotoSourceDialog() {

        final CharSequence[] options = {getString(R.string.take_photo),
                getString(R.string.choose_from_library),
                getString(R.string.cancel)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.select_image));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.take_photo))) {
                    imageSource = 1;
                    // The file name is fixed here, before any permission prompt. launchCamera,
                    // onRequestPermissionsResult and the camera branch of onActivityResult all
                    // rebuild the same path from AppConstants.lastValue. Example: a millisecond
                    // count of 123456 gives 123456.jpg.
                    AppConstants.lastValue = System.currentTimeMillis() + ".jpg";
                    // Without camera permission, a request is made here instead. If it is granted,
                    // the capture starts later from onRequestPermissionsResult.
                    if (isCameraAllowed())
                        launchCamera();
                    else
                        requestCameraPermission();

                } else if (options[item].equals(getString(R.string.choose_from_library))) {
                    imageSource = 0;
                    openGallery();
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Forgets the cached image bytes and path, resets the picture to the placeholder, and blanks
     * the stored id and every mirrored field. Save and Clear afterwards treat the profile as
     * absent, and the next Save sends id 0.
     */
    private void clearProfileData() {
        AppConstants.cachedBytes = null;
        AppConstants.lastName = "";
        if (profileImage != null)
            profileImage.setImageResource(R.drawable.ic_personal);
        PreferenceHelper.writeInt(activity, AppConstants.privateIdKey, 0);
        PreferenceHelper.writeString(activity, AppConstants.nameKey, "");
        PreferenceHelper.writeString(activity, AppConstants.mobileNumberKey, "");
        PreferenceHelper.writeString(activity, AppConstants.homeNumberKey, "");
        PreferenceHelper.writeString(activity, AppConstants.skypeKey, "");
        PreferenceHelper.writeString(activity, AppConstants.homeAddressKey, "");
        PreferenceHelper.writeString(activity, AppConstants.birthdayKey, "");
        PreferenceHelper.writeString(activity, AppConstants.emailAddressKey, "");
        PreferenceHelper.writeString(activity, AppConstants.privateCommentKey, "");
    }

    /**
     * Logs the raw check result. Granted maps to true, and any other result maps to false.
     */
    private boolean isCameraAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        Logger.log("==================isCameraAllowed- result==" + result);
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    /**
     * Requests only the camera permission, under cameraPermissionCode. The answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestCameraPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                cameraPermissionCode);
    }

    /**
     * Asks the camera app to write the full-size photo to imageDirectory/lastValue through a file
     * URI, then starts it with request code 1000. The image is read back from that path, not from
     * the result intent.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(AppConstants.imageDirectory
                        + File.separator + AppConstants.lastValue)));

        startActivityForResult(intent, 1000);
    }

    /**
     * Wraps a pick from external image storage in a chooser. The chosen content URI comes back in
     * onActivityResult under GALLERY_REQUEST.
     */
    private void openGallery() {
        Intent picIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picIntent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(picIntent,
                        getString(R.string.select_image)), GALLERY_REQUEST);
    }


    /**
     * Decodes a file at reduced size, then corrects its orientation. A bounds-only pass reads the
     * size first, and the sample size is picked from the height and then the width. Example: a
     * 4000x3000 file with limits of 1024x1024 gives 3000/1024 rounded to 3. Because 4000/3 is
     * still above 1024, the width ratio 4000/1024 rounded to 4 is used instead. RGB_565 uses half
     * the memory per pixel of ARGB_8888 but has no alpha.
     */
    public Bitmap loadScaledBitmap(String filename, int maxWidth, int maxHeight) throws IOException {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);
            int srcHeight = options.outHeight;
            int srcWidth = options.outWidth;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            int sampleSize = 1;
            if (srcHeight > maxHeight)
                sampleSize = Math.round((float) srcHeight / (float) maxHeight);
            // When the width still exceeds the limit after height sampling, the width ratio
            // replaces the height ratio rather than being combined with it.
            options.inSampleSize = ((srcWidth / sampleSize) > maxWidth) ? Math.round(srcWidth / (float) maxWidth) : sampleSize;
            options.inJustDecodeBounds = false;
            return fixOrientation(BitmapFactory.decodeFile(filename, options), filename);
        } catch (FileNotFoundException f) {
            profileImage.setImageResource(R.drawable.ic_personal);
            f.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the DATA column of the media row behind a content URI to get a file path, because
     * the decoding and EXIF code need a path. On Honeycomb and later it calls
     * CursorLoader.loadInBackground directly, which runs the query on the current thread. It
     * returns null when no cursor comes back.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            CursorLoader cursorLoader = new CursorLoader(activity, contentUri, proj, null, null, null);
            cursor = cursorLoader.loadInBackground();
        } else {
            ContentResolver resolver = activity.getContentResolver();
            cursor = resolver.query(contentUri, proj, null, null, null);
        }
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    /**
     * Returns a new bitmap rotated by the angle, with filtering. A rotation of 90 or 270 swaps the
     * dimensions, so 768x1024 becomes 1024x768.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Reads the EXIF orientation tag, taking NORMAL when the tag is missing, and rotates only for
     * the 90, 180 and 270 values. Mirrored or other values come back unchanged. Opening the EXIF
     * data can throw IOException, which propagates to the callers.
     */
    private static Bitmap fixOrientation(Bitmap bmp, String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        // A failed decode (null bitmap) has nothing to turn.
        if (bmp == null || orientation == ExifInterface.ORIENTATION_NORMAL) {
            return bmp;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return rotateBitmap(bmp, 90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return rotateBitmap(bmp, 180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return rotateBitmap(bmp, 270);
        }
        return bmp;
    }

    /**
     * Sums the check results. Granted is 0 and denied is -1, so any denied permission makes the
     * total non-zero. Example: two permissions with one denied give 0 + 0 - 1 = -1, which triggers
     * a request for the whole array. Both branches request the same array with the same code. When
     * everything is granted, a toast says so instead.
     */
    public void checkAndRequestPermissions(String[] mPermissions, int permissionRequestCode) {
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean permissionRational = false;
        for (String permission : mPermissions) {
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this, permission);
            permissionRational = permissionRational || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (permissionRational) {
                ActivityCompat.requestPermissions(activity, mPermissions, permissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(this, mPermissions, permissionRequestCode);
            }
        } else {
            Toast.makeText(this, "Permissions Received.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The type picks the message and what Yes and No do. For 0 the dialog asks to exit and Yes
     * finishes the activity. For 1 it offers the store page of the full app. Any other value warns
     * about stored data before uninstalling. Back cannot cancel the dialog, but a tap on its root
     * layout dismisses it without any action.
     */
    public void showConfirmationDialog(final int type) {

        try {

            confirmDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            confirmDialog.setContentView(R.layout.confirmation_dialog);
            confirmDialog.setCancelable(false);

            RelativeLayout rlMain = (RelativeLayout) confirmDialog.findViewById(R.id.rlMainConfirmation);
            TextView txtHeader = (TextView) confirmDialog.findViewById(R.id.txtHeaderAlert);
            TextView txtMessage = (TextView) confirmDialog.findViewById(R.id.txtMessage);
            TextView txtNo = (TextView) confirmDialog.findViewById(R.id.txtNo);
            TextView txtYes = (TextView) confirmDialog.findViewById(R.id.txtYes);

            txtHeader.setText(getString(R.string.app_name));

            if (type == 0)
                txtMessage.setText(getString(R.string.exit_app_message));
            else if (type == 1)
                txtMessage.setText(getString(R.string.upgrade_app));
            else
                txtMessage.setText(getString(R.string.sdcard_data_requires));

            txtYes.setText(getString(R.string.yes));
            txtNo.setText(getString(R.string.no));

            //To dismiss dialog on click of dialog View

            rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });

            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    //On uninstall, delete the app folder before uninstalling
                    if (type == 2) {
                        // For type 2, No still uninstalls, but it first deletes the app folders
                        // and, only if that succeeded, the saved profile data. Yes uninstalls and
                        // leaves them in place. For other types, No only dismisses the dialog.
                        try {
                            //Delete the app folder
                            boolean folderDeleted = DatabaseSetup.deleteDirectories();
                            Logger.log("Delete folder ::" + folderDeleted);
                            //Delete profile cache if folder deleted sucessfully.
                            if (folderDeleted) {
                                clearProfileData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                        uninstallIntent.setData(Uri.parse("package:com.garlano.zapcontact.lite"));
                        startActivity(uninstallIntent);

                    }
                }
            });

            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    if (type == 0)
                        finish();
                    else if (type == 1) {
                        try {
                            // Opens the store app page. If no activity handles the market scheme,
                            // the store's web page is opened in a browser instead.
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garlano.zapcontact"));
                            Profile.this.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            // if google play app is not installed in user mobile then it will work
                            Profile.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.garlano.zapcontact")));
                        }
                    } else {
                        // Reached for every type other than 0 and 1, so Yes uninstalls without
                        // deleting the folders first.
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                        uninstallIntent.setData(Uri.parse("package:com.garlano.zapcontact.lite"));
                        startActivity(uninstallIntent);
                    }
                }
            });

            confirmDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(String.valueOf(getClass()), e);
            Logger.logError(getClass().getSimpleName(), "" + e);
        }
    }

    /**
     * Turns off NDEF push and foreground dispatch for this activity. nfcAdapter must not be null,
     * which onResume checks before calling.
     */
    public void disableNfcForeground() {
        nfcAdapter.disableForegroundNdefPush(this);
        nfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * The camera branch does not read the result intent; it reads the file at the path
     * launchCamera chose. Each branch scales the picture to at most 1024 pixels a side, shows it,
     * and caches its PNG bytes in AppConstants.cachedBytes along with a Base64 copy. It also sets
     * AppConstants.lastName, which Save stores and onResume redraws from.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            try {
                DatabaseSetup.createDirectories();
                File imageFile = new File(AppConstants.imageDirectory + File.separator + AppConstants.lastValue);
                Bitmap photo = loadScaledBitmap(imageFile.getPath(), 1024, 1024);
                // A null bitmap leaves the previous picture, cache and path as they were.
                if (photo != null) {
                    profileBitmap = photo;
                    profileImage.setImageBitmap(profileBitmap);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    profileBitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
                    AppConstants.cachedBytes = stream.toByteArray();
                    encodedImage = Base64.encodeToString(AppConstants.cachedBytes, Base64.DEFAULT);
                    AppConstants.lastName = imageFile.getPath();
                    Logger.logDebug("::::: Camera picture  path ::::", AppConstants.lastName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == GALLERY_REQUEST) {
            try {
                DatabaseSetup.createDirectories();
                // If no data intent came back, the NullPointerException here lands in the outer
                // catch and is only logged.
                Uri uri = data.getData();
                galleryImagePath = getRealPathFromUri(uri);
                // The path is stored even when it is null, and onResume then treats that as no
                // picture.
                AppConstants.lastName = galleryImagePath;
                Logger.logDebug("::::: Gallery picture  path ::::", galleryImagePath);
                if (galleryImagePath != null) {
                    // These EXIF reads only feed the debug logs. The actual rotation happens
                    // inside loadScaledBitmap.
                    ExifInterface exif = new ExifInterface(galleryImagePath);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Logger.logDebug("::::: Gallery picture  orientation ::::", orientation + "");
                    Logger.logDebug("::::: Gallery picture  orientation 90 ::::", "" + ExifInterface.ORIENTATION_ROTATE_90);
                    Logger.logDebug("::::: Gallery picture  orientation 180 ::::", "" + ExifInterface.ORIENTATION_ROTATE_180);
                    Logger.logDebug("::::: Gallery picture  orientation 270 ::::", "" + ExifInterface.ORIENTATION_ROTATE_270);

                    try {
                        profileBitmap = loadScaledBitmap(galleryImagePath, 1024, 1024);
                        profileImage.setImageBitmap(profileBitmap);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        profileBitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
                        AppConstants.cachedBytes = stream.toByteArray();
                        encodedImage = Base64.encodeToString(AppConstants.cachedBytes, Base64.DEFAULT);
                    } catch (OutOfMemoryError e) {
                        Toast.makeText(activity, getString(R.string.picture_not_taken), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logDebug(getClass().getSimpleName() + ":: GALLARY_REQUEST =======>", e + "");
            }
        }
    }


    /**
     * Drops the unsaved image cache and path first. When the PROFILE_SET_UP extra is absent or 0,
     * back asks whether to exit. Any other value returns to the caller as normal.
     */
    @Override
    public void onBackPressed() {
        AppConstants.cachedBytes = null;
        AppConstants.lastName = "";
        if(getIntent().getIntExtra("PROFILE_SET_UP", 0) == 0)
        showConfirmationDialog(0);
        else
            super.onBackPressed();
    }

    /**
     * Order matters here. The layout must be set before the views are looked up, the SDK must be
     * initialised before ShareDialog is built, and the views must be found before the stored
     * profile fills them. Everything runs in one try, so an exception part-way skips the remaining
     * listener setup; the handler then only resets the picture and logs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

            try {
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                setContentView(R.layout.profile);
                activity = this;

                FacebookSdk.sdkInitialize(getApplicationContext());
                shareManager = CallbackManager.Factory.create();
                shareDialog = new ShareDialog(this);

                header = (Header) findViewById(R.id.headerMain);
                scrollView = (ScrollView) findViewById(R.id.scrollView);
                privateLayout = (LinearLayout)findViewById(R.id.llPrivate);
                homeButton = (TextView)findViewById(R.id.txtHome);
                uninstallButton = (TextView) findViewById(R.id.txtUninstall);
                editButton = (TextView)findViewById(R.id.txtEdit);
                shareButton = (TextView) findViewById(R.id.txtShare);
                cameraButton = (TextView)findViewById(R.id.txtCamera);
                saveButton = (TextView) findViewById(R.id.txtSave);
                clearButton = (TextView) findViewById(R.id.txtClear);

                nameInput = (EditText) findViewById(R.id.etName);
                mobileInput = (EditText) findViewById(R.id.etMobileNumber);
                homeNumberInput = (EditText) findViewById(R.id.etHomeNumber);
                skypeInput = (EditText) findViewById(R.id.etSkype);
                addressInput = (EditText) findViewById(R.id.etHomeAddress);
                birthdayInput = (EditText) findViewById(R.id.etBirthday);
                emailInput = (EditText)findViewById(R.id.etEmailAddress);
                commentInput =(EditText)findViewById(R.id.etComment);
                profileImage = (ImageView)findViewById(R.id.imgProfilePic);

                header.title.setText(getString(R.string.profile));

                initNfc();

                //Update Profile Data from contact table data
                savedContacts = new ContactStore(activity).getUserProfile(AppConstants.modeOne, "1");
                // The first stored record's id goes into preferences so that Save updates that
                // row. Its photo path goes into AppConstants.lastName, which onResume turns into
                // the picture. The trimmed fields are then mirrored in preferences, which marks
                // the profile as existing for Save and Clear.
                if (savedContacts != null && savedContacts.size() > 0) {
                    PreferenceHelper.writeInt(activity, AppConstants.privateIdKey, savedContacts.get(0).id);
                    nameInput.setText(savedContacts.get(0).privateName);
                    mobileInput.setText(savedContacts.get(0).privateMobileNumber);
                    homeNumberInput.setText(savedContacts.get(0).privateHomeNumber);
                    skypeInput.setText(savedContacts.get(0).privateSkype);
                    addressInput.setText(savedContacts.get(0).privateHomeAddress);
                    birthdayInput.setText(savedContacts.get(0).privateBirthday);
                    emailInput.setText(savedContacts.get(0).privateEmailAddress);
                    commentInput.setText(savedContacts.get(0).privateComment);
                    AppConstants.lastName = savedContacts.get(0).privatePhotoPath;

                    PreferenceHelper.writeString(activity, AppConstants.nameKey, nameInput.getText().toString().trim());
                    PreferenceHelper.writeString(activity, AppConstants.mobileNumberKey, mobileInput.getText().toString().trim());
                    PreferenceHelper.writeString(activity, AppConstants.homeNumberKey, homeNumberInput.getText().toString().trim());
                    PreferenceHelper.writeString(activity, AppConstants.skypeKey, skypeInput.getText().toString().trim());
                    PreferenceHelper.writeString(activity, AppConstants.homeAddressKey, addressInput.getText().toString().trim());
                    PreferenceHelper.writeString(activity, AppConstants.birthdayKey, birthdayInput.getText().toString().trim());
                    PreferenceHelper.writeString(activity, AppConstants.emailAddressKey, emailInput.getText().toString().trim());
                    PreferenceHelper.writeString(activity, AppConstants.privateCommentKey, commentInput.getText().toString().trim());
                }

                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboardAndScrollTop(v);
                        // Without the set-up extra, Home is opened and this activity finished.
                        // With it, the activity just finishes and returns to its caller.
                        if(getIntent().getIntExtra("PROFILE_SET_UP", 0) == 0)
                        {
                        Intent intent = new Intent(Profile.this, Home.class);
                        startActivity(intent);
                        finish();
                        }
                        else
                            finish();
                    }
                });

                uninstallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboardAndScrollTop(v);
                        // Type 2 shows the data-warning version of the confirmation, which ends in
                        // uninstalling.
                        showConfirmationDialog(2);
                    }
                });

                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboardAndScrollTop(v);
                        showShareDialog(activity, shareManager);
                    }
                });

                birthdayInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboardAndScrollTop(v);
                        showDatePicker();
                    }
                });

                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboardAndScrollTop(v);
                        // Tapping the picture opens the profile-type chooser; choosing a photo
                        // source is done from the camera button instead.
                        showProfileTypeDialog();
                    }
                });

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                cameraButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboardAndScrollTop(v);
                        showPhotoSourceDialog();
                    }
                });


                // Lets the address wrap and grow with no line limit. The IME Next action and the
                // Enter key both jump to the birthday picker instead of adding a line, because
                // their handlers report the event as handled.
                addressInput.setHorizontallyScrolling(false);
                addressInput.setMaxLines(Integer.MAX_VALUE);

                addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            showDatePicker();
                            handled = true;
                        }
                        return handled;
                    }
                });

                addressInput.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            showDatePicker();
                            handled = true;
                        }
                        return handled;
                    }
                });

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboardAndScrollTop(v);
                        // Name and mobile are required. The first empty one gets a toast and
                        // focus, and nothing is saved.
                        if (nameInput.getText().toString().trim().equals("")) {
                            Toast.makeText(activity, getString(R.string.plz_enter_name), Toast.LENGTH_LONG).show();
                            nameInput.requestFocus();
                        } else if (mobileInput.getText().toString().trim().equals("")) {

                            Toast.makeText(activity, getString(R.string.plz_enter_mobile_number), Toast.LENGTH_LONG).show();
                            nameInput.clearFocus();
                            mobileInput.requestFocus();
                        } else {
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            nameInput.clearFocus();
                            mobileInput.clearFocus();
                            homeNumberInput.clearFocus();
                            skypeInput.clearFocus();
                            addressInput.clearFocus();
                            birthdayInput.clearFocus();
                            emailInput.clearFocus();
                            commentInput.clearFocus();
                            Contact data = new Contact();
                            // The id comes from the stored profile id, which is 0 when none was
                            // loaded or after a clear. profileType 1 and isUser modeOne mark the
                            // record as the user's own.
                            data.id = PreferenceHelper.readInt(Profile.this.activity, AppConstants.privateIdKey, 0);
                            data.isUser = AppConstants.modeOne;
                            data.profileType = 1;
                            data.privateName = nameInput.getText().toString().trim();
                            data.privateMobileNumber = mobileInput.getText().toString().trim();
                            data.privateHomeNumber = homeNumberInput.getText().toString().trim();
                            data.privateSkype = skypeInput.getText().toString().trim();
                            data.privateHomeAddress = addressInput.getText().toString().trim();
                            data.privateBirthday = birthdayInput.getText().toString().trim();
                            data.privateEmailAddress = emailInput.getText().toString().trim();
                            data.privateComment = commentInput.getText().toString().trim();
                            data.privatePhotoPath = AppConstants.lastName;

                            // 2 when a profile was saved before, else 1
                            int saveMode = 1;
                            // Mode 2 is chosen when either mirrored value is non-empty. Example: a
                            // stored name with an empty stored mobile still gives mode 2.
                            if (!PreferenceHelper.readString(activity, AppConstants.nameKey, "").equalsIgnoreCase("") ||
                                    !PreferenceHelper.readString(activity, AppConstants.mobileNumberKey, "").equalsIgnoreCase(""))
                                saveMode = 2;
                            long result = new ContactStore(activity).saveProfile(data, DatabaseHelper.privateNameColumn, DatabaseHelper.privateMobileColumn, data.privateName, data.privateMobileNumber, AppConstants.privateIdKey, saveMode);
                            // Results 1 and 2 are the successful outcomes, each with its own
                            // toast, and only they refresh the mirrored preferences. -2 means the
                            // mobile number is already taken and -1 means the save failed. Any
                            // other value shows nothing.
                            if (result == 1L || result == 2L) {
                                if (result == 1L)
                                    Toast.makeText(activity, getString(R.string.private_profile_success), Toast.LENGTH_SHORT).show();
                                else if (result == 2L)
                                    Toast.makeText(activity, getString(R.string.private_profile_updated), Toast.LENGTH_SHORT).show();
                                PreferenceHelper.writeString(activity, AppConstants.nameKey, nameInput.getText().toString().trim());
                                PreferenceHelper.writeString(activity, AppConstants.mobileNumberKey, mobileInput.getText().toString().trim());
                                PreferenceHelper.writeString(activity, AppConstants.homeNumberKey, homeNumberInput.getText().toString().trim());
                                PreferenceHelper.writeString(activity, AppConstants.skypeKey, skypeInput.getText().toString().trim());
                                PreferenceHelper.writeString(activity, AppConstants.homeAddressKey, addressInput.getText().toString().trim());
                                PreferenceHelper.writeString(activity, AppConstants.birthdayKey, birthdayInput.getText().toString().trim());
                                PreferenceHelper.writeString(activity, AppConstants.emailAddressKey, emailInput.getText().toString().trim());
                                PreferenceHelper.writeString(activity, AppConstants.privateCommentKey, commentInput.getText().toString().trim());
                            }else if (result == -2L) {
                                Toast.makeText(activity, getString(R.string.mobile_already_exists), Toast.LENGTH_SHORT).show();
                            }  else if (result == -1L) {
                                Toast.makeText(activity, getString(R.string.failed_save_contact), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboardAndScrollTop(v);
                        // When either mirrored value is empty, no stored profile is assumed, so
                        // only the form and picture are reset and the database is untouched.
                        // Otherwise the row matching the stored name and mobile is deleted first,
                        // and local data is cleared only when the delete returns 1.
                        if (PreferenceHelper.readString(activity, AppConstants.nameKey, "").equalsIgnoreCase("") ||
                                PreferenceHelper.readString(activity, AppConstants.mobileNumberKey, "").equalsIgnoreCase("")) {
                            clearEditTexts(privateLayout);
                            AppConstants.cachedBytes = null;
                            AppConstants.lastName = "";
                            profileImage.setImageResource(R.drawable.ic_personal);

                        } else {
                            long result = new ContactStore(activity).deleteContact(DatabaseHelper.privateNameColumn, DatabaseHelper.privateMobileColumn,
                                    PreferenceHelper.readString(activity, AppConstants.nameKey, ""),
                                    PreferenceHelper.readString(activity, AppConstants.mobileNumberKey, ""),
                                    "" + AppConstants.modeOne, "1");
                            if (result == 1L) {
                                clearEditTexts(privateLayout);
                                clearProfileData();
                                // Resets the picker fields to today, so a later birthday pick
                                // starts from the current date.
                                Calendar calendar = Calendar.getInstance();
                                birthYear = calendar.get(Calendar.YEAR);
                                birthMonth = calendar.get(Calendar.MONTH);
                                birthDay = calendar.get(Calendar.DAY_OF_MONTH);
                            } else {
                                Toast.makeText(activity, getString(R.string.failed_clear_data), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }  catch (Exception e) {
                // profileImage may still be null if the failure happened before it was found.
                if (profileImage != null)
                    profileImage.setImageResource(R.drawable.ic_personal);
                e.printStackTrace();
                Logger.logDebug(getClass().getSimpleName(), e.getMessage());
                Logger.logError(getClass().getSimpleName(), "" + e);
            }
        }

    /**
     * A single granted result for the camera code starts the capture straight away, using the same
     * file path as launchCamera, because lastValue was set before the prompt. A denial only logs
     * and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == cameraPermissionCode) {
            Logger.logDebug(logTag, "Received response for CAMERA permission request.");
            if (grantResults.length == 1
                    && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                // Camera permission granted, launch the camera.
                Logger.logDebug(logTag, "CAMERA permission has now been granted. Showing storage.");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(AppConstants.imageDirectory
                                + File.separator + AppConstants.lastValue)));

                startActivityForResult(intent, 1000);
            } else {
                Logger.logDebug(logTag, "CAMERA permission was NOT granted.");
                Toast.makeText(activity, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs after onActivityResult when returning from the camera or gallery. The picture it draws
     * from AppConstants.lastName, at most 250 pixels a side, therefore replaces the 1024-pixel
     * version shown there. A null or empty path, or a failed decode, shows the placeholder.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            if (AppConstants.lastName != null && !AppConstants.lastName.equals("")) {

                if (loadScaledBitmap(AppConstants.lastName, 250, 250) != null)
                    profileImage.setImageBitmap(loadScaledBitmap(AppConstants.lastName, 250, 250));
                else
                    profileImage.setImageResource(R.drawable.ic_personal);
            } else
                profileImage.setImageResource(R.drawable.ic_personal);

            // Foreground NFC handling is switched off on each resume, but only when the device has
            // an adapter.
            if (nfcAdapter != null)
                disableNfcForeground();
        }  catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(getClass().getSimpleName(), e.getMessage());
            Logger.logError(getClass().getSimpleName(), "" + e);
        }
    }
    /**
     * Dismisses a visible confirmation dialog, which back cannot cancel, so it is gone by the time
     * the activity returns or is destroyed.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }
}
