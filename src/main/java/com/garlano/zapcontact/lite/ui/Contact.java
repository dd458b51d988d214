/*
 * Shows one profile type's contacts in a RecyclerView of swipeable rows and lets the user call,
 * email, text, delete or edit each one. On every resume the list is reloaded from ContactStore and
 * wrapped in a new ContactListAdapter; the adapter and the dialogs then share that one ArrayList.
 * A row's buttons open showActionDialog, which reads the row's name, number and email for the
 * chosen profile type and starts an intent when Yes is tapped; a confirmed delete removes the row
 * from the database, then from the list, then refreshes the adapter. Row photos go through
 * decodeSampledBitmap, which samples the file down and then turns it upright with fixOrientation.
 * Tapping the profile picture opens a profile-type chooser, and any choice other than friends
 * leads to an upgrade dialog whose reference is kept so onStop can close it.
 */
package com.garlano.zapcontact.lite.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.database.ContactStore;
import com.garlano.zapcontact.lite.database.DatabaseHelper;
import com.garlano.zapcontact.lite.uc.Header;
import com.garlano.zapcontact.lite.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class Contact extends Activity
{
    /**
     * Looked up and given a click listener in onCreate, but no adapter is set on it in this class;
     * rows are shown by recyclerView.
     */
    private ListView listView;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    public Header header;
    /**
     * Set to this in onCreate and used as the Context for dialogs, toasts, intents and
     * ContactStore, including inside anonymous listeners.
     */
    private Activity activity;
    /**
     * Null until the first onResume, which replaces it each time; the adapter, the row listeners
     * and showActionDialog all work on this same list object.
     */
    private ArrayList<com.garlano.zapcontact.lite.model.Contact> contacts = null;
    /**
     * Kept as a field, not a local, so onStop can dismiss it; each call to showUpgradeDialog
     * replaces it with a new dialog.
     */
    private Dialog upgradeDialog;
    /**
     * Nothing in this class reassigns this field, so onResume loads profile type 1 each time, and
     * the profile chooser only changes the header image and label.
     */
    private int profileType = 1;//Personal
    private TextView homeText;
    private TextView profileTypeText;
    private ImageView profileImage;

    //Used to detect scrolling of the RecyclerView
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState)
        {
            super.onScrollStateChanged(view, newState);
            // Logs at error level on every scroll state change; onScrolled below only passes the
            // event to the base class.
            Log.e("ListView", "onScrollStateChanged");
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy)
        {
            super.onScrolled(view, dx, dy);
        }
    };

    /**
     * Returns a new bitmap made through a rotation matrix with filtering on; the source is not
     * recycled here. For a quarter turn the sides swap, so a 200x100 source comes back as 100x200.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Turns a decoded bitmap upright using the EXIF orientation tag of the file it came from; only
     * the 90, 180 and 270 degree tags cause a rotation, and any other value returns the bitmap
     * unchanged.
     */
    private static Bitmap fixOrientation(Bitmap bitmap, String _imageUri) throws IOException
    {
        // The EXIF data is read before the null check below, so a file whose EXIF cannot be read
        // throws IOException to the caller even when the decode failed.
        ExifInterface ei = new ExifInterface(_imageUri);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        // A failed decode (null bitmap) has nothing to turn.
        if (bitmap == null)
        {
            return null;
        }

        // Mirrored or transposed orientation values fall into the default branch, so such images
        // are left as decoded.
        switch (orientation)
        {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateBitmap(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateBitmap(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateBitmap(bitmap, 270);
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                break;
        }

        return bitmap;
    }

    /**
     * Decodes an image file scaled down toward reqWidth by reqHeight, then rotates it upright. The
     * first decode only fills in outWidth and outHeight, and the second decodes pixels with the
     * sample size worked out from them.
     */
    public static Bitmap decodeSampledBitmap(String _imagePath, int reqWidth,
                                             int reqHeight) throws IOException
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(_imagePath, options);

        // A sample size of 1 decodes at full size; this stays the result when the image already
        // fits both limits.
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        // RGB_565 uses two bytes per pixel instead of four, so row thumbnails take half the
        // memory; it only matters for the second, real decode.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Height is checked first. For a 400x300 image and a 100x100 target, 300 > 100 gives
        // round(300 / 100) = 3.
        if (height > reqHeight)
        {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        }
        // Width after the height-based sampling; in the example 400 / 3 = 133.
        int expectedWidth = width / inSampleSize;

        // If the width still does not fit, the size is recomputed from the width alone and
        // replaces the height-based value; in the example 133 > 100 gives round(400 / 100) = 4,
        // which is used for the decode.
        if (expectedWidth > reqWidth)
        {
            inSampleSize = Math.round((float) width / (float) reqWidth);

        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(_imagePath, options);
        // A failed decode leaves bitmap null, and fixOrientation passes null straight back, so
        // callers must check for null.
        bitmap = fixOrientation(bitmap, _imagePath);
        return bitmap;
    }


    /**
     * @param profileType tells whether it is 1 for Private,
     *                    2 for business, 3 for Party.
     * @param action      1 for call,2 for email id,
     *                    3 for sms,4 for deleting
     * @description brings up a confirmation dialog for calling,
     * emailing, texting or deleting a contact
     * from the scrolling list.
     */
    private void showActionDialog(final ArrayList<com.garlano.zapcontact.lite.model.Contact> contactList, final int position, final int profileType, final int action)
    {
        try
        {
            // The three values start empty so the checks below show the not-found message when a
            // field is missing; for profile types 2 and 3 no email is read, so action 2 always
            // shows email-not-found for them.
            String contactName = "";
            String contactNumber = "";
            String contactEmail = "";

            // A new dialog is built on every call and is only a local, so it is not among the
            // dialogs closed in onStop.
            final Dialog dialog = new Dialog(activity,
                    android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.confirmation_dialog);
            dialog.setCancelable(true);
            RelativeLayout rlMain = (RelativeLayout) dialog
                    .findViewById(R.id.rlMainConfirmation);
            final TextView txtHeader = (TextView) dialog
                    .findViewById(R.id.txtHeaderAlert);
            final TextView txtMessage = (TextView) dialog
                    .findViewById(R.id.txtMessage);
            TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);
            TextView txtYes = (TextView) dialog.findViewById(R.id.txtYes);

            LinearLayout llSeperator = (LinearLayout) dialog
                    .findViewById(R.id.llSeperator);

            // The dialog is shown before its texts are filled in; the texts set below still appear
            // because they are set on the same views.
            dialog.show();

            // The profile type picks which set of fields on the contact model supplies the name,
            // number and email; a value other than 1, 2 or 3 leaves all three empty.
            if (profileType == 1)
            {
                contactName = contactList.get(position).privateName;
                contactNumber = contactList.get(position).privateMobileNumber;
                contactEmail = contactList.get(position).privateEmailAddress;
                Logger.debug(getClass().getSimpleName(), "Email:" + contactList.get(position).privateEmailAddress + "::Position:" + position);
            }
            else if (profileType == 2)
            {
                contactName = contactList.get(position).businessContactName;
                contactNumber = contactList.get(position).businessMobileNumber;
            }
            else if (profileType == 3)
            {
                contactName = contactList.get(position).partyName;
                contactNumber = contactList.get(position).partyMobileNumber;
            }
            // For call, email and SMS the message line holds the number or address itself, and the
            // Yes handler later reads the number back from that text view.
            if (action == 1)
            {
                if (contactNumber != null && !contactNumber.equals(""))
                {
                    txtHeader.setText(getString(R.string.do_you_want_call));
                    txtMessage.setText(contactNumber);
                }
                else
                {
                    // With no number the dialog becomes a plain notice: Yes and its separator are
                    // hidden and No is relabelled OK, so no intent can be started.
                    txtHeader.setText(getString(R.string.zap_contact_app));
                    txtMessage.setText(getString(R.string.mobile_not_found));
                    llSeperator.setVisibility(View.GONE);
                    txtYes.setVisibility(View.GONE);
                    txtNo.setText(getString(R.string.ok));
                }
            }
            else if (action == 2)
            {
                if (contactEmail != null && !contactEmail.equals(""))
                {
                    txtHeader.setText(getString(R.string.do_you_want_email));
                    txtMessage.setText(contactEmail);
                }
                else
                {
                    txtHeader.setText(getString(R.string.zap_contact_app));
                    txtMessage.setText(getString(R.string.email_not_found));
                    llSeperator.setVisibility(View.GONE);
                    txtYes.setVisibility(View.GONE);
                    txtNo.setText(getString(R.string.ok));
                }
            }
            else if (action == 3)
            {
                if (contactNumber != null && !contactNumber.equals(""))
                {
                    txtHeader.setText(getString(R.string.do_you_want_sms));
                    txtMessage.setText(contactNumber);
                }
                else
                {
                    txtHeader.setText(getString(R.string.zap_contact_app));
                    txtMessage.setText(getString(R.string.mobile_not_found));
                    llSeperator.setVisibility(View.GONE);
                    txtYes.setVisibility(View.GONE);
                    txtNo.setText(getString(R.string.ok));
                }
            }
            else if (action == 4)
            {
                // Delete does not check for a number; it asks about the contact by name, so Yes is
                // always offered.
                txtHeader.setText(contactName);
                txtMessage.setText(getString(R.string.are_you_sure_delete));
            }

            // Tapping the dimmed area around the dialog closes it, like No.
            rlMain.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            txtNo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            // The email is copied into a final local so the anonymous listener below can read it;
            // contactEmail is reassigned above and cannot be captured.
            final String finalContactEmail = contactEmail;
            txtYes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // The dialog is dismissed before the action runs, so a failing action shows at
                    // most a toast.
                    if (action == 1)
                    {
                        try
                        {
                            // Creating intent to dial specific number
                            Uri number = Uri.parse("tel:"
                                    + txtMessage.getText().toString());

                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call; any failure, including no dialer being installed, is
                            // turned into a toast.
                            Intent callIntent = new Intent(
                                    Intent.ACTION_DIAL, number);
                            startActivity(callIntent);
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(
                                    activity,
                                    getString(R.string.call_function_not_available),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if (action == 2)
                    {
                        // A mailto URI with ACTION_SENDTO limits the choice to email apps.
                        Intent intent = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("mailto:"
                                        + finalContactEmail));
                        // resolveActivity returns null when no app can take the intent; nothing is
                        // started then, and no message is shown.
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        if (intent.resolveActivity(getPackageManager()) != null)
                        {
                            startActivity(intent);
                        }
                    }
                    else if (action == 3)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        {
                            // From KitKat on, the intent is sent to the default SMS app when one
                            // is set.
                            String defaultSmsPackageName = Telephony.Sms
                                    .getDefaultSmsPackage(activity);

                            Uri smsUri = Uri.parse("smsto:"
                                    + txtMessage.getText().toString());
                            Intent sendIntent = new Intent(
                                    Intent.ACTION_VIEW, smsUri);
                            sendIntent.putExtra("sms_body", "");
                            if (defaultSmsPackageName != null) // Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
                            {
                                sendIntent
                                        .setPackage(defaultSmsPackageName);
                            }
                            // Without a messaging app nothing is started, as for mailto.
                            if (sendIntent.resolveActivity(getPackageManager()) != null)
                                startActivity(sendIntent);
                        }
                        else // For earlier versions, open the messaging app by its MIME type.
                        {
                            // This older form uses a MIME type and an "address" extra instead of
                            // an smsto URI.
                            Intent smsIntent = new Intent(
                                    android.content.Intent.ACTION_VIEW);
                            smsIntent.setType("vnd.android-dir/mms-sms");
                            smsIntent.putExtra("address", ""
                                    + txtMessage.getText().toString());
                            smsIntent.putExtra("sms_body", "");
                            if (smsIntent.resolveActivity(getPackageManager()) != null)
                                startActivity(smsIntent);
                        }
                    }
                    else if (action == 4)
                    {
                        // Stays 0 if the profile type is not 1 to 3, which leads to the failure
                        // toast below.
                        int result = 0;
                        if (profileType == 1)
                        {
                            // The row is matched by the name and mobile columns of the chosen
                            // profile type, together with the profile type and the isUser flag,
                            // both passed as strings.
                            result = new ContactStore(activity).deleteContact(
                                    DatabaseHelper.privateNameColumn,
                                    DatabaseHelper.privateMobileColumn,
                                    contactList.get(position).privateName,
                                    contactList.get(position).privateMobileNumber,
                                    "" + profileType, ""+contactList.get(position).isUser);
                        }
                        else if (profileType == 2)
                        {
                            result = new ContactStore(activity).deleteContact(
                                    DatabaseHelper.businessNameColumn,
                                    DatabaseHelper.businessMobileColumn,
                                    contactList.get(position).businessContactName,
                                    contactList.get(position).businessMobileNumber,
                                    "" + profileType, ""+contactList.get(position).isUser);
                        }
                        else if (profileType == 3)
                        {
                            result = new ContactStore(activity).deleteContact(
                                    DatabaseHelper.partyNameColumn,
                                    DatabaseHelper.partyMobileColumn,
                                    contactList.get(position).partyName,
                                    contactList.get(position).partyMobileNumber,
                                    "" + profileType, ""+contactList.get(position).isUser);
                        }

                        // Only a result of exactly 1 counts as success. The list removed from here
                        // is the adapter's own list, so notifyDataSetChanged makes the row
                        // disappear; the database is changed first, so a failed delete leaves the
                        // list untouched.
                        if (result == 1)
                        {
                            if (contactList != null)
                                contactList.remove(position);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            Toast.makeText(
                                    activity,
                                    getString(R.string.failed_clear_data),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });

        }
        catch (Exception e)
        {
            // Any exception while building the dialog is logged three ways and swallowed, so the
            // user just sees no dialog or a partly filled one.
            e.printStackTrace();
            Logger.error(getClass().getSimpleName(), e);
            Logger.error(getClass().getSimpleName(), "" + e);
        }
    }

    /**
     * Opens a chooser for profile type; the dialog and its check views are built fresh each time,
     * so the checked states start from the layout's defaults on every opening.
     */
    private void showProfileDialog()
    {
        try
        {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.profile_dialog);
            dialog.setCancelable(true);

            final CheckedTextView personalCheck = (CheckedTextView) dialog
                    .findViewById(R.id.ctPersonal);
            final CheckedTextView businessCheck = (CheckedTextView) dialog
                    .findViewById(R.id.ctBusiness);
            final CheckedTextView partyCheck = (CheckedTextView) dialog
                    .findViewById(R.id.ctParty);
            ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

            // Only the personal entry is relabelled and given a new icon in code; the other two
            // keep the texts from the layout.
            personalCheck.setText(getString(R.string.friends));
            personalCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pop_friends, 0, 0, 0);

            personalCheck.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    dialog.dismiss();
                    // Choosing friends when it is not already checked updates the image and label
                    // in the screen's header area; it does not reload the list.
                    if (!personalCheck.isChecked())
                    {
                        personalCheck.setChecked(true);
                        businessCheck.setChecked(false);
                        partyCheck.setChecked(false);

                        profileImage.setImageResource(R.drawable.ic_friends);
                        profileTypeText.setText(getString(R.string.friends));
                    }
                }
            });

            businessCheck.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // Business and party only move the check mark and then lead to the upgrade
                    // dialog, whether or not they were already checked.
                    if (!businessCheck.isChecked())
                    {
                        businessCheck.setChecked(true);
                        personalCheck.setChecked(false);
                        partyCheck.setChecked(false);
                    }
                    showUpgradeDialog();
                }
            });

            partyCheck.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    if (!partyCheck.isChecked())
                    {
                        partyCheck.setChecked(true);
                        personalCheck.setChecked(false);
                        businessCheck.setChecked(false);
                    }
                    showUpgradeDialog();
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error(getClass().getSimpleName(), e);
            Logger.error(getClass().getSimpleName(), "" + e);
        }
    }

    /**
     * Builds and shows a Yes/No dialog that points the user to the full app's store page; it
     * reuses the confirmation layout with its own texts.
     */
    public void showUpgradeDialog()
    {
        try
        {
            upgradeDialog = new Dialog(activity,
                    android.R.style.Theme_Translucent_NoTitleBar);
            upgradeDialog.setContentView(R.layout.confirmation_dialog);
            // Not cancelable, so the back key does not close it; only No, Yes or a tap on the
            // outer layout does.
            upgradeDialog.setCancelable(false);

            RelativeLayout rlMain = (RelativeLayout) upgradeDialog
                    .findViewById(R.id.rlMainConfirmation);
            TextView txtHeader = (TextView) upgradeDialog
                    .findViewById(R.id.txtHeaderAlert);
            TextView txtMessage = (TextView) upgradeDialog
                    .findViewById(R.id.txtMessage);
            TextView txtNo = (TextView) upgradeDialog.findViewById(R.id.txtNo);
            TextView txtYes = (TextView) upgradeDialog
                    .findViewById(R.id.txtYes);

            txtHeader.setText(getString(R.string.app_name));
            txtMessage.setText(getString(R.string.upgrade_app));
            txtYes.setText(getString(R.string.yes));
            txtNo.setText(getString(R.string.no));

            rlMain.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    upgradeDialog.dismiss();
                }
            });

            txtNo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    upgradeDialog.dismiss();
                }
            });

            txtYes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    upgradeDialog.dismiss();
                    try
                    {
                        // The market scheme opens the store app directly when one is installed.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=com.garlano.zapcontact")));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        // Without a store app the same listing is opened as a web page; if that
                        // also finds no activity, the exception reaches the listener uncaught.
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.garlano.zapcontact")));
                    }
                }
            });
            upgradeDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error(String.valueOf(this.getClass()), e);
            Logger.error(getClass().getSimpleName(), "" + e);
        }
    }

    /**
     * Binds contact rows to swipe rows. The list handed to the constructor is the same object the
     * activity holds, so removals done in showActionDialog show up here after
     * notifyDataSetChanged.
     */
    public class ContactListAdapter extends RecyclerSwipeAdapter
    {
        private Context context;
        /**
         * Shadows the activity's contacts field of the same name inside this adapter; within its
         * listeners an unqualified contacts means this field.
         */
        ArrayList<com.garlano.zapcontact.lite.model.Contact> contacts;

        public ContactListAdapter(Context _context,
                                  ArrayList<com.garlano.zapcontact.lite.model.Contact> _contacts)
        {
            this.context = _context;
            this.contacts = _contacts;
        }

        @Override
        public int getItemCount()
        {
            // Throws if the list is null; onResume only creates the adapter for a non-null,
            // non-empty list.
            return contacts.size();
        }

        public class ContactRowHolder extends RecyclerView.ViewHolder
        {
            /**
             * The views of one contact_list_row, looked up once per holder so binding does not
             * search the layout again.
             */
            SwipeLayout swipeLayout;
            ImageView userImage;
            TextView nameText;
            ImageView callButton;
            ImageView emailButton;
            ImageView smsButton;
            ImageView deleteButton;
            LinearLayout rowLayout;

            public ContactRowHolder(View itemView)
            {
                super(itemView);
                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
                userImage = (ImageView) itemView.findViewById(R.id.imgUser);
                nameText = (TextView) itemView.findViewById(R.id.txtListName);
                callButton = (ImageView) itemView.findViewById(R.id.imgCall);
                emailButton = (ImageView) itemView.findViewById(R.id.imgEmail);
                smsButton = (ImageView) itemView.findViewById(R.id.imgSMS);
                deleteButton = (ImageView) itemView.findViewById(R.id.imgDelete);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.llRow);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            // View type is ignored; every row uses the same layout.
            return createRowHolder(parent, viewType);
        }

        public ContactRowHolder createRowHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false, as RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_row, parent, false);
            return new ContactRowHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindRow((ContactRowHolder) holder, position);
        }

        /**
         * Sets up one row for a position: swipe behaviour, the open animation, the click handlers,
         * the delete button's visibility, the photo and the name. Every handler created here
         * captures this position, and the buttons pass profile type 1 to showActionDialog.
         */
        public void bindRow(final ContactRowHolder holder, final int position)
        {

            // LayDown keeps the action buttons still underneath while the top view slides off
            // them.
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

            holder.swipeLayout.setRightSwipeEnabled(false);
            holder.swipeLayout.setLeftSwipeEnabled(true);

            // Drag From Left
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout
                    .findViewById(R.id.bottom_wrapper));

            // Drag From Right
            holder.swipeLayout.setLeftSwipeEnabled(false);
            // These last two calls decide the final state: only right swipe is enabled, although
            // both edges have the same bottom view attached.
            holder.swipeLayout.setRightSwipeEnabled(true);
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout
                    .findViewById(R.id.bottom_wrapper));

            // A tap on the open surface closes it instead of passing the click on.
            holder.swipeLayout.setClickToClose(true);
            holder.swipeLayout.addSwipeListener(new SimpleSwipeListener()
            {

                @Override
                public void onOpen(SwipeLayout layout)
                {

                    // Each of the four action icons plays a 500 ms Tada animation, starting 100 ms
                    // after the row opens.
                    YoYo.with(Techniques.Tada).duration(500).delay(100)
                            .playOn(layout.findViewById(R.id.imgCall));
                    YoYo.with(Techniques.Tada).duration(500).delay(100)
                            .playOn(layout.findViewById(R.id.imgEmail));
                    YoYo.with(Techniques.Tada).duration(500).delay(100)
                            .playOn(layout.findViewById(R.id.imgSMS));
                    YoYo.with(Techniques.Tada).duration(500).delay(100)
                            .playOn(layout.findViewById(R.id.imgDelete));
                }

            });

            // The position is stored on the row view and read back in the click handler, rather
            // than using the captured parameter.
            holder.rowLayout.setTag(position);
            holder.rowLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Logger.debug(getClass().getSimpleName(), "onItemclicked: " + holder.nameText.getText().toString());
                    holder.swipeLayout.close();

                    // The Integer tag is unboxed here; the check below uses the activity's list,
                    // while the bundle gets the adapter's list, which in onResume is the same
                    // object.
                    int position = (Integer) v.getTag();
                    if (Contact.this.contacts != null && Contact.this.contacts.size() > 0)
                    {
                        Bundle bundle = new Bundle();
                        // The whole list is passed, together with the index, so EditProfile can
                        // find the contact; this needs the model list to be Serializable.
                        bundle.putSerializable("ARRAYLIST", contacts);
                        bundle.putInt("POSITION", position);
                        bundle.putInt("PROFILE_TYPE", 1);
                        Intent intent = new Intent(activity, EditProfile.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

           // A contact whose isUser is 1 gets no delete button, so action 4 cannot be reached for
           // it from its row. Both branches are set because rows are reused and could keep the
           // other state.
           if(contacts.get(position).isUser == 1){
               holder.deleteButton.setVisibility(View.GONE);
            } else{
               holder.deleteButton.setVisibility(View.VISIBLE);
           }

            // Loading the image
            try
            {
                // Only the private photo path is used, as this list shows profile type 1; an empty
                // or null path gets the default icon.
                if (contacts.get(position).privatePhotoPath != null && !contacts.get(position).privatePhotoPath.equals(""))
                {
                    // The file is decoded once for this null check and again for the image shown,
                    // both sampled toward 100x100.
                    if (decodeSampledBitmap(contacts.get(position).privatePhotoPath, 100, 100) != null)
                    {
                        holder.userImage.setImageBitmap(decodeSampledBitmap(
                                contacts.get(position).privatePhotoPath, 100, 100));
                    }
                    else
                    {
                        holder.userImage.setImageResource(R.drawable.ic_user_default);
                    }
                }
                else
                {
                    holder.userImage.setImageResource(R.drawable.ic_user_default);
                }
            }
            catch (OutOfMemoryError e)
            {
                // A photo too large to decode falls back to the default icon instead of crashing
                // the list; the error is only printed.
                holder.userImage.setImageResource(R.drawable.ic_user_default);
                e.printStackTrace();
            }
            catch (IOException e)
            {
                holder.userImage.setImageResource(R.drawable.ic_user_default);
                e.printStackTrace();
            }

            // The name shown is always the private name, matching the profile type 1 list.
            holder.nameText.setText(contacts.get(position).privateName);

            holder.callButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.swipeLayout.close();
                    // The adapter's list and this row's position go to the dialog; the last
                    // argument chooses call (1), email (2), SMS (3) or delete (4).
                    showActionDialog(contacts, position,
                            1, 1);
                }
            });

            holder.emailButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.swipeLayout.close();
                    showActionDialog(contacts, position,
                            1, 2);
                }
            });

            holder.smsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.swipeLayout.close();
                    showActionDialog(contacts, position,
                            1, 3);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.swipeLayout.close();
                    showActionDialog(contacts, position,
                            1, 4);
                }
            });

            // Lets the swipe library track this row's open or closed state by position, so a
            // reused view does not keep another row's state.
            mItemManger.bindView(holder.itemView, position);

        }

        /**
         * The same swipe layout id serves every position.
         */
        @Override
        public int getSwipeLayoutResourceId(int position) {return R.id.swipe_layout;}
    }

    /**
     * Looks up the views, sets the title and wires the click handlers; the list itself is not
     * loaded here but in onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        // Must be set before any dialog or adapter uses it; listeners created later read it as
        // their Context.
        activity = this;

        listView = (ListView) findViewById(R.id.lvContacts);
        header = (Header) findViewById(R.id.headerMain);
        homeText = (TextView) findViewById(R.id.txtHome);
        profileTypeText = (TextView) findViewById(R.id.txtProfileType);
        profileImage = (ImageView) findViewById(R.id.imgProfilePic);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        header.title.setText(getString(R.string.contacts));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The scroll listener only logs; it does not load or page data.
        recyclerView.setOnScrollListener(scrollListener);

        // The home label simply finishes this activity and returns to the one below it.
        homeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // Guarded because contacts is null before the first onResume and may be empty
                // afterwards.
                if (contacts != null && contacts.size() > 0)
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ARRAYLIST", contacts);
                    bundle.putInt("POSITION", position);
                    bundle.putInt("PROFILE_TYPE", 1);
                    Intent intent = new Intent(activity, EditProfile.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // The header's profile picture is the way into the profile-type chooser.
        profileImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showProfileDialog();
            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The list is reloaded on every resume so changes saved elsewhere appear. An adapter is
        // attached only when at least one contact comes back; else the old one is taken away.
        contacts = new ContactStore(activity).getAllProfiles(profileType);
        if (contacts != null && contacts.size() > 0)
        {
            // The adapter is created anew on every resume. Single mode lets the swipe library keep
            // at most one row open, so opening a row closes any other.
            adapter = new ContactListAdapter(activity, contacts);
            ((ContactListAdapter) adapter).setMode(Attributes.Mode.Single);
            recyclerView.setAdapter(adapter);
        }
        else
        {
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Only the upgrade dialog is kept in a field, so it is the only dialog closed here; action and
     * profile dialogs are locals and stay as they are.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        // Null until showUpgradeDialog has run once; a dialog already dismissed is left alone.
        if (upgradeDialog != null)
        {
            if (upgradeDialog.isShowing())
            {
                upgradeDialog.dismiss();
            }
        }
    }
}
