/*
 * Opening a URI whose path names no asset must surface as FileNotFoundException: FileAssetProvider
 * turns the IOException from openFd into one, and openInputStream passes it on.
 */
package com.pelvador.co;

import android.net.Uri;
import java.io.FileNotFoundException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share provider's error path. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    @Test(expected = FileNotFoundException.class)
    public void pathNamingNoAssetFails() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(
                "content://com.pelvador.co.provider.FileAssetProvider/Gallery135263/gallery_767841_542273_135263/none.jpg"));
    }
}
