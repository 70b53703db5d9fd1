/*
 * Static helpers shared across screens: a loose emptiness test, activity launches with a slide-in
 * transition, chat and profile openers, and toasts drawn from a custom layout. The toast helpers
 * share one static Toast, so repeated calls replace its text instead of stacking new toasts.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab2.Tab2_Chat_Activity;
import com.belbetro.jianai.activity.home.tab4.Detials_All_Activity;
import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.entity.WantGo;

import java.util.Collection;
import java.util.Map;

/**
 * 公用工具类
 */
public class CommonUtils {

    private static Toast toast;

    //可以判断任何内容是否为空
    public static boolean isEmpty(Object content) {
        // More than null counts as empty: the strings "", "null", "NULL" and "Null", any Number
        // whose double value is 0, Boolean false, and empty collections, maps and object arrays.
        // So isEmpty(0.0) and isEmpty("NULL") are true, while isEmpty("nULL") and isEmpty(new
        // int[0]) are false, the latter because int[] is not an Object[].
        if (content == null) {
            return true;
        }

        if (content instanceof String && (content.equals("") || content.equals("null") || content.equals("NULL") || content.equals("Null"))) {
            return true;
        }

        if (content instanceof Number && ((Number) content).doubleValue() == 0) {
            return true;
        }

        if (content instanceof Boolean && !(Boolean) content) {
            return true;
        }

        if (content instanceof Collection && ((Collection<?>) content).isEmpty()) {
            return true;
        }

        if (content instanceof Map && ((Map<?, ?>) content).isEmpty()) {
            return true;
        }

        if (content instanceof Object[] && ((Object[]) content).length == 0) {
            return true;
        }

        return false;
    }

    /**
     * 右滑进入动画
     */
    public static void startActivityWithAnim(Activity activity, Intent intent){
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 发起聊天
     */
    public static void openChat(Activity activity, View view, ChatMessage chatMessage){
        // The view stays disabled until startChat answers, so repeated taps cannot start a second
        // request. It is re-enabled even when the answer is null, and in that case nothing opens.
        view.setEnabled(false);
        ApiRequests.startChat(activity, chatMessage.getTo_uid(), new ValueCallback<WantGo>() {
            @Override
            public void onValue(WantGo wantGo) {
                view.setEnabled(true);
                if (wantGo != null){
                    // The chat screen receives both the server's WantGo and the original
                    // ChatMessage.
                    Intent intent = new Intent(activity, Tab2_Chat_Activity.class);
                    intent.putExtra("wantgo", wantGo);
                    intent.putExtra("obj_send", chatMessage);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
    }

    /**
     * 打开用户主页(详情页)
     */
    public static void openUserDetail(Activity activity, View view, String uid){
        view.setEnabled(false);
        Intent intent = new Intent(activity, Detials_All_Activity.class);
        intent.putExtra("uid", uid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        view.setEnabled(true);
    }

    public static void showToastFromMessage(Context context, Message msg) {
        // Only the "msg" string in the message's Bundle is shown; a missing or empty value shows
        // nothing.
        String content = msg.getData().getString("msg");
        if (content != null && !content.equals("")) {
            showToast(context, content);
        }
    }

    public static void showToast(Context context, String message) {
        showToastWithTime(context, message, 0);
    }

    public static void showToastWithTime(Context context, String message, int time) {
        try {
            // The first call creates the shared toast and fixes its duration (time 0 gives
            // LENGTH_SHORT, any other value LENGTH_LONG). Later calls only swap the text, so their
            // time argument has no effect.
            if (toast == null) {
                // On that first call the context must be an Activity. Any exception here,
                // including a failed cast, is caught below and no toast appears.
                Activity activity = (Activity) context;
                // Built on the application context: the static toast outlives the Activity.
                View layout = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.common_toast,null);
                TextView text = layout.findViewById(R.id.tv_myToastMsg);
                text.setText(message);
                toast = new Toast(activity.getApplicationContext());
                if (time == 0) {
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                toast.setView(layout);
            } else {
                View layout = toast.getView();
                TextView text = (TextView) layout.findViewById(R.id.tv_myToastMsg);
                text.setText(message);
            }
            toast.show();
        } catch (Exception e) {

        }
    }
}
