/*
 * Process-wide setup plus the step that follows a login. onCreate stores the singleton,
 * initialises xUtils, pre-initialises analytics, registers the WeChat API and subscribes to the
 * event bus. When a login event arrives, openAfterLogin chooses between the profile form and home
 * and finishes the "login" group. The static fields are state that other code reads.
 */
package com.belbetro.jianai.base;

import android.content.Intent;

import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.activity.login.Login_AddResource_Activity;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.utils.ApiRequests;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.x;

public class Application extends android.app.Application {
    /** The app's id on the WeChat open platform (placeholder). */
    public static String WX_APP_ID = "wx0000000000000000";
    /**
     * Created and registered with the app id in onCreate; it is null before that.
     */
    public static IWXAPI wxApi;
    /** Set once the chat socket has reported its first login. */
    public static boolean initialized;
    public static boolean qwGerererySDK;
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set first: dpToPx and other static helpers reach resources through getInstance.
        instance = this;
        x.Ext.init(this);
        // Analytics before consent: only the manifest's app key and channel (AnalyticsConfig.getChannel).
        UMConfigure.preInit(this, null, null);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBus.getDefault().unregister(this);
    }

    /**
     * After a login ("0" automatic, "1" WeChat, "2" phone; "" is a mere refresh) the login screens
     * close and this opens the next one: the profile form while sex or birthday is missing, else home.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void openAfterLogin(String type) {
        if (type.isEmpty()) return;
        UserInfo user = ApiRequests.getCachedUserInfo(this);
        boolean complete = !Base_PermissionActivity.isEmpty(user.getSex()) && !Base_PermissionActivity.isEmpty(user.getAge());
        // NEW_TASK is required because the application context, not an activity, starts this
        // screen.
        startActivity(new Intent(this, complete ? Home_MainActivity.class : Login_AddResource_Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Finishes every activity that joined the "login" group through addActivity.
        Base_PermissionActivity.finishActivities("login");
    }
}
