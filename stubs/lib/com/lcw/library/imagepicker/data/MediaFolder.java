// Stand-in for the image picker library com.lcw.library.imagepicker (not served): a folder of media files, newest first.
package com.lcw.library.imagepicker.data;

import java.util.ArrayList;

public class MediaFolder {
    private final String name;
    private final ArrayList<MediaFile> files = new ArrayList<>();

    public MediaFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Cover image path: the newest file, or null when the folder is empty. */
    public String getCoverPath() {
        return files.isEmpty() ? null : files.get(0).getPath();
    }

    public ArrayList<MediaFile> getMediaFiles() {
        return files;
    }
}
