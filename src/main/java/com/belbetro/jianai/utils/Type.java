/*
 * A Serializable holder for an int type, an int status and two strings, with two nested static
 * helper classes. DisplayUtils converts dp to pixels, shows and hides the soft keyboard through
 * the Application instance, and derives heights from the activity's window. PreferenceStore reads
 * and writes ints and strings in the private "jianpan_key" preferences file. It uses a static
 * context that setContext must supply before any other call.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belbetro.jianai.base.Application;

import java.io.Serializable;

public class Type implements Serializable {

    int type;
    String switchQueue;
    String toWant;
    int status;
    public int getStatus() {
        return status;
    }

    public String getSwitchQueue() {
        return switchQueue;
    }

    public String getToWant() {
        return toWant;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSwitchQueue(String switchQueue) {
        this.switchQueue = switchQueue;
    }

    public void setToWant(String toWant) {
        this.toWant = toWant;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only the type field is printed; the status and the two strings are left out.
        return "Type{" +
                "type='"  + type +
                '\'' +
                '}';
    }

    public static class DisplayUtils {

        public static int dipToPx(int dip) {
            // Adds 0.5 before truncating, to round. At density 2.75, 10 dp gives 27.5 + 0.5 = 28
            // px.
            return (int) (dip * Application.getInstance().getResources().getDisplayMetrics().density + 0.5);
        }

        public static void hideKeyboard(View view) {
            InputMethodManager imm = (InputMethodManager) Application.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        public static boolean isKeyboardShowing(Activity activity) {
            // The keyboard counts as showing whenever screen height minus the visible frame's top
            // minus its height is nonzero. Screen 2000, top 60 and visible height 1940 give 0, so
            // it is false.
            return getScreenHeight(activity) - getStatusBarHeight(activity) - getVisibleFrameHeight(activity) != 0;
        }

        public static void showKeyboard(final View view) {
            view.requestFocus();
            // Posted to the view's queue, so showSoftInput runs after the focus request above.
            view.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) Application.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, 0);
                }
            });
        }

        public static int getContentHeight(Activity activity, boolean isNavigationBarExist) {
            int screenHeight = getScreenHeight(activity);
            int statusBarHeight = getStatusBarHeight(activity);
            int navigationBarHeight = getNavigationBarHeight(activity);
            int keyboardHeight = getKeyboardHeight(activity);
            // Screen 2000, status bar 60, navigation bar 150 at density 3, and the default
            // keyboard 928 leave 862.
            return screenHeight - statusBarHeight - (isNavigationBarExist ? navigationBarHeight : 0) - keyboardHeight;
        }

        public static int getKeyboardHeight(Activity activity) {
            // 928 is the default passed to SpUtils.get; the (int) cast needs the returned Object
            // to be an Integer.
            return (int) SpUtils.get(activity, "new_KeyboardHeight", 928);
        }

        public static int getNavigationBarHeight(Activity activity) {
            // A fixed 50 dp converted to pixels, whatever the activity.
            return dipToPx(50);
        }

        public static int getScreenHeight(Activity activity) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            return outMetrics.heightPixels;
        }

        public static int getStatusBarHeight(Activity activity) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The visible frame's top edge is taken as the status bar height.
            return frame.top;
        }

        public static int getVisibleFrameHeight(Activity activity) {
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            return r.height();
        }
    }

    public static class PreferenceStore {

        public static final String PREFS_NAME = "jianpan_key";

        public static int getInt(String key, int defValue) {
            // The preferences file is looked up on every call, through the static context.
            SharedPreferences preferences = appContext.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
            return preferences.getInt(key, defValue);
        }

        public static String getString(String key) {
            SharedPreferences preferences = appContext.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
            return preferences.getString(key, "");
        }

        /**
         * Stays null until setContext runs, and every read and write here dereferences it.
         */
        private static Context appContext;

        public static void setContext(Context context) {
            appContext = context;
        }

        public static void putInt(String key, int value) {
            SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            // commit() writes synchronously and blocks the calling thread until the value is
            // stored.
            editor.commit();
        }

        public static void putString(String key, String value) {
            SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

}
