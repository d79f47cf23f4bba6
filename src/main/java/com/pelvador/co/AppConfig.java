package com.pelvador.co;

import android.content.Context;

/** The app's configuration. */
public final class AppConfig {

    private AppConfig() {
    }

    /** The theme that the app runs with, as the manifest gives it. */
    public static int loadThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
