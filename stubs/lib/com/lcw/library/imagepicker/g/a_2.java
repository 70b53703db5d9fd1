// Stand-in for the image picker library com.lcw.library.imagepicker (not served; the app calls it by these short names): the picker's settings.
package com.lcw.library.imagepicker.g;

import java.util.ArrayList;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private String mode = "";
    private int maxCount = 1;
    private boolean showCamera, showImage = true;
    private final ArrayList<String> imagePaths = new ArrayList<>();

    public static a_2 c() {
        return INSTANCE;
    }

    /** The caller's mode ("chat", "edit", ...); "" when unset. */
    public String b() {
        return mode;
    }

    public void m(String mode) {
        this.mode = mode;
    }

    /** Most images that may be selected. */
    public int d() {
        return maxCount;
    }

    public void n(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Show the camera cell first in the grid. */
    public boolean h() {
        return showCamera;
    }

    public void p(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /** List images (the scan lists nothing else). */
    public boolean isShowImage() {
        return showImage;
    }

    public void q(boolean showImage) {
        this.showImage = showImage;
    }

    /** List videos: this stand-in lists images only, so the flag has no effect. */
    public void r(boolean showVideo) {
    }

    /** Image paths handed to the picker beforehand. */
    public ArrayList<String> a() {
        return imagePaths;
    }
}
