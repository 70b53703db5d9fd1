// Stand-in for the image picker library com.lcw.library.imagepicker (not served): the selected image paths.
package com.lcw.library.imagepicker.manager;

import java.util.ArrayList;
import java.util.List;

public class SelectionManager {
    private static final SelectionManager INSTANCE = new SelectionManager();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount = 1;

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    /** Toggles path: unselects a selected one, else selects it; false (no change) when the limit is reached. */
    public boolean toggleSelection(String path) {
        if (selected.remove(path)) return true;
        if (selected.size() >= maxCount) return false;
        return selected.add(path);
    }

    /** The live selection, in selection order. */
    public ArrayList<String> getSelectedPaths() {
        return selected;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isSelected(String path) {
        return selected.contains(path);
    }

    public void clearSelection() {
        selected.clear();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Replaces the selection. */
    public void setSelectedPaths(ArrayList<String> paths) {
        ArrayList<String> copy = new ArrayList<>(paths);
        selected.clear();
        selected.addAll(copy);
    }

    /** Adds the paths not yet selected. */
    public void addSelectedPaths(List<String> paths) {
        if (paths == null) return;
        for (String p : paths) if (!selected.contains(p)) selected.add(p);
    }
}
