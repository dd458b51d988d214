/*
 * Base for the Robolectric tests. Before every test, the @Before method rebuilds the folders and
 * an empty Profile table and clears two static AppConstants fields. Subclasses then use the
 * helpers to save Private-type cards through ContactStore, to run the main looper, and to drive or
 * read views, toasts and dialogs. Other helpers register apps for intents and write camera-like
 * JPEG files. Subclasses share the app field, which is set before anything else runs.
 */
package com.garlano.zapcontact.lite;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garlano.zapcontact.lite.database.ContactStore;
import com.garlano.zapcontact.lite.database.DatabaseHelper;
import com.garlano.zapcontact.lite.model.Contact;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.CommonUtils;
import com.garlano.zapcontact.lite.util.DatabaseSetup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts with an empty store, prepared as Splash prepares it, and no picked picture.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Fixtures {

    protected Application app;

    @Before
    public void emptyStore() {
        app = RuntimeEnvironment.getApplication();
        // Deleting comes first so that initDatabase finds no database file and creates the Profile
        // table again; the other order would wipe the new database.
        DatabaseSetup.deleteDirectories();
        CommonUtils.initDatabase(app);
        // These fields are static and would otherwise keep values from an earlier test in the same
        // JVM.
        AppConstants.lastName = "";
        AppConstants.cachedBytes = null;
    }

    /**
     * Only the profile type (1), the user flag and the Private name and mobile are set, and every
     * other field stays null. isUser 1 marks the user's own card.
     */
    protected static Contact card(String name, String mobile, int isUser) {
        Contact contact = new Contact();
        contact.profileType = 1;
        contact.isUser = isUser;
        contact.privateName = name;
        contact.privateMobileNumber = mobile;
        return contact;
    }

    /**
     * Saves with the Private name and mobile columns and the Private id key, and returns
     * ContactStore's result code unchanged; ContactStoreTest pins what each code means.
     */
    protected long save(Contact contact, int mode) {
        return new ContactStore(app).saveProfile(contact, DatabaseHelper.privateNameColumn,
                DatabaseHelper.privateMobileColumn, contact.privateName, contact.privateMobileNumber,
                AppConstants.privateIdKey, mode);
    }

    /**
     * Runs the work already queued on the main looper, so handlers posted by clicks and dialogs
     * take effect before the test checks anything.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out on a 480 x 800 screen. */
    protected static void layOut(View view) {
        // EXACTLY specs force 480 x 800 whatever the content. RecyclerView binds its rows only
        // during layout, so getChildCount stays 0 until this runs.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so that the work it posted has run when the test checks the
        // result.
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Has the package manager answer this intent with an app of the given package. */
    protected void installAppFor(Intent intent, String packageName) {
        // The shadow package manager returns this entry for intents equal to the one given. With
        // checkActivities on, Robolectric starts such an intent instead of refusing it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Stands in for the phone's media scanner, which Android asks about a camera's output file. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every method with a bundle whose EXTRA_STREAM is a file URI for the path given
         * as arg; the method name and extras are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        /**
         * The data methods return null or 0, so call is the only one that answers with anything.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Writes what a camera would: a 40 x 20 JPEG whose EXIF data turns it by a quarter. */
    protected static void takePicture(String path) throws IOException {
        // A black 40 x 20 image written by ImageIO. ExifInterface then adds the orientation tag,
        // as a string because setAttribute takes strings, and saveAttributes rewrites the file
        // with it.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
    }

    /** Stores the received card Bob with a picture whose EXIF data turns it but that has no pixels to decode. */
    protected void saveBobWithAPictureWithoutPixels() throws IOException {
        String path = new File(app.getCacheDir(), "broken.jpg").getPath();
        takePicture(path);
        byte[] jpeg = Files.readAllBytes(Paths.get(path));
        // The code takes the segment that starts at byte 2 as the EXIF one. Bytes 4 and 5 hold its
        // big-endian length, which counts those two bytes, so 4 + length is the first index past
        // the segment. For example, bytes 0x00 0x3A give 58, so exifEnd is 62.
        int exifEnd = 4 + ((jpeg[4] & 0xff) << 8 | (jpeg[5] & 0xff));
        // Keeps the start marker and the EXIF segment, drops all image data, and ends the file
        // with FF D9. With exifEnd 62, the copy is 64 bytes and bytes 62 and 63 are that end
        // marker.
        byte[] broken = Arrays.copyOf(jpeg, exifEnd + 2);
        broken[exifEnd] = (byte) 0xFF;
        broken[exifEnd + 1] = (byte) 0xD9;
        Files.write(Paths.get(path), broken);
        // Bob is a received card (flag 0), saved with insert mode 1.
        Contact bob = card("Bob", "222", 0);
        bob.privatePhotoPath = path;
        save(bob, 1);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest dialog's view with this id. */
    protected static TextView dialogText(int id) {
        // getLatestDialog finds the most recent dialog. The cast fails if the id belongs to a view
        // that is not a TextView.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (TextView) dialog.findViewById(id);
    }
}
