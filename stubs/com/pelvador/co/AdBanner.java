/*
 * Stand-in for the ad service's banner, which is not rebuilt here: it serves no ad and leaves the
 * screen's ad layout empty.
 */
package com.pelvador.co;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {

    private AdBanner() {
    }

    public static void show(Activity activity, LinearLayout adLayout) {
        // no ad service: nothing to show
    }
}
