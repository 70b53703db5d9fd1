// Stand-in for the image picker library com.lcw.library.imagepicker (not served): a media file.
package com.lcw.library.imagepicker.data;

public class MediaFile {
    private String path;
    private int resId;

    public MediaFile() {
    }

    public MediaFile(String path) {
        this.path = path;
    }

    /** The file's path (null for the camera cell). */
    public String getPath() {
        return path;
    }

    /** The image resource shown instead of a file (the camera cell). */
    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
