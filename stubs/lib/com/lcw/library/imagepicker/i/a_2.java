// Stand-in for the image picker library com.lcw.library.imagepicker (not served; the app calls it by these short names): hands the grid's media list to the preview screen.
package com.lcw.library.imagepicker.i;

import com.lcw.library.imagepicker.data.MediaFile;

import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private List<MediaFile> mediaFiles;

    public static a_2 a() {
        return INSTANCE;
    }

    public List<MediaFile> b() {
        return mediaFiles;
    }

    public void c(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }
}
