/*
 * Keeps one WebSocket chat connection alive for the signed-in user and turns what arrives on it
 * into stored chat rows. onCreate sets up storage, the binder and the callback, then connects. The
 * server's link acknowledgement triggers the login frame, and the login confirmation starts a
 * 10-second ping loop on heartbeatHandler. Each text frame is sorted into one of four kinds:
 * server heartbeat, link acknowledgement, login confirmation or chat data. Chat data is parsed
 * with Gson and passed through SocketCallback into saveMessage, which updates the per-conversation
 * summary table and the message table and then tells the insert listeners. Bound clients use
 * MessageBinder to reconnect, request unread messages and send over the same shared socket, and
 * the connecting flag is shared with the network receiver and the ping loop.
 */
package com.belbetro.jianai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.AnalyticsConfig;
import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.base.Application;
import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.db.ChatToUserRecorder;
import com.belbetro.jianai.db.ChatMessageDao;
import com.belbetro.jianai.db.ChatToUserRecorderDao;
import com.belbetro.jianai.entity.SendMsg;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.utils.SystemUtils;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.CurrentChat;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * getCurrentUser, isNetworkAvailable and notifyNewMessage are not declared here and are called
 * unqualified, so they come from BaseService.
 */
public class MessageService extends BaseService {


    /**
     * Listeners are called after a message has been written to messageDao, in registration order,
     * with the same isNotify flag that was used for storage.
     */
    public interface MessageInsertListener {
        void onMessageInserted(ChatMessage message, boolean isNotify);
    }

    /**
     * onCreate installs the only implementation and onDestroy sets it to null; after that, frames
     * that arrive late skip both login and storage.
     */
    public interface SocketCallback {
        void deliverMessage(ChatMessage message, boolean isNotify);

        void onConnected();

        void onClosed(String reason);
    }
    private static final String logTag = "MessageServices";
    /*
        WebSocket服务连接地址
     */
    private static final String socketUrl = System.getProperty("jianai.socketUrl", "ws://203.0.113.1:7272");
    /*
      WebSocket服务连接请求完成后返回的数据，包含字样{"msg":" link service ","code":"0"}
     */
    private static final String linkServiceAck = "{\"msg\":\" link service \",\"code\":\"0\"}";
    /*
        WebSocket服务器心跳消息，判断条件带引号
     */
    private static final String heartbeatCodeQuoted = "\"status\":{\"code\":\"10002\"";
    /*
        WebSocket服务器心跳消息，判断条件不带引号
     */
    private static final String heartbeatCodeUnquoted = "\"status\":{\"code\":10002";
    /*
      WebSocket
     */
    public WebSocketConnection socket = new WebSocketConnection();
    /*
        是否对收到的消息进行通知
    */
    boolean notifyEnabled = true;
    /*
        是否正在连接中
     */
    boolean connecting = false;
    /**
     * Both DAOs are created in onCreate. saveMessage needs them, which is why onCreate calls
     * connect only after creating them.
     */
    private ChatMessageDao messageDao;
    private ChatToUserRecorderDao recorderDao;
    /**
     * The binder is created in onCreate and returned to every client. clearReadMessages, sendLogin
     * and the ping loop also reach the socket through it, so those paths need onCreate to have
     * finished.
     */
    private MessageBinder binder;
    private SocketCallback socketCallback;
    /**
     * The list is never null. The binder's add and remove methods use equals-based contains, so
     * one listener is registered at most once.
     */
    private List<MessageInsertListener> insertListeners = new ArrayList<>();
    /**
     * Separate tag for connection lifecycle logs (connect, login, heartbeat, close). logTag is
     * used for payload data.
     */
    private static final String loginLogTag = "MessageService_login";
    /*
        消息类型不是普通聊天类型时为true，此时不更新外层记录表
     */
    boolean specialType = false;
    /**
     * Captured once in onCreate and compared in saveMessage. Other paths call getCurrentUser each
     * time instead.
     */
    String currentUid ;

    public MessageService() {
    }

    /**
     * Subscribed to the TAG_BIND_SOCKET_REMOVE bus tag, and the string payload is ignored. It
     * drops all pending what 1, 2 and 3 messages, which stops the ping loop and any queued timeout
     * checks until a later login sends what 1 again.
     */
    @Subscriber(tag = "TAG_BIND_SOCKET_REMOVE")

    private void removeHeartbeatMessages(String pull){
        heartbeatHandler.removeMessages(1);
        heartbeatHandler.removeMessages(2);
        heartbeatHandler.removeMessages(3);
    }



