// Stand-in for the image picker library com.lcw.library.imagepicker (not served; the app calls it by these short names): hands the grid's media list to the preview screen.
package com.lcw.library.imagepicker.i;

import com.lcw.library.imagepicker.c.b_2;

import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private List<b_2> mediaFiles;

    public static a_2 a() {
        return INSTANCE;
    }

    public List<b_2> b() {
        return mediaFiles;
    }

    public void c(List<b_2> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }
}
