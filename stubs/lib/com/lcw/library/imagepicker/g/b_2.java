// Stand-in for the image picker library com.lcw.library.imagepicker (not served; the app calls it by these short names): the selected image paths.
package com.lcw.library.imagepicker.g;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount = 1;

    public static b_2 c() {
        return INSTANCE;
    }

    /** Toggles path: unselects a selected one, else selects it; false (no change) when the limit is reached. */
    public boolean b(String path) {
        if (selected.remove(path)) return true;
        if (selected.size() >= maxCount) return false;
        return selected.add(path);
    }

    /** The live selection, in selection order. */
    public ArrayList<String> e() {
        return selected;
    }

    public int d() {
        return maxCount;
    }

    public boolean h(String path) {
        return selected.contains(path);
    }

    public void i() {
        selected.clear();
    }

    public void j(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Replaces the selection. */
    public void k(ArrayList<String> paths) {
        ArrayList<String> copy = new ArrayList<>(paths);
        selected.clear();
        selected.addAll(copy);
    }

    /** Adds the paths not yet selected. */
    public void a(List<String> paths) {
        if (paths == null) return;
        for (String p : paths) if (!selected.contains(p)) selected.add(p);
    }
}
