package com.pelvador.co;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/** Platform facts and the system chooser that the wallpaper flows fall back on. */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /** True on devices that need the export-and-chooser route even below API level 9: Amazon's. */
    public static boolean useChooser() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether the platform offers its system (live) wallpaper chooser: taken as API level 16 and up. */
    public static boolean hasWallpaperChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void openWallpaperChooser(Activity activity) {
        activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    }
}
