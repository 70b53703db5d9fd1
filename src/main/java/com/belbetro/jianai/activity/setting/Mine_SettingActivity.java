/*
 * Builds the settings menu as a list of rows and sends each tap to an action chosen by the row's
 * displayed title. onCreate fills items with SettingItem rows and a FootBean footer, then gives
 * the list to ItemAdapter with itemListener as the binder. itemListener sets each row's look and
 * attaches a click listener that passes the title and the row's switch image to handleItemClick.
 * onResume rebinds every row, so the notification switch and the cache size are read again. If the
 * activity is recreated from saved state, it sends the user back to a fresh Home_MainActivity task
 * instead.
 */
package com.belbetro.jianai.activity.setting;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.FootBean;
import com.belbetro.jianai.adapter.base.ItemAdapter;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.adapter.base.SettingItem;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.AppInitHelper;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.MarketUtils;
import com.belbetro.jianai.utils.SpUtils;
import com.belbetro.jianai.utils.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_main)
public class Mine_SettingActivity extends Base_ActionBarActivity {


    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * Built in onCreate over items. onResume and the delayed cache refresh call
     * notifyDataSetChanged on it, so it must exist before the first resume.
     */
    ItemAdapter adapter;
    FootBean footBean = new FootBean();
    /**
     * Rows in on-screen order, filled once in onCreate.
     */
    private ArrayList<AdapterItem> items = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate","savedInstanceState:"+savedInstanceState);
        // A non-null bundle means the activity is being recreated from saved state. The screen
        // then posts TAG_UNREGIESRT and restarts at Home_MainActivity. finish() does not return
        // from onCreate, so the list below is still built before the activity closes.
        if(savedInstanceState != null){
            EventBus.getDefault().post("suc", "TAG_UNREGIESRT");
            Intent in = new Intent(this, Home_MainActivity.class);
            // NEW_TASK together with CLEAR_TASK drops the whole existing back stack, so
            // Home_MainActivity becomes the only activity in the new task.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
            // Zero resource ids suppress the transition animation, so the screen change is not
            // visible.
            overridePendingTransition(0,0);

        }
        titleView.setText("设置");
        // Each title must match a case label in handleItemClick character for character, because
        // clicks are dispatched by title text. A renamed title leaves its row inert.
        items.add(new SettingItem(R.mipmap.set_icon_safe,"账号安全",1));
        items.add(new SettingItem(R.mipmap.set_icon_message,"消息通知",2));
        items.add(new SettingItem(R.mipmap.set_icon_special,"个性化推荐",4));
        items.add(new SettingItem(R.mipmap.set_icon_secret,"隐私权限",1));
        items.add(new SettingItem(R.mipmap.set_icon_black,"黑名单",1));
        // bind shows a row whose item or title is null as only its divider line, with no icon,
        // text or click.
        items.add(new SettingItem());
        items.add(new SettingItem(R.mipmap.set_icon_help,"帮助与客服",1));
        items.add(new SettingItem(R.mipmap.set_icon_about,"关于捡爱",1));
        items.add(new SettingItem(R.mipmap.set_icon_haoping,"给点鼓励",1));
        items.add(new SettingItem());
        items.add(new SettingItem(R.mipmap.set_icon_clear,"清理空间",3));
        items.add(new SettingItem());
        items.add(new SettingItem(R.mipmap.set_icon_exit,"退出登录",1));
        footBean.setText("隐藏");
        // The footer goes last, after every setting row.
        items.add(footBean);

        // itemListener is declared further down, but it is an instance field initializer, so it is
        // already assigned by the time onCreate runs.
        adapter = new ItemAdapter(Mine_SettingActivity.this, items, itemListener);
        LinearLayoutManager layoutManager= new LinearLayoutManager(Mine_SettingActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A full rebind re-reads the system notification state and the cache size. A change made
        // on the app-details page shows up when the user comes back.
        adapter.notifyDataSetChanged();
    }

