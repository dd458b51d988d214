package com.garlano.zapcontact.lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.garlano.zapcontact.lite.ui.SelectLanguage;
import com.garlano.zapcontact.lite.util.CommonUtils;
import com.garlano.zapcontact.lite.util.Logger;

/**
 * This class is used to display the splash on
 * the first screen when the application launches.
 * This screen shows the application version and is displayed
 * for 2 seconds before opening the Language Selection Screen.
 */
public class Splash extends Activity {

    private TextView versionView;

    private DelayThread delayThread = new DelayThread();

    /**
     * This thread waits for 2 seconds and then opens the next screen
     */
    private class DelayThread extends Thread {

        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                openLanguageScreen();
            }
        };

        @Override
        public void run() {

            try {
                // The sleep runs on this background thread so the splash stays responsive, and the
                // message hands control back to the UI thread.
                Thread.sleep(2000);
                handler.sendEmptyMessage(0);

            } catch (InterruptedException e) {
                // When interrupted, no message is sent and the language screen is not opened.
                Logger.logException(getClass() + "", e);
            }
        }
    }

    /**
     * Sets up the screen, prepares the database, starts the delay
     * and shows the application version.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.splash);
            versionView = (TextView) findViewById(R.id.txtVersion);
            CommonUtils.initDatabase(this);
            // The timer starts before the version lookup, so an exception thrown by that lookup
            // cannot stop the navigation.
            delayThread.start();
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            // A missing or empty versionName leaves the layout's default text.
            if ((version != null) && (!version.equals("")))
                versionView.setText("Version " + version);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(getClass().getSimpleName(), e);
            Logger.logError(getClass().getSimpleName(), "" + e);
        }
    }

    /**
     * Leaving the splash (Back, or a rotation that makes a new one) stops its delay, so only the
     * splash on screen opens the Language Selection Screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        delayThread.interrupt();
        delayThread.handler.removeMessages(0);
    }

    /**
     * This method is used to open the Language Selection Screen
     */
    private void openLanguageScreen() {
        Intent launchIntent = new Intent(Splash.this,
                SelectLanguage.class);
        launchIntent.putExtra("FROM_SCREEN", 0);
        startActivity(launchIntent);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }
}
