// Stand-in for the image picker library com.lcw.library.imagepicker (not served; the app calls it by these short names): runs media scans on one background thread.
package com.lcw.library.imagepicker.d;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "imagepicker-scan");
        t.setDaemon(true);
        return t;
    });

    public static a_2 b() {
        return INSTANCE;
    }

    public void a(Runnable task) {
        executor.execute(task);
    }
}
