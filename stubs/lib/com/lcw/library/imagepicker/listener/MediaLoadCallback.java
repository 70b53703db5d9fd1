// Stand-in for the image picker library com.lcw.library.imagepicker (not served): receives the scanned folders (on the scan thread).
package com.lcw.library.imagepicker.listener;

import com.lcw.library.imagepicker.data.MediaFolder;

import java.util.List;

public interface MediaLoadCallback {
    void onMediaLoaded(List<MediaFolder> folders);
}
