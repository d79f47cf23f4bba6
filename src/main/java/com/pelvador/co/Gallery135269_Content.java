/*
 * Binds PhotoContentActivity to Gallery135269: its gallery class, title string, photo-name array
 * and asset folder.
 */
package com.pelvador.co;

/** The detail screen of Gallery135269. */
public class Gallery135269_Content extends PhotoContentActivity {

    public Gallery135269_Content() {
        super(Gallery135269.class, R.string.Gallery135269_activity_title, R.array.Gallery135269_photo_files,
                "Gallery135269/gallery_767841_542273_135269");
    }
}
