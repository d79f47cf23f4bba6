/*
 * For each gallery, choosing share on cell 1 must start a chooser wrapping an ACTION_SEND of type
 * image/jpeg. Its stream URI, read back through the content resolver, must report image/jpeg and
 * give exactly the bytes of the bundled asset.
 */
package com.pelvador.co;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import java.io.InputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

/** Share a photo: the share link that the menu sends serves that photo's bytes. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Galleries.ALL;
    }

    private final Class<? extends Activity> gallery;

    public ShareTest(Class<? extends Activity> gallery) {
        this.gallery = gallery;
    }

    @Test
    public void shareSendsALinkThatServesThePhotosBytes() throws Exception {
        Activity activity = Robolectric.buildActivity(gallery).setup().get();

        // Group 3 is the share item in the long-press menu on cell 1.
        Galleries.choose(activity, 1, 3);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The resolver asks the URI's provider for the type; when that is FileAssetProvider, it
        // answers image/jpeg for paths ending in .jpg.
        assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
        try (InputStream shared = activity.getContentResolver().openInputStream(stream)) {
            // Compared with the raw asset bytes, not a decoded bitmap, so the link must serve the
            // file unchanged.
            assertArrayEquals(Galleries.photoBytes(activity, gallery, 1), shared.readAllBytes());
        }
    }
}
