/*
 * Holds app-wide static state: permission groups and checks, the cached list of ResField
 * definitions, and the explanation text for a permission request code. The field lookups scan
 * resFields in order and return the first entry whose name or title matches. findFieldByTitle also
 * fills the matching field's numlist with its display choices, built from its options. resFields
 * starts empty and loadFieldsIfEmpty calls ApiRequests.loadResourceFilters while it is empty, so
 * lookups made before the list fills return null or the empty string.
 */
package com.belbetro.jianai.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.belbetro.jianai.adapter.base.ResField;
import com.belbetro.jianai.adapter.base.Tab3_Option;

import java.util.ArrayList;

public class ResourceManager {
    public static String tag="jsssb";
    public static int selectedIndex=0;
    public static String loginText="登录";
    public static String versionName;
    public static boolean canShowReloginDialog=true;
    /**
     * Shared cache that every lookup reads; findFieldByTitle changes its entries in place by
     * setting numlist.
     */
    public static ArrayList<ResField> resFields= new ArrayList<>();
    public static String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Returns true below Android 6.0, where permissions are granted at install, and also when
     * context is null.
     */
    public static boolean hasPermission(Activity context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null) {
                int grantResult = ContextCompat.checkSelfPermission(
                        context,
                        permission
                );
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return  true;
    }
    /**
     * The first permission not granted ends the scan with false; an empty array yields true.
     */
    public static boolean hasPermissions(Activity context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission:permissions) {
                    int grantResult = ContextCompat.checkSelfPermission(
                            context,
                            permission
                    );
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
        }
        return  true;
    }
    public static ResField findFieldByName(String fieldName){
        for (ResField resField : ResourceManager.resFields){
            // Each field is logged as it is scanned, up to and including the match.
            LogUtils.logInfo("resourcesfield","resField="+resField.getName());
            if (resField.getName().equals(fieldName)){
                return resField;
            }
        }
        return null;
    }
    public static ResField findFieldByTitle(String title) {
        for (ResField resField : ResourceManager.resFields) {
            if (resField.getTitle().equals(title)) {
                ArrayList<String> values = new ArrayList<>();
                // A field without options (null or empty list) gets no number range.
                Tab3_Option tab3_option = resField.getOption() == null || resField.getOption().isEmpty() ? null : resField.getOption().get(0);
                // select stores the option values in option order. Types other than select and
                // number keep whatever numlist they already had.
                switch (resField.getType()){
                    case "select":
                        if (resField.getOption() != null) {
                            for (Tab3_Option option : resField.getOption()) {
                                values.add(option.getV());
                            }
                            resField.setNumlist(values);
                        }
                        break;
                    case "number":
                        if (tab3_option == null) {
                            break;
                        }
                        // The range is inclusive. Begin 150, end 160, interval 5 and unit "cm"
                        // give "150cm", "155cm", "160cm".
                        int begin = tab3_option.getBegin();
                        int end = tab3_option.getEnd();
                        int interval = tab3_option.getInterval();
                        int start = begin;
                        // The loop advances by interval, so it ends only for a positive interval.
                        // An end below begin gives an empty list.
                        while (start<=end){
                            values.add(start+resField.getUnit());
                            start+=interval;
                        }
                        resField.setNumlist(values);
                        break;
                }
                return resField;
            }
        }
        return null;
    }
    /**
     * Checks every field with the given title, in order, and returns the v of the first option
     * whose k equals key. With no match it returns the empty string.
     */
    public static String findOptionValue(String title,String key) {
        String value="";
        for (ResField resField : ResourceManager.resFields) {
            if (resField.getTitle().equals(title)) {
                if (resField.getOption() != null) {
                    for (Tab3_Option option : resField.getOption()) {
                        if (option.getK().equals(key)){
                            return option.getV();
                        }
                    }
                }
            }
        }

        return value;
    }
    /**
     * Does nothing once any field is cached.
     */
    public static void loadFieldsIfEmpty(Activity activity){
        if (ResourceManager.resFields.size()==0){
            ApiRequests.loadResourceFilters(activity);
        }
    }

    /**
     * Builds a new array on each call, so a caller can change it without affecting other callers.
     */
    public static String[] getCameraPermissions() {
        String[] strings = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        return strings;
    }
    /**
     * All three permission checks run first, whatever the code. Codes 1 and 2 always get the
     * location text. Codes 11 through 20 name only the missing permission: both camera and storage
     * when both are missing, and the empty string when both are granted. Code 21 gets the
     * microphone text only while recording audio is not granted. Any other code returns the empty
     * string.
     */
    public static String getPermissionTip(Activity activity,int requestCode) {
        String info="";
        boolean hasCameraPermission= hasPermission(activity,Manifest.permission.CAMERA);
        boolean hasStoragePermission=hasPermissions(activity,storagePermissions);
        boolean hasAudioPermission=hasPermission(activity,Manifest.permission.RECORD_AUDIO);
        switch (requestCode) {
            case 1:
            case 2:
                info="定位权限：用于测算您与其他人的距离和自动填写城市，使用百度地图的定位服务。";
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                if (!hasCameraPermission && !hasStoragePermission) {
                    info="相机权限：用于拍照。"+"\n"+"存储权限：用于获取图片";
                }
                if (!hasCameraPermission && hasStoragePermission) {
                    info="相机权限：用于拍照。";
                }
                if (hasCameraPermission && !hasStoragePermission) {
                    info="存储权限：用于获取图片";
                }
                break;
            case 21:
                if (!hasAudioPermission) {
                    info="麦克风权限：用于录制声音，语音聊天。";
                }
                break;
        }
        LogUtils.logInfo("info","info="+info);
        return info;
    }
}
