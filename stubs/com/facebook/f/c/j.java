package com.facebook.f.c;

import android.app.Activity;
import android.content.Intent;

import com.facebook.f.b.e;

/**
 * Stand-in for the Facebook SDK's share dialog, which is not rebuilt here: b(content) hands the
 * content's title, description and link on as a plain-text ACTION_SEND intent.
 */
public class j {

    private final Activity activity;

    public j(Activity activity) {
        this.activity = activity;
    }

    public void b(e content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
        intent.putExtra(Intent.EXTRA_TEXT, content.title + "\n" + content.description + "\n" + content.link);
        activity.startActivity(intent);
    }
}
