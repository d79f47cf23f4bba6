/*
 * Starts the given intent from the given activity; the private constructor keeps instances from
 * being made.
 */
package com.pelvador.co;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
