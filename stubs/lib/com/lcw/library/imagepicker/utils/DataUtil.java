// Stand-in for the image picker library com.lcw.library.imagepicker (not served): hands the grid's media list to the preview screen.
package com.lcw.library.imagepicker.utils;

import com.lcw.library.imagepicker.data.MediaFile;

import java.util.List;

public class DataUtil {
    private static final DataUtil INSTANCE = new DataUtil();
    private List<MediaFile> mediaFiles;

    public static DataUtil getInstance() {
        return INSTANCE;
    }

    public List<MediaFile> getMediaData() {
        return mediaFiles;
    }

    public void setMediaData(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }
}
