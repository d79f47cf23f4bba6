/*
 * Two tests on the first photo of Gallery135263 check how images load. ImageCache.get starts its
 * task only on a miss, and a finished ImageLoadTask fills the cache even when its view's tag has
 * moved on.
 */
package com.pelvador.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that thumbnails and photos load by: ImageCache and ImageLoadTask. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageCache cache = ImageCache.getInstance(context);
    private final String path = Galleries.photoPath(context, Gallery135263.class, 0);

    @Test
    public void cachedPathIsReturnedWithoutLoadingAgain() throws Exception {
        ImageView view = new ImageView(context);
        view.setTag(path);
        ImageLoadTask first = new ImageLoadTask(view, path);
        // This miss relies on path not being cached when the test starts; get returns null and
        // executes first.
        assertNull(cache.get(path, first));
        Galleries.await(() -> first.getStatus() == AsyncTask.Status.FINISHED);
        BitmapDrawable loaded = (BitmapDrawable) view.getDrawable();
        assertNotNull(loaded);

        ImageLoadTask second = new ImageLoadTask(view, path);
        assertSame(loaded, cache.get(path, second));
        // On a hit the task is never executed, so it stays PENDING.
        assertEquals(AsyncTask.Status.PENDING, second.getStatus());
    }

    @Test
    public void viewThatMovedOnDoesNotTakeTheLateImage() throws Exception {
        ImageView view = new ImageView(context);
        view.setTag(path);
        ImageLoadTask task = new ImageLoadTask(view, path);
        cache.get(path, task);
        // The tag changes before onPostExecute can run, since that callback waits for the main
        // looper, which only await idles.
        view.setTag(Galleries.photoPath(context, Gallery135263.class, 1));

        Galleries.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertNull(view.getDrawable());
        assertNotNull(cache.get(path, new ImageLoadTask(view, path)));
    }
}