    /*
        WebSocket消息处理
     */
    WebSocketHandler socketHandler = new WebSocketHandler() {

        /*
            WebSocket 返回消息接收判断
         */
        @Override
        public void onTextMessage(String payload) {
            // Heartbeats are checked first. The two markers cover the server sending code 10002 as
            // a quoted string and as a bare number.
            super.onTextMessage(payload);
            ///判断是否是 心跳包信息
            if (payload.contains(heartbeatCodeQuoted)
                    || payload.contains(heartbeatCodeUnquoted)) {


                // A heartbeat only refreshes lastHeartbeatTime through what 2. It never reaches
                // storage.
                LogUtils.logInfo(loginLogTag, "心跳后的socket数据:" + payload);
                /*
                    Handler事件 2 ：
                    更新前一次心跳时间 lastHeartbeatTime
                 */
                heartbeatHandler.sendEmptyMessage(2);
            } else {
                LogUtils.logInfo(logTag, "排除心跳后的socket数据:" + payload);

                ///链接成功
                if (payload.contains(linkServiceAck)) {
                    // onConnected leads to sendLogin. Any exception it throws is swallowed so that
                    // it cannot escape into the socket handler.
                    LogUtils.logInfo(loginLogTag, "连接websockt成功");
                    if (socketCallback != null) {
                        /*
                            忽略回调中的异常
                         */
                        try {
                            socketCallback.onConnected();
                        } catch (Exception e) {

                        }
                    }
                }
                /*
                   登陆成功 上报后返回的数据
                 */
                else if (payload.contains("online") && payload.contains("client_id")) {
                    // Login counts as confirmed when the payload contains both "online" and
                    // "client_id". TAG_BIND_SOCKET is posted on every login, but
                    // TAG_SOCKET_BIND_SUCCESS only on the first one in the process, because
                    // Application.initialized stays true afterwards.
                    LogUtils.logInfo(loginLogTag, "登陆成功");
                    EventBus.getDefault().post("", "TAG_BIND_SOCKET");
                    if(!Application.initialized){

                        Application.initialized =true;
                        EventBus.getDefault().post( "","TAG_SOCKET_BIND_SUCCESS");
                    }


                    /*
                        Handler事件 1 ：
                        每10秒发送一次心跳
                     */
                    heartbeatHandler.removeMessages(1);
                    // Removing pending what 1 first keeps a single ping chain. Without it, each
                    // re-login after a reconnect would start another 10-second loop.
                    heartbeatHandler.sendEmptyMessage(1);
                    // Successful login is the only place the socket handler clears connecting.
                    // Until then, a second call to connect() only resets the flag.
                    connecting = false;
                    ///登陆后触发未读消息检查
                    if (binder != null)
                        binder.requestUnreadMessages(getCurrentUser().getUid());
                }else {
                    // Anything that is not a heartbeat, acknowledgement or login reply is treated
                    // as a data envelope.
                    handleSocketData(payload);
                }
            }
        }

        @Override
        public void onOpen() {
            super.onOpen();
        }

        @Override
        public void onClose(int code, String reason) {
            super.onClose(code, reason);
            LogUtils.logInfo(loginLogTag, "onClose");
            // Only the reason is forwarded, and the installed onClosed does nothing. Reconnection
            // comes from the ping loop, the network receiver or binder calls.
            if (socketCallback != null) {
                socketCallback.onClosed(reason);
            }
        }
    };
    /**
     * Expects a JSON object with a "data" member. Any parse error or missing member is caught and
     * logged, and that frame is dropped.
     */
    private void handleSocketData(String payload) {

        try {

                JSONObject obj = new JSONObject(payload);
                Gson gson = new Gson();
                // Android's org.json getString returns a nested array or object as its JSON text,
                // which is what lets the bracket test below tell a batch from a single message.
                String data = obj.getString("data");

                LogUtils.logInfo(logTag, "接收socket服务器发送过来的元数据 data = " + data);
                /**
                 * 聊天消息
                 */

                if (data.startsWith("[") && data.endsWith("]")) {
                    // A batch, such as unread messages, is stored in order.
                    LogUtils.logInfo(logTag, "离线数据");
                    final List<ChatMessage> msgList = gson.fromJson(data, new TypeToken<List<ChatMessage>>() {
                    }.getType());

                    List<String> readIdList = new ArrayList<>();
                    for (ChatMessage chatMessage : msgList) {
                        // The identity test against the last element means only that message is
                        // stored with isNotify true. For three messages the flags are false,
                        // false, true, so a batch raises at most one notification.
                        if (chatMessage == msgList.get(msgList.size() - 1)) {
                            notifyMessage(chatMessage, true);
                            readIdList.add(chatMessage.getMid());
                        } else {
                            notifyMessage(chatMessage, false);
                            readIdList.add(chatMessage.getMid());
                        }
                    }

                    // Builds one quoted, comma-separated string of ids. For mids 11 and 12, "[11,
                    // 12]" becomes "\"11, 12\"", and clearReadMessages inserts that as the ids
                    // value.
                    String readIds = readIdList.toString().replace("[", "\"").replace("]", "\"");
                    clearReadMessages(readIds);
                } else {
                    final ChatMessage chatMessage = gson.fromJson(data, ChatMessage.class);
                    // Type 71 messages are never stored. They are only posted on the
                    // TAG_XIAOXIHONGDIAN bus tag.
                    if (chatMessage.getType() != 71) {
                        // Storage and the read receipt run 100 ms later on heartbeatHandler, after
                        // this frame's handling has returned. A receipt is sent only when the
                        // sender is someone else, and the single mid is inserted without quotes.
                        heartbeatHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyMessage(chatMessage, true);
                                if (chatMessage.getFrom_uid()!=null && !chatMessage.getFrom_uid().equals(getCurrentUser().getUid())) {//如果接到自己发出的消息，则不回传已读
                                    clearReadMessages(chatMessage.getMid());
                                }
                            }
                        }, 100);
                    } else {
                        ///信息红点
                        EventBus.getDefault().post(chatMessage, "TAG_XIAOXIHONGDIAN");
                    }
                }

        } catch (Exception e) {
            LogUtils.logInfo(logTag, "Exception = " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 回传聊天信息为已读状态
     * @param mid 消息id
     */
    private void clearReadMessages(String mid) {
        // The receipt is sent only while the socket reports connected; otherwise it is dropped,
        // not queued. uid and mid are pasted raw into the JSON, so each must already be a valid
        // JSON value.
        if(socket!=null){
        if (socket != null && socket.isConnected()) {
            String messageInfo = "{\"url\":\"Msg/Msgget/clear\",\"data\":{\"uid\":" + getCurrentUser().getUid() + ",\"ids\":" + mid + "}}";
            binder.getConnection().sendTextMessage(messageInfo);
        }
    }
    }

    /**
     * 保存信息到本地数据库
     * @param message
     */
    private void saveMessage(ChatMessage message, boolean isNotify) {

        //将拿到的message转换为recorder对象来存到外层记录表里。
        Gson gson = new Gson();//Google提供的转换库
        // Round-tripping through Gson JSON copies every field whose name matches into a new
        // ChatToUserRecorder. The conversation fields are then overwritten below.
        ChatToUserRecorder recorder = gson.fromJson(gson.toJson(message), ChatToUserRecorder.class);
        recorder.setBelong_uid(currentUid+"");

        //根据发送方是否为自己决定会话对方的信息
        if (currentUid .equals(message.getFrom_uid())) {

            recorder.setBelong_uid(message.getFrom_uid());
            recorder.setUid_name(message.getUid_name());
            recorder.setUid_logo(message.getUid_logo());
            recorder.setChatToUserId(message.getTo_uid());
            recorder.setTouid_name(message.getTouid_name());
            recorder.setTouid_logo(message.getTouid_logo());
        } else {
            recorder.setBelong_uid(message.getTo_uid());
            recorder.setUid_name(message.getTouid_name());
            recorder.setUid_logo(message.getTouid_logo());
            recorder.setChatToUserId(message.getFrom_uid());
            recorder.setTouid_name(message.getUid_name());
            recorder.setTouid_logo(message.getUid_logo());

        }

        // specialType is a field, reset on every call. Types 1, 2, 3, 4, 7, 8 and 54 update the
        // summary table; every other type skips it but is still stored in messageDao and passed to
        // the listeners.
        specialType = false;
        switch (message.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
            case 54:
                break;
            default:
                specialType = true;
                break;
        }

        if (!specialType) {
            notifyEnabled = true;
            String sql = "select * from t_chatToUserRecorder where chatToUserId = ? and belong_uid = ?";

            // At most one summary row is expected per partner and owner, and the first match is
            // used.
            List<ChatToUserRecorder> recorderList = recorderDao.query(sql,new String[]{String.valueOf(recorder.getChatToUserId()), getCurrentUser().getUid()});
            if (recorderList != null && recorderList.size() > 0) {
                ChatToUserRecorder recorderHistory = recorderList.get(0);

                // Copying cid makes update target the existing row instead of a new one.
                recorder.setCid(recorderHistory.getCid());

                // Unread count: it stays the same while this conversation is the one open in
                // CurrentChat, or when the owner sent the message. Otherwise it goes up by one;
                // for example, a row at 3 receiving a message from the partner in a closed chat
                // becomes 4.
                String longLinkToUserId = CurrentChat.getInstance().getCurChatUid();
                if (longLinkToUserId != null && longLinkToUserId.equals(recorder.getChatToUserId())) {
                    //正在与对方聊天时消息数量不变
                    recorder.setNum(recorderHistory.getNum());

                } else {
                    if (!message.getFrom_uid().equals(getCurrentUser().getUid())) {
                        //消息数量更新为原值+1
                        recorder.setNum(recorderHistory.getNum() + 1);
                    } else {
                        recorder.setNum(recorderHistory.getNum());
                    }
                }
                LogUtils.logInfo("messagemanager", "外层刷新=" + recorder.toString());
                recorderDao.update(recorder);
            } else {
                // A new row starts at 0 when the owner sent the message and at 1 otherwise.
                if (message.getFrom_uid().equals(getCurrentUser().getUid())) {
                    recorder.setNum(0);
                } else {
                    recorder.setNum(1);
                }
                LogUtils.logInfo("messagemanager", "插入外层=" + recorder.toString());
                recorderDao.insert(recorder, isNotify);
            }
        }
        // notifyEnabled starts true and is only ever assigned true in this class, so this call
        // runs for every message.
        if (notifyEnabled)
            notifyNewMessage(message, isNotify);
        LogUtils.logInfo(logTag, "里层插入=" + message.toString());
        // The summary row is written before the message row, and the listeners below run only
        // after both writes.
        messageDao.insert(message, isNotify);


        for (MessageInsertListener insertListener : insertListeners) {
            insertListener.onMessageInserted(message, isNotify);
        }
    }
    ///WebSocket收到消息后的回调分发
    private void notifyMessage(ChatMessage msg, boolean doNotify) {

        // If a delayed runnable fires after onDestroy, the null callback makes it skip storage.
        if (socketCallback != null) {
            socketCallback.deliverMessage(msg, doNotify);
        }
    }

    /*
        返回binder供Activity使用
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder instance, and so the same socket.
        return binder;
    }

    @Override
    public void onCreate() {
        // Setup order matters: bus registration, receiver, DAOs, binder and callback all exist
        // before connect, because frames arriving on the socket use each of them.
        super.onCreate();

        //初始化eventbus
        EventBus.getDefault().register(this);

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The custom "tag_sevice_connect" action, spelled as in the code, lets other components
        // request a reconnect by broadcast.
        networkFilter.addAction("tag_sevice_connect");
        registerReceiver(networkReceiver, networkFilter);

        //数据库创建与赋值
        messageDao = new ChatMessageDao(this);
        recorderDao = new ChatToUserRecorderDao(this);

        //创建 binder
        binder = new MessageBinder();

        //WebSocket回调
        socketCallback = new SocketCallback() {

            @Override
            public void onConnected() {
                sendLogin();

            }

            /*
                WebSocket 中的消息交给 saveMessage 本地进行存储
             */
            @Override
            public void deliverMessage(ChatMessage message, boolean isNotify) {

                saveMessage(message, isNotify);
            }

            @Override
            public void onClosed(String reason) {

            }
        };
        currentUid = getCurrentUser().getUid();

        ///首次启动进行连接
        LogUtils.logInfo(loginLogTag, "onCreate");
        connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared first so that frames still arriving are not stored while the service shuts down.
        socketCallback = null;

        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);

        if (socket != null && socket.isConnected()) {
            socket.disconnect();
        }

        // Stops the ping loop and pending timeout checks. Runnables posted with postDelayed are
        // not removed by these calls.
        heartbeatHandler.removeMessages(1);
        heartbeatHandler.removeMessages(2);
        heartbeatHandler.removeMessages(3);

        // Unregister failures are swallowed so that shutdown always completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /*
        如果当前没有正在连接，则启动WebSocket连接；
        否则复位连接状态
     */
    public void connect() {
        // connect() toggles. The first call sets connecting and starts an attempt, and a second
        // call before login only clears the flag. With the ping loop calling it every 10 s while
        // disconnected, attempts happen on every other tick, about every 20 s.
        if (!connecting) {
            connecting = true;
            // Without a user or uid the flag is still set but nothing connects, so the next call
            // only resets it.
            if (getCurrentUser() != null && getCurrentUser().getUid() != null) {
                try {
                    // Skipped when already connected. A WebSocketException is only printed, and
                    // connecting stays true.
                    if (!socket.isConnected()) {
                        socket.connect(socketUrl, socketHandler);
                    }

                } catch (WebSocketException e) {
                    e.printStackTrace();
                }
            }
        } else { ///已处于连接中时把状态复位
            connecting = false;
        }
    }

    /*
        网络状态变化或收到重连广播时重新连接WebSocket
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logInfo(loginLogTag, "intent.getAction()=" + intent.getAction());

            // Both actions reconnect only when the socket is not connected. A connectivity change
            // also requires isNetworkAvailable to be true.
            if ("tag_sevice_connect".equals(intent.getAction())) {
                if (socket != null && !socket.isConnected()) {

                    // Clearing the heartbeat messages stops the old ping loop, and the next login
                    // starts a new one. If connecting is still set from an earlier attempt, the
                    // connect call below only resets it.
                    removeHeartbeatMessages("");

                    /////重新连接
                    connect();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (isNetworkAvailable(getApplicationContext())) {

                    if (socket != null && !socket.isConnected()) {
                        ////移除心跳消息
                        removeHeartbeatMessages("");
                        ///重新连接
                        connect();
                    }
                }

            }
        }

    };


    /*
        上次收到服务器心跳的时间（秒）
     */
    long lastHeartbeatTime = 0;
    //Handler
    Handler heartbeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 is the client ping loop, 2 records a server heartbeat, and 3 checks whether server
            // heartbeats have timed out.
            switch (msg.what) {

                /*
                    Handler事件:1
                    每10秒上报一次心跳，未连接时重新连接
                 */
                case 1: {//服务socket心跳

                    // The uid is inserted raw as a JSON number. When disconnected, the tick calls
                    // connect instead, subject to its toggle.
                    if (socket.isConnected()) {
                        String uid = getCurrentUser().getUid();
                        String info = "{\"url\":\"pong/pong/ping\",\"data\":{\"uid\":" + uid + "}}";
                        binder.getConnection().sendTextMessage(info);
                    } else {
                        connect();
                    }

                    // Reschedules itself whatever the outcome, so the loop runs until
                    // removeMessages(1) stops it.
                    heartbeatHandler.sendEmptyMessageDelayed(1, 10000);
                    break;
                }

                /*
                    Handler事件:2
                    更新前一次心跳时间lastHeartbeatTime
                 */
                case 2: {//socket服务器心跳
                    // Time is stored in whole seconds. A check is queued only while
                    // Home_MainActivity.isServiceBound is true, one for every heartbeat, and the
                    // checks are not deduplicated.
                    lastHeartbeatTime = System.currentTimeMillis() / 1000;
                    if (Home_MainActivity.isServiceBound)
                        heartbeatHandler.sendEmptyMessageDelayed(3, 15000);
                    break;
                }
                case 3: {//检查服务器心跳是否超时
                    long currentTime = System.currentTimeMillis() / 1000;
                    LogUtils.logInfo(loginLogTag, "shijian2-shijian1:" + (currentTime - lastHeartbeatTime));
                    // A heartbeat at t=100 queues a check at 115, and 115-100=15 is more than 14,
                    // so false is posted on TAG_UNBIND_SERVICE1. If another heartbeat came at 110,
                    // the check sees 5 and posts nothing.
                    if (currentTime - lastHeartbeatTime > 14 && Home_MainActivity.isServiceBound) {
                        EventBus.getDefault().post(false, "TAG_UNBIND_SERVICE1");
                    }
                    break;
                }
            }
        }
    };

    /*
          通过WebSocket发送登录信息
       */
    private void sendLogin() {
        // Login is sent only with a non-empty uid. ucode and canal are quoted, the uid is raw,
        // device_number carries the app version name and app_type is fixed at "2". The frame goes
        // through the binder's connection, which is the same socket.
        UserInfo userInfo = getCurrentUser();
        if (userInfo != null && userInfo.getUid() != null && !userInfo.getUid().equals("")) {
            String uid = getCurrentUser().getUid();
            String ucode = getCurrentUser().getUcode();
            String canal = AnalyticsConfig.getChannel(this);
            String s = "\"ucode\":\"" + ucode + "\",\"uid\":" + uid + ",\"device_number\":\"" + SystemUtils.getVersionName(this) + "\",\"app_type\":\"2\",\"canal\":\""+canal+"\"";
            String info = "{\"url\":\"Action/Login/login_uid\",\"data\":{" + s + "}}";
            binder.getConnection().sendTextMessage(info);//binder.getConnection ---> socket
        }
    }

    /*
        service绑定    添加到Activity
 */
    public class MessageBinder extends Binder {//binder

        /*
            WebSocket重连机制
         */
        public void reconnect() {
            // Forces connecting to false so that this call always attempts a connection, unlike a
            // plain connect() that may only toggle the flag.
            if (socket != null && !socket.isConnected()) {
                connecting = false;
                connect();
            }
        }

        /**
         * Called after login with the current user's uid. The request is sent only if the socket
         * reports connected at this point; it is not queued for later.
         */
        public void requestUnreadMessages(String currentUid) {
            if (socket != null && !socket.isConnected()) {
                connect();
            }

            if (socket != null && socket.isConnected()) {
                String info = "{\"url\":\"Msg/Msgget/no_read\",\"data\":{\"uid\":" + currentUid + "}}";
                socket.sendTextMessage(info);
            }
        }

        /**
         * The current user always becomes the sender. If the message was addressed to the current
         * user, the recipient is swapped: for user 5 and a message from 9 to 5, to_uid becomes 9
         * and from_uid becomes 5. The else branch leaves the fields as they were.
         */
        public void sendMessage(ChatMessage message) {
            UserInfo userInfo = getCurrentUser();

            if (userInfo.getUid().equals(message.getTo_uid())) {
                message.setTo_uid(message.getFrom_uid());
                message.setTouid_logo(message.getUid_logo());
                message.setTouid_name(message.getUid_name());
            } else {
                message.setTo_uid(message.getTo_uid());
                message.setTouid_logo(message.getTouid_logo());
                message.setTouid_name(message.getTouid_name());
            }

            message.setFrom_uid(userInfo.getUid());
            message.setUid_name(userInfo.getNack_name());
            message.setUid_logo(userInfo.getHead_img());

            if (socket != null && !socket.isConnected()) {
                connect();
            }

            if (socket != null && socket.isConnected()) {
                // The message is wrapped in SendMsg and sent as JSON. It is not stored locally
                // here and is dropped when disconnected.
                SendMsg sendMsg = new SendMsg();//和socket通道传输的请求体
                sendMsg.setData(message);
                Gson gson = new Gson();
                String info = gson.toJson(sendMsg);
                LogUtils.logInfo("message", "info=" + info);
                socket.sendTextMessage(info);
            }
        }

        public void sendOneMessage(int from_uid, int to_uid, String head_img, String user_name, int type, String message) {
            if (socket != null && !socket.isConnected()) {
                connect();
            }

            if (socket != null && socket.isConnected()) {
                Gson gson = new Gson();
                // Numbers are inserted raw, while strings go through gson.toJson so they arrive
                // quoted and escaped; a null string becomes JSON null.
                String info = "{\"url\":\"Msg/Msgsend/one\",\"data\":{\"from_uid\":" + from_uid + ",\"to_uid\":" + to_uid + ",\"uid_logo\":" + gson.toJson(head_img) + ",\"uid_name\":" + gson.toJson(user_name) + ",\"content\":" + gson.toJson(message) + ",\"type\":" + type + "}}";
                socket.sendTextMessage(info);
            }
        }

        /**
         * Returns false after onDestroy, when socketCallback is null, or when the listener is
         * already registered.
         */
        public boolean addInsertListener(MessageInsertListener insertListener) {
            if (insertListeners != null && socketCallback != null) {
                if (!insertListeners.contains(insertListener)) {
                    insertListeners.add(insertListener);
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns false when socketCallback is null or when the listener was not registered.
         */
        public boolean removeInsertListener(MessageInsertListener insertListener) {
            if (insertListeners != null && socketCallback != null) {
                if (insertListeners.contains(insertListener)) {
                    insertListeners.remove(insertListener);
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the shared socket that the service's own sends also use, so a caller that
         * disconnects it affects everything.
         */
        public WebSocketConnection getConnection() {
            return socket;
        }
    }


}
