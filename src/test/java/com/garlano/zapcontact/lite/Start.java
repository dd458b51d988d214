/*
 * Runs the nested Host test through JUnitCore, so Robolectric's runner supplies the Android
 * environment outside a normal test run. main prints each failure's stack trace to standard error
 * and exits with 0 on success or 1 otherwise. Host shows the launcher screen, waits, then shows
 * whatever that screen started, printing each screen's visible texts.
 */
package com.garlano.zapcontact.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with Robolectric as the host: the launcher activity that
 * the manifest names, then, once the splash's 2 seconds have passed, the screen it opens. Prints
 * each screen with the texts it shows. Run with: mvn -q test-compile exec:exec@start
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {

        @Test
        public void start() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity splash = show(launch);
            // The 2500 ms real-time wait leaves half a second of margin over the splash's two
            // seconds.
            Thread.sleep(2500);
            // Idling runs what the splash queued, so its start is recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // If the splash started nothing, the intent is null and show throws, which main
            // reports as a failure.
            show(shadowOf(splash).getNextStartedActivity());
        }

        private static Activity show(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume, so its views hold their
            // texts.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println(screen.getSimpleName() + ":" + texts);
            return activity;
        }

        /**
         * Walks the view tree depth first. A view that is not VISIBLE is skipped with all its
         * children. Each non-empty TextView, including subclasses such as EditText and Button,
         * adds its text in brackets, so a visible text reading Version 1.0 adds " [Version 1.0]".
         */
        private static void collectTexts(View view, StringBuilder texts) {
            if (view.getVisibility() != View.VISIBLE)
                return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                texts.append(" [").append(((TextView) view).getText()).append(']');
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
