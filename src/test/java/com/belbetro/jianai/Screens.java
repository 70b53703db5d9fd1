/*
 * Drives the app under Robolectric the way a user would: taps spaced for the xUtils click guard,
 * long presses, pulls to refresh, row and screen lookups, and sign-in through the real login
 * screen against TestServer accounts. Most helpers both advance the main looper and sleep in real
 * time, because the click guard reads the wall clock and work on other threads needs real time to
 * finish. Screens opened by the app are found in Robolectric's started-intent queues, the
 * activity's first and then the application's.
 */
package com.belbetro.jianai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.activity.login.Login_Phone_Activity;
import com.belbetro.jianai.utils.SpUtils;

import org.robolectric.Robolectric;
import org.simple.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

/** Test helpers that move between screens as a user does. */
public final class Screens {
    private Screens() { }

    /**
     * The event bus and xUtils' double-click guard (a static last click time) outlive each test's application: drops
     * the earlier tests' subscribers (keeps this application) and forgets the last click.
     */
    public static void freshBus() throws ReflectiveOperationException {
        java.lang.reflect.Field subscriptions = EventBus.class.getDeclaredField("subscriptions");
        subscriptions.setAccessible(true);
        ((java.util.List<?>) subscriptions.get(EventBus.getDefault())).clear();
        EventBus.getDefault().register(RuntimeEnvironment.getApplication());
        java.lang.reflect.Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // A time far in the past, so the next click is never within 300 ms of it.
        last.setLong(null, -1000000);
    }

    /** The text of the latest toast: the app's toasts show it in their own view (tv_myToastMsg). */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // A toast without a custom view, or whose view lacks tv_myToastMsg, falls back to the text
        // Robolectric recorded.
        if (t == null || t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        android.widget.TextView text = t.getView().findViewById(R.id.tv_myToastMsg);
        return text != null ? text.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** A user's tap: xUtils drops a click that comes within 300 ms (real time) of the one before. */
    public static void click(android.view.View v) {
        try { Thread.sleep(310); } catch (InterruptedException e) { throw new AssertionError(e); }
        // The looper clock is advanced as well, so delayed tasks that fall due within the gap run
        // before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(310));
        v.performClick();
    }

    /** A user's long press: the finger rests past the long-press timeout, then lifts. */
    public static void longPress(android.view.View v) {
        long down = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The tap timeout plus the long-press timeout plus a 100 ms margin keeps the finger down
        // past the long-press trigger before it lifts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getTapTimeout() + android.view.ViewConfiguration.getLongPressTimeout() + 100));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs whatever the up event posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The user's pull: a refresh gesture ends in the layout's refresh listener. */
    public static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // The 20 s limit is real time; each round gives the looper 20 ms of its clock and gives
        // other threads 10 ms of real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 20 s");
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The row view at position, scrolled into view once it is laid out. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Rows are bound only after a layout pass, which the looper runs, so the holder is polled
        // rather than read at once.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen's own empty-state view beside a list (the list's footer rows hold views of the same id). */
    public static android.view.View emptyView(android.view.View list) {
        // Climbs from the list's parent upward and checks only the direct children at each level,
        // so footer rows inside the list are never matched; the nearest level that has
        // ll_noresource wins.
        for (android.view.ViewGroup box = (android.view.ViewGroup) list.getParent(); ; box = (android.view.ViewGroup) box.getParent())
            for (int i = 0; i < box.getChildCount(); i++) if (box.getChildAt(i).getId() == R.id.ll_noresource) return box.getChildAt(i);
    }

    /** A picture in the device's Pictures folder, where the picker finds it. */
    public static java.io.File photo(String name) throws java.io.IOException {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File f = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), name);
        // The folder is created first because writing the file needs it to exist; the picture is a
        // blank 60 by 80 PNG.
        f.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The next screen the activity (or the application, for screens opened by the login join) started, or null. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Checking the activity first keeps the screens it started ahead of those started through
        // the application context.
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the activity starts a screen of the given class, and opens it. */
    public static <T extends Activity> T awaitOpened(Activity from, Class<T> screen) {
        Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> (next[0] = nextStarted(from)) != null, 10000);
        // Fails if the first started screen is of another class, rather than waiting for a later
        // one.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // ready for taps.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Creates the account on the stand-in server and signs in with it by phone, as a user does; returns the main screen. */
    public static Home_MainActivity signIn(String phone, String password, String... profile) {
        // Without profile pairs, the nickname is built from the phone from index 7 on; for an
        // 11-digit number, that is its last four digits.
        TestServer.get().createAccount(phone, password, profile.length > 0 ? profile
                : new String[] {"nack_name", "用户" + phone.substring(7), "sex", "女", "age", "1995-06-01"});
        return awaitOpened(logIn(phone, password), Home_MainActivity.class);
    }

    /** Logs in by phone with an existing account through the login screen; returns that screen (it goes on to home). */
    public static Login_Phone_Activity logIn(String phone, String password) {
        // The preference is stored before the screen is built, so it is in place when the screen
        // starts.
        SpUtils.put(RuntimeEnvironment.getApplication(), "jianai_yinsixieyi", "1");
        Login_Phone_Activity login = Robolectric.buildActivity(Login_Phone_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // xUtils drops a click that comes within 300 ms (real time) of the one before, an earlier test's too.
        try { Thread.sleep(310); } catch (InterruptedException e) { throw new AssertionError(e); }
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }
}
