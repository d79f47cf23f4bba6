/*
 * Binds PhotoContentActivity to Gallery135267: its gallery class, title string, photo-name array
 * and asset folder.
 */
package com.pelvador.co;

/** The detail screen of Gallery135267. */
public class Gallery135267_Content extends PhotoContentActivity {

    public Gallery135267_Content() {
        super(Gallery135267.class, R.string.Gallery135267_activity_title, R.array.Gallery135267_photo_files,
                "Gallery135267/gallery_767841_542273_135267");
    }
}
