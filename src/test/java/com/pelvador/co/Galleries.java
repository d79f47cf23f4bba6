package com.pelvador.co;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowAlertDialog;

/** The four galleries and the steps that the tests take through them. */
final class Galleries {

    static final List<Object[]> ALL = Arrays.asList(new Object[][] {
        {Gallery135263.class}, {Gallery135264.class}, {Gallery135267.class}, {Gallery135269.class}});

    private Galleries() {
    }

    /** The gallery's number, as in its class, string and asset names. */
    static String number(Class<?> gallery) {
        return gallery.getSimpleName().substring("Gallery".length(), "Gallery".length() + 6);
    }

    /** The id of the gallery's resource, such as GalleryNNNNNN_photo_files of type array. */
    static int resource(Context context, Class<?> gallery, String name, String type) {
        return context.getResources().getIdentifier(
                "Gallery" + number(gallery) + "_" + name, type, context.getPackageName());
    }

    static String[] array(Context context, Class<?> gallery, String name) {
        return context.getResources().getStringArray(resource(context, gallery, name, "array"));
    }

    /** The asset path of the full-size photo at position. */
    static String photoPath(Context context, Class<?> gallery, int position) {
        String n = number(gallery);
        return "Gallery" + n + "/gallery_767841_542273_" + n + "/" + array(context, gallery, "photo_files")[position];
    }

    /** The bytes of the full-size photo at position, as the app bundles it. */
    static byte[] photoBytes(Context context, Class<?> gallery, int position) throws IOException {
        try (InputStream in = context.getAssets().open(photoPath(context, gallery, position))) {
            return in.readAllBytes();
        }
    }

    static Bitmap decode(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Runs the main looper until done holds, while background loads go on. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    static ImageView thumbnail(Activity activity, int position) {
        return grid(activity).getChildAt(position).findViewById(R.id.thumbnail);
    }

    static void awaitThumbnails(Activity activity) throws InterruptedException {
        RecyclerView grid = grid(activity);
        await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (thumbnail(activity, i).getDrawable() == null) {
                    return false;
                }
            }
            return grid.getChildCount() > 0;
        });
    }

    /** Long-presses the cell at position and returns the context menu that it opens. */
    static AlertDialog longPress(Activity activity, int position) {
        grid(activity).getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int indexOf(AlertDialog menu, int group) {
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getGroupId() == group) {
                return i;
            }
        }
        return -1;
    }

    static MenuItem item(AlertDialog menu, int group) {
        return (MenuItem) menu.getListView().getAdapter().getItem(indexOf(menu, group));
    }

    /** Long-presses the cell at position and chooses the menu item of group. */
    static void choose(Activity activity, int position, int group) {
        AlertDialog menu = longPress(activity, position);
        shadowOf(menu).clickOnItem(indexOf(menu, group));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
