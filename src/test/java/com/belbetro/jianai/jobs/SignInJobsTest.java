package com.belbetro.jianai.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.belbetro.jianai.R;
import com.belbetro.jianai.Screens;
import com.belbetro.jianai.TestServer;
import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.activity.login.Login_Phone_Activity;
import com.belbetro.jianai.activity.login.Login_main_Activity;
import com.belbetro.jianai.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    private static final StubServer server = TestServer.get();

    @Test
    public void phoneLoginOpensHome() {
        server.createAccount("13800000003", "secret3", "nack_name", "阿三", "sex", "女", "age", "1995-06-01");
        SpUtils.put(RuntimeEnvironment.getApplication(), "jianai_yinsixieyi", "1");
        Login_main_Activity main = Robolectric.buildActivity(Login_main_Activity.class).setup().get();
        main.findViewById(R.id.btn_loginbyphone).performClick();
        Intent toPhone = Screens.nextStarted(main);
        assertEquals(Login_Phone_Activity.class.getName(), toPhone.getComponent().getClassName());

        Login_Phone_Activity phone = Robolectric.buildActivity(Login_Phone_Activity.class, toPhone).setup().get();
        ((EditText) phone.findViewById(R.id.login_phone)).setText("13800000003");
        ((EditText) phone.findViewById(R.id.login_password)).setText("secret3");
        phone.findViewById(R.id.btn_login).performClick();
        Screens.awaitOpened(phone, Home_MainActivity.class);
    }
}
