// Stand-in for the image picker library com.lcw.library.imagepicker (not served): the media scan. Lists the image files under the shared storage's Pictures and DCIM folders
// (recursively), newest first, as one "all images" folder followed by one folder per directory.
package com.lcw.library.imagepicker.task;

import android.content.Context;
import android.os.Environment;

import com.lcw.library.imagepicker.data.MediaFile;
import com.lcw.library.imagepicker.data.MediaFolder;
import com.lcw.library.imagepicker.listener.MediaLoadCallback;
import com.lcw.library.imagepicker.manager.ConfigManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ImageLoadTask implements Runnable {
    private static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    private final MediaLoadCallback callback;

    public ImageLoadTask(Context context, MediaLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        List<File> images = new ArrayList<>();
        if (ConfigManager.getInstance().isShowImage()) {
            Set<String> roots = new TreeSet<>();
            File storage = Environment.getExternalStorageDirectory();
            for (File dir : new File[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    new File(storage, "DCIM"), new File(storage, "Pictures")}) {
                try {
                    if (roots.add(dir.getCanonicalPath())) collect(dir, images);
                } catch (IOException ignored) {
                }
            }
        }
        images.sort((x, y) -> Long.compare(y.lastModified(), x.lastModified()));
        MediaFolder all = new MediaFolder("全部图片");
        Map<String, MediaFolder> byDir = new LinkedHashMap<>();
        for (File f : images) {
            MediaFile media = new MediaFile(f.getAbsolutePath());
            all.getMediaFiles().add(media);
            File dir = f.getParentFile();
            MediaFolder folder = byDir.get(dir.getAbsolutePath());
            if (folder == null) byDir.put(dir.getAbsolutePath(), folder = new MediaFolder(dir.getName()));
            folder.getMediaFiles().add(media);
        }
        List<MediaFolder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(byDir.values());
        callback.onMediaLoaded(folders);
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                String name = f.getName().toLowerCase(Locale.ROOT);
                for (String ext : EXTENSIONS) {
                    if (name.endsWith(ext)) {
                        out.add(f);
                        break;
                    }
                }
            }
        }
    }
}
