package android.app.wallpaper;

/** Test-only: Robolectric's wallpaper shadow names this API 36 class, which android-all 15 lacks. */
public class WallpaperDescription {
}
