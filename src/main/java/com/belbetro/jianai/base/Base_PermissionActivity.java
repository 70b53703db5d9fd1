/*
 * Common base of every screen. onCreate injects views, hides the action bar, records the screen
 * sizes and registers with the event bus. onDestroy unregisters and removes the screen from every
 * named group, so finishActivities never reaches a destroyed activity. Permission grants arrive
 * either at once from checkAndRequestPermissions or later in onRequestPermissionsResult. Both
 * paths go through permissionsGranted, which calls three empty hooks in a fixed order for
 * subclasses to override.
 */
package com.belbetro.jianai.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab4.Edit_Image_Activity;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ResourceManager;

import org.simple.eventbus.EventBus;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen: injects the @ContentView layout and the @ViewInject/@Event members, registers
 * the @Subscriber methods on the event bus, and holds the helpers the screens share.
 */
public class Base_PermissionActivity extends AppCompatActivity {
    public static int screenHeight;
    /** Keyboard height in dp used until the real one has been measured. */
    public static int defaultKeyboardHeight = 300;
    /** Dialogs keep the navigation-bar height, not the keyboard height, below their input row. */
    public static boolean useNavigationBarHeight;
    /**
     * Named groups of open activities. The map is static, so a group can span several screens and
     * be finished from elsewhere, as Application does with "login".
     */
    private static final Map<String, List<Activity>> groups = new HashMap<>();

    public int screenWidth;
    public int headerSize;
    public int keyboardHeight;
    public boolean canClick = true;
    public boolean isEdited;
    private boolean registered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Only Base_ActionBarActivity shows the action bar (its title bar).
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // headerSize starts out equal to the screen width in pixels.
        screenWidth = headerSize = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Registers after injection, so subscribers can use injected views from their first event.
        registerEventBus(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerEventBus(false);
        // A group emptied here stays in the map until finishActivities removes it.
        for (List<Activity> group : groups.values()) group.remove(this);
    }

    public void registerEventBus(boolean register) {
        // The registered flag turns repeated calls into no-ops: registering twice, or
        // unregistering when not registered, does nothing.
        if (register == registered) return;
        registered = register;
        if (register) EventBus.getDefault().register(this);
        else EventBus.getDefault().unregister(this);
    }

    public static void addActivity(String group, Activity activity) {
        if (!groups.containsKey(group)) groups.put(group, new ArrayList<>());
        // Duplicates are not checked, so the same activity can appear in a list twice.
        groups.get(group).add(activity);
    }

    public static void finishActivities(String group) {
        // remove both returns and clears the group, so a second call for the same name does
        // nothing.
        if (groups.containsKey(group)) for (Activity activity : groups.remove(group)) activity.finish();
    }

    public void closeActivity() {
        finish();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    /** Opens the in-app image picker for up to count images; its mode is set by the caller. */
    public void openImagePicker(int count) {
        com.lcw.library.imagepicker.manager.ConfigManager.getInstance().setMaxCount(count);
        startActivity(new Intent(this, Edit_Image_Activity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public String getUcode() {
        return ApiRequests.getUcode(this);
    }

    public UserInfo getUserInfo() {
        return ApiRequests.getCachedUserInfo(this);
    }

    public static boolean isEmpty(String s) {
        // Null, whitespace-only text and the literal "null" all count as empty, so "  " and "null"
        // both return true.
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    public static int dpToPx(float dp) {
        // The added 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // truncates to 28.
        return (int) (dp * Application.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Moves a screen's own title row below the see-through status bar. */
    public static void adjustStatusBarPadding(View view) {
        int height = getStatusBarHeight((Activity) view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows. MATCH_PARENT and WRAP_CONTENT are negative and keep their
        // value, and the added top padding covers them.
        if (lp != null && lp.height > 0) lp.height += height;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /** The screen draws its own title row (see adjustStatusBarPadding) under a see-through status bar. */
    public void setTranslucentStatus(boolean on) {
        if (on && getSupportActionBar() != null) getSupportActionBar().hide();
        // With FLAG_TRANSLUCENT_STATUS as the mask, passing 0 when on is false clears the flag.
        getWindow().setFlags(on ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public boolean hasPermissions(String[] permissions) {
        return ResourceManager.hasPermissions(this, permissions);
    }

    /** Calls the granted hooks with requestCode at once, or after the user grants the permissions. */
    public void checkAndRequestPermissions(String[] permissions, int requestCode) {
        if (hasPermissions(permissions)) {
            permissionsGranted(requestCode);
            return;
        }
        String tip = ResourceManager.getPermissionTip(this, requestCode);
        // Without a tip the system dialog appears directly; otherwise the tip dialog comes first
        // and its button starts the request.
        if (isEmpty(tip)) ActivityCompat.requestPermissions(this, permissions, requestCode);
        else new DialogHelper(this).showPermissionDialog(tip, which -> ActivityCompat.requestPermissions(this, permissions, requestCode));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which arrives when the request is cancelled, counts as denied;
        // otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted) permissionsGranted(requestCode);
        else new DialogHelper(this).showNoPermissionDialog(this, which -> startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))));
    }

    private void permissionsGranted(int requestCode) {
        onPermissionsGranted(requestCode);
        onRequestResult(requestCode);
        onPickerResult(requestCode);
    }

    public void onPermissionsGranted(int requestCode) {
    }

    public void onRequestResult(int requestCode) {
    }

    public void onPickerResult(int requestCode) {
    }
}
