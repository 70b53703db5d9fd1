/*
 * Base class for the app's services, with helpers for the cached user, the network state and
 * new-message notifications. notifyNewMessage always posts its two EventBus tags first, so screens
 * refresh even when no notification appears. A system notification follows only when the caller
 * asks for one and the app is in the background.
 */
package com.belbetro.jianai.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.login.WelcomeActivity;
import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.SystemUtils;

import org.simple.eventbus.EventBus;

public abstract class BaseService extends Service {

    public UserInfo getCurrentUser() {
        return ApiRequests.getCachedUserInfo(this);
    }

    /**
     * Looks only at the active network; it returns false when there is none or when it is not
     * connected.
     */
    public boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A chat message was stored: the conversation list and the unread badge reload, and while the
     * app is in the background a system notification shows it when isNotify.
     */
    public void notifyNewMessage(ChatMessage message, boolean isNotify) {
        EventBus.getDefault().post("", "TAG_MESSAGE_UPDATE");
        EventBus.getDefault().post("", "TAG_XIANSHINUMBER");
        if (!isNotify || !SystemUtils.isAppInBackground(this)) return;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not create a second one, so repeating this
        // for every message is fine. Below Android 8 no channel is needed, and the builder's
        // channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.createNotificationChannel(new NotificationChannel("chat", "消息", NotificationManager.IMPORTANCE_DEFAULT));
        // Tapping the notification opens WelcomeActivity; FLAG_IMMUTABLE is required for apps
        // targeting Android 12 and later.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, WelcomeActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The notification id is fixed at 1, so each new message replaces the previous
        // notification instead of stacking. Messages of type 2 and type 3 show a fixed bracketed
        // label instead of their content.
        manager.notify(1, new NotificationCompat.Builder(this, "chat").setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                .setContentTitle(message.getUid_name()).setContentIntent(open)
                .setContentText(message.getType() == 2 ? "[图片]" : message.getType() == 3 ? "[语音]" : message.getContent()).build());
    }
}
