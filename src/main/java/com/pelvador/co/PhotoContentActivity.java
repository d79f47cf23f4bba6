/*
 * Shows one full-size photo of a gallery, each subclass passing in its gallery class, title,
 * photo-name array and asset folder. AndromoActivity.onCreate lays out photo_detail and turns on
 * Up when isParentReachable finds the gallery class by name. onCreate then picks the photo by the
 * intent's position and asks the shared ImageCache for it, which starts an ImageLoadTask on a
 * miss.
 */
package com.pelvador.co;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: the full-size photo at the "index_position" extra, titled like its
 * gallery, whose screen is its parent.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

    private static final AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private final Class<?> galleryClass;
    private final int titleId;
    private final int photoArrayId;
    private final String assetFolder;

    protected PhotoContentActivity(Class<?> galleryClass, int titleId, int photoArrayId, String assetFolder) {
        this.galleryClass = galleryClass;
        this.titleId = titleId;
        this.photoArrayId = photoArrayId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);

        // Without the extra the first photo is shown; a position past the array's end throws
        // ArrayIndexOutOfBoundsException. The path is the asset folder, a slash, then the array's
        // entry.
        int position = getIntent().getIntExtra("index_position", 0);
        String path = assetFolder + "/" + getResources().getStringArray(photoArrayId)[position];
        ImageView photo = findViewById(R.id.photo);
        // The tag is set before get, because a load started there only puts its image on the view
        // while the tag still equals path.
        photo.setTag(path);
        BitmapDrawable cached = ImageCache.getInstance(this).get(path, new ImageLoadTask(photo, path));
        // On a hit no task was started, so the drawable is set here directly and the tag cleared.
        if (cached != null) {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // check ignores the style and is true when Class.forName resolves the gallery class name,
        // the same search that Up uses to pick its target.
        return parentChecker.check(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] { galleryClass.getName() };
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
