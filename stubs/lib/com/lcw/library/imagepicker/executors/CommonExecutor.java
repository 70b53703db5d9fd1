// Stand-in for the image picker library com.lcw.library.imagepicker (not served): runs media scans on one background thread.
package com.lcw.library.imagepicker.executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonExecutor {
    private static final CommonExecutor INSTANCE = new CommonExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "imagepicker-scan");
        t.setDaemon(true);
        return t;
    });

    public static CommonExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
