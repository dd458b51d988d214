package com.garlano.zapcontact.lite;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.garlano.zapcontact.lite.database.ContactStore;
import com.garlano.zapcontact.lite.database.DatabaseHelper;
import com.garlano.zapcontact.lite.model.Contact;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.CommonUtils;
import com.garlano.zapcontact.lite.util.DatabaseSetup;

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
        DatabaseSetup.deleteDirectories();
        CommonUtils.initDatabase(app);
        AppConstants.lastName = "";
        AppConstants.cachedBytes = null;
    }

    protected static Contact card(String name, String mobile, int isUser) {
        Contact contact = new Contact();
        contact.profileType = 1;
        contact.isUser = isUser;
        contact.privateName = name;
        contact.privateMobileNumber = mobile;
        return contact;
    }

    protected long save(Contact contact, int mode) {
        return new ContactStore(app).saveProfile(contact, DatabaseHelper.privateNameColumn,
                DatabaseHelper.privateMobileColumn, contact.privateName, contact.privateMobileNumber,
                AppConstants.privateIdKey, mode);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest dialog's view with this id. */
    protected static TextView dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (TextView) dialog.findViewById(id);
    }
}
