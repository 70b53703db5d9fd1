// Stand-in for the image picker library com.lcw.library.imagepicker (not served; the app calls it by these short names): a media file.
package com.lcw.library.imagepicker.c;

public class b_2 {
    private String path;
    private int resId;

    public b_2() {
    }

    public b_2(String path) {
        this.path = path;
    }

    /** The file's path (null for the camera cell). */
    public String g() {
        return path;
    }

    /** The image resource shown instead of a file (the camera cell). */
    public int e() {
        return resId;
    }

    public void l(int resId) {
        this.resId = resId;
    }
}
