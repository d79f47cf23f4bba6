package com.pelvador.co;

import android.os.Build;

/** Features that the platform may lack. */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /** True where the platform has no wallpaper service, which came with API level 5. */
    public static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
