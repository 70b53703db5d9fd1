/*
 * Hosts the four main tabs and keeps the chat service bound while this screen lives. onCreate adds
 * the tab fragments once, tagged "tab0" to "tab3", and tab clicks swap which one is shown, found
 * by tag. Event-bus subscribers start location fixes, open check-in screens and refresh the unread
 * badge from local chat records. They also unbind the service on heartbeat loss or logout, and
 * onResume binds it again whenever the static flag is false.
 */
package com.belbetro.jianai.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab1.Fragment_Home_Tab1;
import com.belbetro.jianai.activity.home.tab2.Fragment_Home_Tab2;
import com.belbetro.jianai.activity.home.tab3.DaKa_Public_Activity;
import com.belbetro.jianai.activity.home.tab3.Fragment_Home_Tab3;
import com.belbetro.jianai.activity.home.tab4.DaKa_TianJia_Activity;
import com.belbetro.jianai.activity.home.tab4.Fragment_Home_Tab4;
import com.belbetro.jianai.adapter.base.Tab4_XiangQu;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.db.ChatToUserRecorder;
import com.belbetro.jianai.db.ChatToUserRecorderDao;
import com.belbetro.jianai.service.LocationService;
import com.belbetro.jianai.utils.MessageServiceConnector;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.ViewUtils;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** The main screen: the four tabs, the chat service binding and the unread badge of the message tab. */
@ContentView(R.layout.activity_home_main)
public class Home_MainActivity extends Base_PermissionActivity {
    /**
     * Index i here matches the fragment tag "tab"+i, so this order must follow the order in which
     * onCreate adds the fragments.
     */
    private static final int[] TAB_IDS = {R.id.home_tab1, R.id.home_tab2, R.id.home_tab3, R.id.home_tab4};
    /** True while MessageService is bound; its heartbeat check runs only then. */
    public static boolean isServiceBound;

    @ViewInject(R.id.tv_unread)
    private TextView unreadBadge;
    private int currentTab;
    private ChatToUserRecorderDao recorderDao;

    /**
     * Hides the current tab's fragment, shows the clicked one, then recolours all four buttons so
     * only the current one has the highlight. Clicking the tab already shown commits no
     * transaction but still repaints the buttons.
     */
    @Event(value = {R.id.home_tab1, R.id.home_tab2, R.id.home_tab3, R.id.home_tab4})
    private void onTabClick(View view) {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == view.getId() && i != currentTab) {
                fm.beginTransaction().hide(fm.findFragmentByTag("tab" + currentTab)).show(fm.findFragmentByTag("tab" + i)).commit();
                currentTab = i;
            }
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setBackgroundResource(i == currentTab ? R.color.zhusediao : R.color.white);
        }
    }

    /** 1: start a location fix (after the permission); 12: publish a check-in. Other codes are not for this screen. */
    @Subscriber(tag = "TAG_TAB_DINGWEI")
    private void onTabAction(int code) {
        // Request code 1 leads to onPermissionsGranted below, which starts LocationService either
        // at once or after the user grants.
        if (code == 1) checkAndRequestPermissions(ResourceManager.locationPermissions, 1);
        else if (code == 12) openActivity(DaKa_Public_Activity.class);
    }

    /**
     * Shares its tag with onTabAction; the bus tells subscribers on one tag apart by parameter
     * type, so a posted Tab4_XiangQu comes here and an int goes there.
     */
    @Subscriber(tag = "TAG_TAB_DINGWEI")
    private void onXiangQuClick(Tab4_XiangQu xiangQu) {
        startActivity(new Intent(this, DaKa_TianJia_Activity.class).putExtra("xiangqu", xiangQu));
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        if (requestCode == 1) startService(new Intent(this, LocationService.class));
    }

    /** Unread chat messages of all conversations. */
    @Subscriber(tag = "TAG_XIANSHINUMBER")
    private void showUnreadCount(String reason) {
        int unread = 0;
        // Sums getNum over every conversation row owned by the logged-in uid. With no rows the
        // badge gets 0, and the reason string is ignored.
        for (ChatToUserRecorder recorder : recorderDao.query("select * from t_chatToUserRecorder where belong_uid = ?", new String[]{getUserInfo().getUid()})) {
            unread += recorder.getNum();
        }
        ViewUtils.setUnreadBadge(unread, unreadBadge);
    }

    /** No server heartbeat for too long: let the service go; it is bound again on the next resume. */
    @Subscriber(tag = "TAG_UNBIND_SERVICE1")
    private void onHeartbeatLost(boolean bound) {
        bindMessageService(false);
    }

    @Subscriber(tag = "TAG_UNREGIESRT")
    private void onLogout(String result) {
        bindMessageService(false);
    }

    @Subscriber(tag = "TAG_EXIT")
    private void onExit(String close) {
        closeActivity();
    }

    private void bindMessageService(boolean bind) {
        if (bind) MessageServiceConnector.getInstance().bindMessageService(getApplicationContext());
        else MessageServiceConnector.getInstance().unbindMessageService(getApplicationContext());
        // The flag records the request, not the connection outcome. onResume relies on it to bind
        // again after an unbind.
        isServiceBound = bind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        recorderDao = new ChatToUserRecorderDao(this);
        ResourceManager.loadFieldsIfEmpty(this);
        // On recreation the fragment manager restores the four tagged fragments itself; adding
        // them again would duplicate the tags.
        if (savedInstanceState == null) {
            Fragment[] tabs = {new Fragment_Home_Tab1(), new Fragment_Home_Tab2(), new Fragment_Home_Tab3(), new Fragment_Home_Tab4()};
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < tabs.length; i++) {
                transaction.add(R.id.container, tabs[i], "tab" + i);
                if (i > 0) transaction.hide(tabs[i]);
            }
            transaction.commit();
        }
        // Paints the initial button colours. currentTab is still 0 here, so no fragment
        // transaction is made.
        onTabClick(findViewById(TAB_IDS[0]));
        showUnreadCount("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds on the first resume and after any unbind caused by heartbeat loss or logout.
        if (!isServiceBound) bindMessageService(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bindMessageService(false);
    }
}
