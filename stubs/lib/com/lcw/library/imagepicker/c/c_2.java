// Stand-in for the image picker library com.lcw.library.imagepicker (not served; the app calls it by these short names): a folder of media files, newest first.
package com.lcw.library.imagepicker.c;

import java.util.ArrayList;

public class c_2 {
    private final String name;
    private final ArrayList<b_2> files = new ArrayList<>();

    public c_2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Cover image path: the newest file, or null when the folder is empty. */
    public String c() {
        return files.isEmpty() ? null : files.get(0).g();
    }

    public ArrayList<b_2> d() {
        return files;
    }
}
