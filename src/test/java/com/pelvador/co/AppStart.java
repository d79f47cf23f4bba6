/*
 * One test walks each launcher entry through a full Robolectric start, waits for its thumbnails,
 * then renders its decor view to a PNG and prints a summary line. It only completes when every
 * launcher entry has a grid at R.id.recycler with at least one cell and an action bar, since
 * awaitThumbnails and the summary line depend on both.
 */
package com.pelvador.co;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host here, Robolectric: the media store stand-in is registered, then
 * each launcher entry of the manifest is started from its launcher intent, as a launcher does, and
 * once its thumbnails have loaded its window is drawn to target/screens/<activity>.png.
 * Asserts nothing; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Registered before any screen starts, so content URIs under MediaStore.AUTHORITY resolve
        // to MediaStoreStandIn from the first screen on.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        // Lists each activity in this package that has a MAIN and LAUNCHER filter; with none, no
        // file is written.
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            // Each entry gets its own copy of the launcher intent, pointed at that class and
            // carrying NEW_TASK, the flag a launcher adds.
            Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
            // setup runs create, start, post-create and resume and makes the window visible, so
            // the decor view has a laid-out size for the bitmap below.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Fails with "timed out" after about 500 rounds of 10 ms if any laid-out cell still
            // has no drawable, or if the grid has no cells.
            Galleries.awaitThumbnails(activity);

            View window = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            File file = new File(screens, screen.getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(screen.getSimpleName() + ": \"" + activity.getActionBar().getTitle() + "\", "
                    + Galleries.grid(activity).getChildCount() + " thumbnails, " + file);
        }
    }
}
