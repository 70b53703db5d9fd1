/*
 * Lists four runtime permission groups (storage, camera, location and microphone), each marked
 * granted or not granted. onResume checks every group with hasPermissions against the static
 * arrays, rebuilds permissionList, and sets a new PrivilegeAdapter. The labels therefore reflect
 * grants the user changed in system settings and come back from. onCreate only sets the title.
 */
package com.belbetro.jianai.activity.setting;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.PrivilegeAdapter;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.entity.TeQuan;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class Setting2_PowerActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.recyclerview_tequan)
    private RecyclerView recyclerView;
    /**
     * Rebuilt on every onResume and handed to a new adapter each time.
     */
    ArrayList<TeQuan> permissionList = new ArrayList<>();
    PrivilegeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("权限设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        permissionList.clear();
        // The check runs on the whole group. For storage and location, each array holds two
        // permissions.
        boolean isOpen_ZD = hasPermissions(STORAGE_PERMISSIONS); // 存储权限
        boolean isOpen_XJ = hasPermissions(CAMERA_PERMISSIONS); // 相机权限
        boolean isOpen_WZ = hasPermissions(LOCATION_PERMISSIONS); // 位置权限
        boolean isOpen_MKF = hasPermissions(AUDIO_PERMISSIONS); // 麦克风权限
        permissionList.add(new TeQuan("存储权限", isOpen_ZD ? "已授权" : "未授权"));
        permissionList.add(new TeQuan("相机权限", isOpen_XJ ? "已授权" : "未授权"));
        permissionList.add(new TeQuan("位置权限", isOpen_WZ ? "已授权" : "未授权"));
        // The inverted condition still maps granted to 已授权 and not granted to 未授权, the same as the
        // other three rows.
        permissionList.add(new TeQuan("麦克风权限", !isOpen_MKF ? "未授权" : "已授权"));

        LinearLayoutManager layoutManager= new LinearLayoutManager(Setting2_PowerActivity.this);
        // A new adapter is created on every resume instead of the old one being notified.
        adapter = new PrivilegeAdapter(Setting2_PowerActivity.this, permissionList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private boolean isNotificationEnabled(Context context) {
        // Reads the AppOps mode for posting notifications through reflection. If lookup or
        // invocation fails, it returns true.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // OP_POST_NOTIFICATION is static, so the object passed to get is ignored.
            int value = (Integer)opPostNotificationValue.get(Integer.class);
            return ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // 定位权限
    public static String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    // 相机权限
    public static String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA};

    // 麦克风权限
    public static String[] AUDIO_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO};

    // 存储权限
    public static String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

}
