/*
 * Runs the app's first screens in Robolectric and leaves a screenshot. start builds
 * WelcomeActivity from the launcher intent, and settle then follows each screen the app opens.
 * With an account given, it stores the jianai_yinsixieyi preference, rebuilds the settled screen,
 * taps the phone sign-in button, fills in and submits the form, and settles again. The name of the
 * last screen is printed and its window is drawn into the PNG.
 */
package com.belbetro.jianai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.belbetro.jianai.activity.login.WelcomeActivity;
import com.belbetro.jianai.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, opens the app through its launcher intent, lets the
 * first screen settle, prints which screen shows and saves a picture of it as target/start.png. With
 * -Dphone=... -Dpassword=... the server is started with that account and the app signs in with it by phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Touching TestServer here starts the server when this class is initialized, ahead of the test
     * method.
     */
    private static final StubServer server = TestServer.get();

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = settle(Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get());
        String phone = System.getProperty("phone"), password = System.getProperty("password");
        if (phone != null && password != null) {
            server.createAccount(phone, password, "nack_name", phone, "sex", "女", "age", "1995-06-01");
            SpUtils.put(screen, "jianai_yinsixieyi", "1");
            // The screen is built again so that it starts with the stored preference in place.
            screen = settle(Robolectric.buildActivity(screen.getClass()).setup().get());
            screen.findViewById(R.id.btn_loginbyphone).performClick();
            screen = settle(screen);
            ((EditText) screen.findViewById(R.id.login_phone)).setText(phone);
            ((EditText) screen.findViewById(R.id.login_password)).setText(password);
            screen.findViewById(R.id.btn_login).performClick();
            screen = settle(screen);
        }
        System.out.println("Screen shown: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        // Math.max keeps both sides at least 1, because a Bitmap cannot be created with a width or
        // height of 0, as happens when the window was never laid out.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Follows the screens that open, one after another, until none opens for a second. */
    private static Activity settle(Activity screen) {
        long quietSince = System.currentTimeMillis();
        // Each newly opened screen restarts the one-second quiet period, so a chain of three
        // redirects settles one second after the last one.
        while (System.currentTimeMillis() - quietSince < 1000) {
            // A condition that is already true, with timeout 0, makes idleUntil a single idle pass
            // of the main looper.
            TestServer.idleUntil(() -> true, 0);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Screens started through the application context are queued on the application, not
            // on the activity.
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(classOf(next), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            // The real sleep gives other threads time to post work that the next idle pass can
            // run.
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Relies on the started intent naming its class in an explicit component.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
