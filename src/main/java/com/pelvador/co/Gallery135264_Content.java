/*
 * Binds PhotoContentActivity to Gallery135264: its gallery class, title string, photo-name array
 * and asset folder.
 */
package com.pelvador.co;

/** The detail screen of Gallery135264. */
public class Gallery135264_Content extends PhotoContentActivity {

    public Gallery135264_Content() {
        super(Gallery135264.class, R.string.Gallery135264_activity_title, R.array.Gallery135264_photo_files,
                "Gallery135264/gallery_767841_542273_135264");
    }
}