    /*--------------------------------------- recycleview ---------------------------------------*/
    private boolean isNotificationEnabled(Context context) {
        // Asks AppOpsManager whether this app's uid may post notifications. It does this through
        // reflection on the non-public checkOpNoThrow method and the OP_POST_NOTIFICATION
        // constant.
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

            // The constant is static, so the argument to Field.get is ignored and only the int
            // value is read.
            int value = (Integer)opPostNotificationValue.get(Integer.class);
            // Any mode other than MODE_ALLOWED, such as ignored or errored, counts as disabled.
            return ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the method or field cannot be found or invoked, the switch is shown as on.
        return true;
    }

    /**
     * Dispatches on the row title. A title with no case does nothing. switchImage is the row's switch
     * image, passed in from bind.
     */
    private void handleItemClick(String title,ImageView switchImage,View view){
        switch (title){
            case "账号安全":
                openActivity(Setting1_AccountActivity.class);
                break;
            case "隐私权限":
                openActivity(Setting2_PowerActivity.class);
                break;
            case "黑名单":
                openActivity(Setting3_BlacklistActivity.class);
                break;
            case "帮助与客服":
                openActivity(Setting5_QuestionActivity.class);
                break;
            case "关于捡爱":
                openActivity(Setting4_AboutActivity.class);
                break;
            case "给点鼓励":
                MarketUtils.getInstance().openMarket(Mine_SettingActivity.this);
                break;
            case "清理空间":
                // The rebind is posted on the Handler of the current main-thread looper 1000 ms
                // later. The cache-size row then re-reads its size one second after clearCache
                // returns.
                AppInitHelper.clearCache(Mine_SettingActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                },1000);

                break;
            case "退出登录":
                // Without cached user info, the tap does nothing and no dialog is shown.
                if(ApiRequests.getCachedUserInfo(Mine_SettingActivity.this)!=null)
                    new DialogHelper(Mine_SettingActivity.this).showNormalDialog(2, "退出登录", "取消", "确定",
                            "退出后你将无法收到别人的消息，确定退出吗？", new DialogHelper.DialogResultListener() {
                                @Override
                                public void onResult(int result) {
                                    // Only result 2 logs out. Any other dialog result leaves the
                                    // session as it is.
                                    if (result == 2) {
                                        // The steps run in this order inside one try block. An
                                        // exception in any step skips the steps after it without
                                        // any message.
                                        try {
                                            MobclickAgent.onProfileSignOff();
                                            ApiRequests.logout(Mine_SettingActivity.this);
                                            org.simple.eventbus.EventBus.getDefault().post("suc", "TAG_UNREGIESRT");
                                            ViewUtils.logout(Mine_SettingActivity.this, true);
                                            SpUtils.put(Mine_SettingActivity.this, "jianai_yinsixieyi", "1");
                                        }catch(Exception ex){

                                        }
                                    }
                                }
                            });
                break;
            case "消息通知":
                // The intent opens the system app-details page for this package, not a
                // notification-specific page. The new state is picked up by the onResume rebind.
                Intent localIntent = new Intent();
                //跳转到应用详情设置页：
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(localIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case "个性化推荐":
                // A missing key reads as "1" (on), as in bind, so the first tap turns it off.
                String isopen = (String) SpUtils.get(Mine_SettingActivity.this, "ja_gexinghuatuijian", "1");
                // Only an exact "0" counts as off. For example, a stored "1" shows switch_off and
                // writes "0", and that "0" turns back into "1" on the next tap.
                if(isopen != null && isopen.equals("0")){
                    // Only the tapped row's image is updated here, and the list is not rebound.
                    // The image must agree with what bind's case 4 would draw from the same key.
                    switchImage.setImageResource(R.mipmap.switch_on);
                    SpUtils.put(Mine_SettingActivity.this, "ja_gexinghuatuijian", "1");
                }else{
                    switchImage.setImageResource(R.mipmap.switch_off);
                    SpUtils.put(Mine_SettingActivity.this, "ja_gexinghuatuijian", "0");
                }
                break;
        }
    }

