/*
 * Four parameterized tests run on each gallery in Galleries.ALL. They cover the title and the
 * thumbnail grid, the long-press menu with its wallpaper and share items, that menu without a
 * wallpaper service, and the grid's column count and cell size at three display sizes.
 */
package com.pelvador.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Open a gallery, and its long-press menu, on all four galleries. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Galleries.ALL;
    }

    private final Class<? extends Activity> gallery;

    public GalleryTest(Class<? extends Activity> gallery) {
        this.gallery = gallery;
    }

    @Test
    public void opensTitledWithEveryPhotoAsAThumbnail() throws Exception {
        Activity activity = Robolectric.buildActivity(gallery).setup().get();

        assertEquals(activity.getString(Galleries.resource(activity, gallery, "activity_title", "string")),
                activity.getActionBar().getTitle().toString());
        // The cell count follows photo_index_files, while each thumbnail is compared with the
        // full-size photo from photo_files at the same position, so the test needs both arrays in
        // the same order.
        String[] photos = Galleries.array(activity, gallery, "photo_index_files");
        // Counting children right after setup expects every cell to be laid out on the default
        // screen.
        assertEquals(photos.length, Galleries.grid(activity).getChildCount());
        Galleries.awaitThumbnails(activity);
        for (int i = 0; i < photos.length; i++) {
            assertTrue(Galleries.shown(Galleries.thumbnail(activity, i))
                    .sameAs(Galleries.decode(activity, Galleries.photoPath(activity, gallery, i))));
        }
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() {
        Activity activity = Robolectric.buildActivity(gallery).setup().get();

        // Long-pressing cell 1 opens the context menu as an AlertDialog; Galleries.item finds
        // items by group id, 1 for wallpaper and 3 for share.
        AlertDialog menu = Galleries.longPress(activity, 1);

        assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        MenuItem wallpaper = Galleries.item(menu, 1);
        MenuItem share = Galleries.item(menu, 3);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
        assertEquals(activity.getString(R.string.photo_context_menu_share), share.getTitle().toString());
        // Both items carry the pressed position, 1, as their id, which ties the chosen action to
        // that photo.
        assertEquals(1, wallpaper.getItemId());
        assertEquals(1, share.getItemId());
    }

    @Test
    public void withoutAWallpaperServiceOnlyShareIsOffered() {
        // SDK_INT is lowered to DONUT, API level 4, only while buildActivity constructs the
        // activity. Whatever is read during construction therefore sees a platform below ECLAIR,
        // where FeatureFlags.isWallpaperDisabled reports true. The real level is restored before
        // setup runs.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.DONUT);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(gallery);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());

        AlertDialog menu = Galleries.longPress(controller.setup().get(), 1);

        // A single item is left, and its group is 3, share.
        assertEquals(1, menu.getListView().getAdapter().getCount());
        assertEquals(3, ((MenuItem) menu.getListView().getAdapter().getItem(0)).getGroupId());
    }

    @Test
    public void displaySizeSetsColumnsAndThumbnailSize() {
        // In each case columns times side equals the width in dp: 3 × 360 = 1080, 4 × 250 = 1000
        // and 6 × 320 = 1920. At mdpi one dp is one pixel, so the side compares directly with the
        // layout width in pixels.
        int[][] cases = {
            // width, height, columns, thumbnail side: an exact fit, then a width that rounds up
            {1080, 1920, 3, 360}, {1000, 1800, 4, 250}, {1920, 1080, 6, 320}};
        for (int[] c : cases) {
            // New qualifiers apply to activities built afterwards, so each case builds a fresh
            // gallery.
            RuntimeEnvironment.setQualifiers("w" + c[0] + "dp-h" + c[1] + "dp-mdpi");
            Activity activity = Robolectric.buildActivity(gallery).setup().get();
            assertEquals(c[2], ((GridLayoutManager) Galleries.grid(activity).getLayoutManager()).getSpanCount());
            assertEquals(c[3], Galleries.thumbnail(activity, 0).getLayoutParams().width);
        }
    }
}
