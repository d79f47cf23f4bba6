/*
 * Runs two tests for each of the four galleries in Galleries.ALL. A tap on the second thumbnail
 * must start the matching _Content screen showing that photo under the gallery's title. Up must
 * lead from the detail screen back to its gallery, while the gallery itself has no Up.
 */
package com.pelvador.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** Open a photo: a tap on a thumbnail opens the gallery's detail screen on that photo. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Galleries.ALL;
    }

    private final Class<? extends Activity> gallery;

    public ContentTest(Class<? extends Activity> gallery) {
        this.gallery = gallery;
    }

    @Test
    public void tapOpensTheDetailScreenOnThatPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(gallery).setup().get();

        Galleries.grid(activity).getChildAt(1).performClick();

        Intent tap = shadowOf(activity).getNextStartedActivity();
        assertEquals(gallery.getName() + "_Content", tap.getComponent().getClassName());
        // Child 1 is the second cell, so the intent must carry position 1; the default of -1 makes
        // a missing extra fail.
        assertEquals(1, tap.getIntExtra("index_position", -1));
        // The detail screen is built from the very intent the tap started, so its position comes
        // from the tap.
        Activity content = Robolectric.buildActivity(
                Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        // The photo comes through ImageLoadTask unless the cache already holds it; await idles the
        // main looper so that onPostExecute can run.
        Galleries.await(() -> photo.getDrawable() != null);
        // sameAs compares pixels, so the shown bitmap must match the asset decoded the same way
        // ImageLoadTask decodes it.
        assertTrue(Galleries.shown(photo).sameAs(Galleries.decode(content, Galleries.photoPath(content, gallery, 1))));
        assertEquals(activity.getTitle(), content.getActionBar().getTitle());
    }

    @Test
    public void onlyTheDetailScreenHasUpAndItLeadsBackToTheGallery() throws Exception {
        Activity activity = Robolectric.buildActivity(gallery).setup().get();
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Class<? extends Activity> contentClass = Class.forName(gallery.getName() + "_Content").asSubclass(Activity.class);
        // Built without an intent, so it shows position 0; Up is on because
        // getParentClassNamesArray names the gallery class and that class resolves.
        Activity content = Robolectric.buildActivity(contentClass).setup().get();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // Up starts the gallery with FLAG_ACTIVITY_CLEAR_TOP and finishes the detail screen, which
        // the two checks below confirm.
        assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));

        assertEquals(gallery.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
        // The gallery does not handle Up, so the menu call returns false.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }
}