    /**
     * Called by ItemAdapter for each row it binds. It fills the row's views from the row data and
     * attaches the click handler.
     */
    ItemBinder itemListener = new ItemBinder() {
        @Override
        public void bind(ItemViewHolder holder, AdapterItem data, int position) {
            // Only types 9 and 1 are handled. A row of any other type is left as the view holder
            // already had it.
            switch (data.gettype()) {
                case 9://foot
                    RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.ll_item);
                    // The 90 dp bottom padding on the foot row keeps space below the last setting
                    // row.
                    relativeLayout.setPadding(0,0,0,dpToPx(90));
                    break;
                case 1://item
                    SettingItem settingItem = (SettingItem) data.getdata();
                    View settingItemView = holder.getView(R.id.setting_item);
                    ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                    TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                    TextView tv_huancun = (TextView) holder.getView(R.id.tv_huancun);
                    ImageView checkbox = (ImageView) holder.getView(R.id.checkbox);
                    ImageView iv_jiantou = (ImageView) holder.getView(R.id.iv_jiantou);
                    View line = holder.getView(R.id.line);
                    // Views are recycled, so both branches set visibility explicitly. Without
                    // that, a divider holder reused for a setting row would keep its content
                    // hidden.
                    if(settingItem!=null && settingItem.getTitle()!=null){
                        settingItemView.setVisibility(View.VISIBLE);
                        line.setVisibility(View.GONE);
                        iv_img.setImageResource(settingItem.getImg());
                        String title = settingItem.getTitle();
                        tv_title.setText(title);
                        // Each case shows one trailing widget. Case 1 shows an arrow, cases 2 and
                        // 4 show a switch image, and case 3 shows the size text with an arrow.
                        switch (settingItem.getType()){
                            case 1: //左右点击
                                tv_huancun.setVisibility(View.GONE);
                                checkbox.setVisibility(View.GONE);
                                iv_jiantou.setVisibility(View.VISIBLE);
                                break;
                            case 2: //switch
                                boolean isopen;
                                // The check is strictly greater than N (API 24). Devices on
                                // Android 7.0 itself and older use the reflective AppOps check.
                                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){//大于android7.0
                                    NotificationManagerCompat notification = NotificationManagerCompat.from(Mine_SettingActivity.this);
                                    isopen = notification.areNotificationsEnabled();
                                }else{
                                    isopen = isNotificationEnabled(Mine_SettingActivity.this);
                                }
                                if(isopen)
                                    checkbox.setImageResource(R.mipmap.switch_on);
                                else
                                    checkbox.setImageResource(R.mipmap.switch_off);
                                checkbox.setVisibility(View.VISIBLE);
                                tv_huancun.setVisibility(View.GONE);
                                iv_jiantou.setVisibility(View.GONE);
                                break;
                            case 3: //清理空间
                                tv_huancun.setVisibility(View.VISIBLE);
                                try {
                                    // If computing the size throws, the text keeps whatever it
                                    // already held, which may be from another row this view showed
                                    // before.
                                    tv_huancun.setText(AppInitHelper.getCacheSize(Mine_SettingActivity.this));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                checkbox.setVisibility(View.GONE);
                                iv_jiantou.setVisibility(View.VISIBLE);
                                break;
                            case 4: //switch
                                String isopen2 = (String) SpUtils.get(Mine_SettingActivity.this, "ja_gexinghuatuijian", "1");
                                // A missing key defaults to "1", so the switch shows on until the
                                // user turns it off.
                                if(isopen2 != null && isopen2.equals("1"))
                                    checkbox.setImageResource(R.mipmap.switch_on);
                                else
                                    checkbox.setImageResource(R.mipmap.switch_off);
                                checkbox.setVisibility(View.VISIBLE);
                                tv_huancun.setVisibility(View.GONE);
                                iv_jiantou.setVisibility(View.GONE);
                                break;
                        }
                        // The listener is set again on every bind and captures this row's title
                        // and checkbox. A recycled view therefore dispatches the row it currently
                        // shows.
                        settingItemView.setOnClickListener(v -> {
                            handleItemClick(title,checkbox,v);
                        });
                    }else{
                        settingItemView.setVisibility(View.GONE);
                        line.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

}
