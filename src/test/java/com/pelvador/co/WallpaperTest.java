package com.pelvador.co;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Set as wallpaper, the storage permission it asks for, and the success toast. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * Third argument to Galleries.choose in every test, picking the set-as-wallpaper action.
     */
    private static final int WALLPAPER = 1;

    /**
     * Each row of Galleries.ALL becomes one run, and its first element, the gallery class, names
     * that run and is passed to the constructor.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Galleries.ALL;
    }

    private final Class<? extends Activity> gallery;
    private Activity activity;
    private MediaStoreStandIn media;

    public WallpaperTest(Class<? extends Activity> gallery) {
        this.gallery = gallery;
    }

    @After
    public void restorePlatform() {
        // The static field outlives the test, so without this reset a lowered SDK_INT would leak
        // into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
    }

    private void open(boolean granted) {
        media = Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY).get();
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        activity = Robolectric.buildActivity(gallery).setup().get();
    }

    /**
     * Expected export location: an "Acrylic Nails" folder inside the shared Pictures directory.
     */
    private File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Acrylic Nails/" + name);
    }

    /**
     * Returns and consumes the next activity the gallery started, or null when it started none.
     */
    private Intent setAsChooserFor(int position) {
        Galleries.choose(activity, position, WALLPAPER);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void oldPlatform(int sdk) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** The photo at position is the system wallpaper, and the broadcast that follows toasts once. */
    private void assertSetDirectly(int position) throws Exception {
        // Compares the system wallpaper bitmap with the decoded photo at position.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(Galleries.decode(activity, Galleries.photoPath(activity, gallery, position))));
        // Two change broadcasts with the count still 1 after each prove that only the first change
        // after the set toasts; idling runs the receiver before counting.
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ShadowToast.shownToastCount());
        }
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedExportsThePhotoUnderAFreeNameAndOffersItToSetAs() throws Exception {
        open(true);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, exported("wallpaper.jpg").getAbsolutePath());
        Uri listed = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        String[] names = {"wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg"};

        // No file exists yet, so position 0 takes wallpaper.jpg; once written, position 1 falls to
        // wallpaper1.jpg and position 2 to wallpaper2.jpg.
        for (int position = 0; position < names.length; position++) {
            Intent chooser = setAsChooserFor(position);

            File file = exported(names[position]);
            assertArrayEquals(Galleries.photoBytes(activity, gallery, position), Files.readAllBytes(file.toPath()));
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            assertEquals("image/*", setAs.getType());
            // Masking checks that both grants are present while ignoring any other flags.
            int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            assertEquals(grants, setAs.getFlags() & grants);
            // the row already listed for wallpaper.jpg is found; the others are inserted
            assertEquals(file.getAbsolutePath(), media.paths.get((int) ContentUris.parseId(setAs.getData()) - 1));
            assertEquals(position == 0 ? listed : setAs.getData(), setAs.getData());
            // Position 0 finds its row and inserts nothing (size 1); positions 1 and 2 each
            // insert, giving sizes 2 and 3.
            assertEquals(Math.max(1, position + 1), media.paths.size());
        }
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantSetsTheRememberedPhoto() throws Exception {
        open(false);
        // Without the grant the choice requests permission instead of starting anything.
        Galleries.choose(activity, 1, WALLPAPER);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 2 is the one fed back through onRequestPermissionsResult below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        String[] permissions = request.requestedPermissions;
        // Draining this keeps later reads limited to what the gallery itself starts.
        shadowOf(activity).getNextStartedActivity(); // the platform's permission dialog
        // A denial and an empty result array, which the platform sends when the request is
        // cancelled, must both start nothing.
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, permissions, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The grant must act on the position remembered from the request, so position 1's bytes
        // land in the first free name.
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertArrayEquals(Galleries.photoBytes(activity, gallery, 1), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
    }

    @Test
    public void rationaleDialogAsksOnlyFromItsPositiveButton() {
        open(false);
        // With rationale requested, choose shows an explanation dialog before any permission
        // request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        Galleries.choose(activity, 1, WALLPAPER);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
        // Idling runs the click handling; the negative button must leave no request behind.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        Galleries.choose(activity, 1, WALLPAPER);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void whenNoAppTakesTheChooserTheSystemChooserOrElseADirectSetFollows() throws Exception {
        open(true);
        // Intents that resolve to no activity now fail to start, so only the registered live
        // wallpaper chooser below is reachable.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo systemChooser = new ResolveInfo();
        systemChooser.activityInfo = new ActivityInfo();
        systemChooser.activityInfo.packageName = "android";
        systemChooser.activityInfo.name = "WallpaperChooser";
        Intent openChooser = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(openChooser, systemChooser);

        // The gallery falls back to the live wallpaper chooser and sets no bitmap itself.
        assertEquals(openChooser.getAction(), setAsChooserFor(1).getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        oldPlatform(10); // the set-as route, but no system chooser yet
        // Nothing is started, so position 2 must be set as wallpaper directly.
        assertNull(setAsChooserFor(2));
        assertSetDirectly(2);
    }

    @Test
    public void oldPlatformSetsDirectlyAndOnlyThatChangeToasts() throws Exception {
        open(true);
        // A change the gallery did not cause shows no toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // On SDK 8 no chooser is started at all.
        oldPlatform(8);
        assertNull(setAsChooserFor(1));

        // The direct route writes no export file.
        assertFalse(exported("wallpaper.jpg").exists());
        assertSetDirectly(1);
    }
}
