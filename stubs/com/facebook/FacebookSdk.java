package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's start-up, which is not rebuilt here: sdkInitialize(context) does
 * nothing, so that the code that starts the SDK runs.
 */
public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
