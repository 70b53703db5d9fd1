// Stand-in for the image picker library com.lcw.library.imagepicker (not served; the app calls it by these short names): receives the scanned folders (on the scan thread).
package com.lcw.library.imagepicker.e;

import com.lcw.library.imagepicker.data.MediaFolder;

import java.util.List;

public interface a_2 {
    void a(List<MediaFolder> folders);
}
