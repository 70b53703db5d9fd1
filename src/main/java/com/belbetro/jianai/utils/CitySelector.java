/*
 * Holds a process-wide city selection: a selected list capped at maxCount, changed through
 * toggleCity and read by the query methods, plus a separate checked list that only
 * setCheckedCities and clearChecked change. getInstance lazily creates the one shared instance, so
 * every caller sees the same lists and the same cap.
 */
package com.belbetro.jianai.utils;

import java.util.ArrayList;

public class CitySelector {
    private ArrayList<String> selectedCities = new ArrayList<>();
    private ArrayList<String> checkedCities = new ArrayList<>();
    private int maxCount = 1;

    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static CitySelector instance;

    private CitySelector() {
    }

    public static CitySelector getInstance() {
        if (instance == null) {
            synchronized (CitySelector.class) {
                if (instance == null) {
                    instance = new CitySelector();
                }
            }
        }
        return instance;
    }

    //已选中则取消，未选中且未达上限则选中
    public boolean toggleCity(String CityPath) {
        // With maxCount 1 and the list holding A, toggling B returns false and leaves the list
        // unchanged, while toggling A removes it and returns true.
        if (selectedCities.contains(CityPath)) {
            return selectedCities.remove(CityPath);
        } else {
           if (selectedCities.size()<maxCount){
               return selectedCities.add(CityPath);
           }
          return false;
        }
    }

    /**
     * Returns the live list, so changes a caller makes to it bypass the maxCount check in
     * toggleCity.
     */
    public ArrayList<String> getSelectedCities(){
        return selectedCities;
     }

    public ArrayList<String> getCheckedCities(){
        return checkedCities;
    }

    public int getSelectedCount() {
        return selectedCities.size();
    }

    public boolean canAddMore() {  //是否可以继续添加
        return getSelectedCities().size() < maxCount;
    }

    public boolean isSelected(String CityPath) {//是否已选中
        if (selectedCities.contains(CityPath)) {
            return true;
        }
        return false;
    }

    public boolean isFull() {  //已选中的数量是否等于上限
        // Uses ==, so after setMaxCount lowers the cap below the current size this returns false
        // while canAddMore is also false.
        return selectedCities.size() == maxCount;
    }

    public void clearSelected() {
        selectedCities.clear();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Stores the caller's list itself, so clearChecked later empties that same list object.
     */
    public void setCheckedCities(ArrayList<String> xuanzhong) {
        this.checkedCities=xuanzhong;
    }

    public void clearChecked() {
        if (checkedCities!=null){
            checkedCities.clear();
        }
    }

}
