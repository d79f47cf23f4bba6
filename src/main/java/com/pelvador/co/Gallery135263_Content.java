/*
 * Binds PhotoContentActivity to Gallery135263: its gallery class, title string, photo-name array
 * and asset folder.
 */
package com.pelvador.co;

/** The detail screen of Gallery135263. */
public class Gallery135263_Content extends PhotoContentActivity {

    public Gallery135263_Content() {
        super(Gallery135263.class, R.string.Gallery135263_activity_title, R.array.Gallery135263_photo_files,
                "Gallery135263/gallery_767841_542273_135263");
    }
}
