// Stand-in for the image picker library com.lcw.library.imagepicker (not served): the picker's settings.
package com.lcw.library.imagepicker.manager;

import java.util.ArrayList;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private String mode = "";
    private int maxCount = 1;
    private boolean showCamera, showImage = true;
    private final ArrayList<String> imagePaths = new ArrayList<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The caller's mode ("chat", "edit", ...); "" when unset. */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /** Most images that may be selected. */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Show the camera cell first in the grid. */
    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /** List images (the scan lists nothing else). */
    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    /** List videos: this stand-in lists images only, so the flag has no effect. */
    public void setShowVideo(boolean showVideo) {
    }

    /** Image paths handed to the picker beforehand. */
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }
}
