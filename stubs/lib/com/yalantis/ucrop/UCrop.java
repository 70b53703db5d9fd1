// Stand-in for uCrop (2.2.0 is served but its support-library resources clash with androidx in aapt): builds the
// request and starts UCropActivity, which really crops.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    static final String EXTRA_SOURCE = "ucrop.source", EXTRA_ASPECT_X = "ucrop.aspectX", EXTRA_ASPECT_Y = "ucrop.aspectY",
            EXTRA_MAX_WIDTH = "ucrop.maxWidth", EXTRA_MAX_HEIGHT = "ucrop.maxHeight";

    private final Intent request = new Intent();

    private UCrop(Uri source, Uri destination) {
        request.putExtra(EXTRA_SOURCE, source);
        request.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        request.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        request.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public void start(Activity activity) {
        request.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(request, REQUEST_CROP);
    }
}
