/*
 * Manages one shared binding to MessageService. bindMessageService starts and then binds the
 * service, onServiceConnected stores the returned MessageBinder and fires the registered callback,
 * and unbindMessageService drops the binding, clears the binder and stops the service. A callback
 * set after the connection has arrived is not called for it, because onConnected fires only from
 * onServiceConnected.
 */
package com.belbetro.jianai.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belbetro.jianai.service.MessageService;

public class MessageServiceConnector {


    private MessageService.MessageBinder service;
    //消息类型
    public static final int MSG_TYPE_1 = 1;
    /**
     * These MSG_TYPE_ integer codes are public for callers; nothing in this class reads them.
     */
    public static final int MSG_TYPE_2 = 2;
    public static final int MSG_TYPE_3 = 3;
    public static final int MSG_TYPE_4 = 4;

    public static final int MSG_TYPE_7 = 7;
    public static final int MSG_TYPE_8 = 8;

    public static final int MSG_TYPE_11 = 11;
    public static final int MSG_TYPE_13 = 13;

    public static final int MSG_TYPE_12 = 12;

    public static final int MSG_TYPE_53 = 53;
    public static final int MSG_TYPE_54 = 54;


    public static final int MSG_TYPE_23 = 23;

    public static final int MSG_TYPE_24 = 24;

    public static final int MSG_TYPE_26 = 26;

    public static final int MSG_TYPE_71 = 71;
    public static final int MSG_TYPE_72 = 72;

    public static final int MSG_TYPE_91 = 91;

    public static final int MSG_TYPE_45 = 45;

    public static final int MSG_TYPE_50 = 50;

    public static final int MSG_TYPE_51 = 51;
    public static final int MSG_TYPE_52 = 52;
    public static final int MSG_TYPE_56 = 56;
    public static final int MSG_TYPE_58 = 58;
    public static final int MSG_TYPE_59 = 59;


    private static MessageServiceConnector instance;

    /**
     * Holds bindService's return value: true means the bind request was accepted, not that
     * onServiceConnected has run yet, and isConnected tells the two apart.
     */
    boolean bound = false;
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service's binder to be a MessageBinder; any other binder type
            // throws ClassCastException here.
            MessageServiceConnector.this.service = (MessageService.MessageBinder) service;
            if (callback != null) {
                callback.onConnected(); // 回调通知服务已连接
            }
        }

        // Nothing is cleared here, so after a disconnect the old binder stays in service until
        // unbindMessageService runs.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private ServiceConnectCallback callback;

    private MessageServiceConnector(){}

    public static MessageServiceConnector getInstance() {
        if (instance == null) {
            instance = new MessageServiceConnector();
        }
        return instance;
    }
    public void bindMessageService(Context mContext){
        //绑定消息服务
        Intent i = new Intent(mContext, MessageService.class);
        // Starting the service before binding keeps it running until stopService, not only while
        // it is bound.
        mContext.startService(i); //开启服务
        bound= mContext.bindService(i, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindMessageService(Context mContext ){
        LogUtils.logInfo("isconnection","isconnection2="+bound);
        // Only a successful earlier bind leads to unbinding and stopping; otherwise this does
        // nothing, so a second call has no effect.
        if (bound) {
            bound = false;
            mContext.unbindService(connection);
            service = null;
            mContext.stopService(new Intent(mContext, MessageService.class));
        }
    }

    // 提供获取服务实例的方法
    public MessageService.MessageBinder getService() {
        return service!=null?service:null;
    }

    public boolean isBound(){
        return bound;
    }

    public boolean isConnected() {
        return service != null;
    }

    public interface ServiceConnectCallback {
        void onConnected();
    }

    public void setCallback(ServiceConnectCallback callback) {
        this.callback = callback;
    }
}
