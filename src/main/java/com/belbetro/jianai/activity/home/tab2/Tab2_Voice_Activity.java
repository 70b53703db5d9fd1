/*
 * Records a voice clip to an MP3 file, lets the user play it back, and hands its path to whoever
 * listens on the event bus. recordState and updateState drive the screen: updateState maps a label
 * to a state number, status icon and background, and shows the submit and back buttons once
 * recording stops. Recording starts when the screen is created, and from state 0 after audio
 * permission is granted. A Timer ticks the static TIME counter, and a main-thread Handler shows it
 * and stops recording once it passes 60. Submitting posts filePath and closes the screen; playback
 * changes come back through a second subscriber.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.belbetro.jianai.R;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.MusicPlayer;
import com.belbetro.jianai.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.tab2_public_voice)
public class Tab2_Voice_Activity extends Base_PermissionActivity {
    /**
     * 0:录制前
     * 1:录制中
     * 2:录制完毕
     * 3:播放中
     */
    public  int recordState=0;

    @ViewInject(R.id.tv_voice_time)
    TextView voiceTime;

    MP3Recorder mRecorder;

    public String filePath;

    @ViewInject(R.id.iv_voice_status)
    ImageView ivVoiceStatus;

    @ViewInject(R.id.iv_beijing)
    ImageView beijing;

    @ViewInject(R.id.iv_fanhui)
    ImageView fanhui;

    @ViewInject(R.id.iv_tijiao)
    ImageView tijiao;

    /**
     * "1" shows the playing state and "2" the stopped state; events are ignored in state 0 so they
     * cannot change a screen with nothing recorded.
     */
    @Subscriber(tag="TAG_BOFANG_ZANTING")
    private void bofangzanting(String type){
        if(recordState!=0) {
            switch (type) {
                case "1":
                    //播放了开始播放。
                    updateState("播放");
                    break;
                case "2":
                    //暂停了
                    updateState("停止");
                    break;
            }
        }
    }

    /**
     * 返回
     * @param view
     */
    @Event(R.id.iv_fanhui)
    private void fanhui(View view) {
        MusicPlayer.stop();
        finish();
    }

    @Event(R.id.iv_chongxin)
    private void chongzhi(View view) {
        //重新录制。
        resetRecord();
    }

    /**
     * TIME only rises on timer ticks, the first one 500 ms after recording starts, so a clip
     * stopped at 0.4 s leaves TIME at 0 and is rejected; otherwise playback stops and filePath is
     * posted under TAG_VOICE_TIJIAO before closing.
     */
    @Event(R.id.iv_tijiao)
    private void tijiao(View view) {
        //完成录音。
        if(TIME==0){
            CommonUtils.showToast(Tab2_Voice_Activity.this,"时间太短啦");
        }
        else {
            MusicPlayer.stop();
            EventBus.getDefault().post(filePath, "TAG_VOICE_TIJIAO");
            finish();
        }
    }

    /**
     * 录音状态。
     * @param view
     */
    @Event(R.id.iv_voice_status)
    private void recode_status(View view) {
        LogUtils.logInfo("path","recode_status:"+recordState);
        // State 0 starts recording only after audio permission is granted (code 21); state 1 stops
        // recording; states 2, 3 and 4 fall through to playing the file.
        switch (recordState){
            case 0:
                checkAndRequestPermissions(ResourceManager.audioPermissions, 21);
                break;
            case 1:
                //录制中
                //完成录制。
                stopRecord();

                break;
            case 2:

            case 3:

            case 4:
                //播放录制。
                MusicPlayer.play(Tab2_Voice_Activity.this,filePath,"聊天录制",beijing);
                break;
        }
    }

    Timer timer;
    /**
     * Static, so the count is shared by every instance of this screen; startRecord and resetRecord
     * both set it back to 0.
     */
    public static int TIME;

    /**
     * Created on the main thread, so ticks posted from the timer thread are handled there, where
     * the time text is updated.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 更新时间并刷新页面
                    if (mRecorder != null) {
                        // The text shows at most 60"; the tick that makes TIME 61 stops recording
                        // instead. The mRecorder check above skips ticks that arrive after
                        // onDestroy has cleared the recorder.
                        if (TIME > 60) {
                            stopRecord();
                        } else {
                            voiceTime.setText(TIME + "\"");
                        }
                    }
            }

        }

    };
    /**
     * Stops the recorder, moves to state 2, which also reveals submit and back, and cancels the
     * timer so no further ticks arrive.
     */
    private void stopRecord() {
        mRecorder.stop();
        updateState("停止");
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
    }
    private void startRecord() {
        TIME=0;
        timer = new Timer();
        // First tick after 500 ms, then every 1000 ms; each tick increments TIME on the timer
        // thread and sends message 0 to handler.
        timer.schedule(new TimerTask() {
            public void run() {
                TIME++;
                handler.sendEmptyMessage(0);
            }
        }, 500, 1000);


        voiceTime.setText("0\"");
        // The state becomes 1 before start, so if start throws, resetRecord sees state 1 and stops
        // the recorder and cancels the timer just scheduled.
        updateState("录制");
        try {
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is recording, so the screen goes back to its start.
            resetRecord();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        if (requestCode == 21) {
            startRecord();
        }
    }

    //重置录制时候的UI……
    public void resetRecord(){
        // A recording still running is stopped first, so its recorder and timer do not run on.
        if (recordState == 1) {
            stopRecord();
        }
        MusicPlayer.stop();
        voiceTime.setText("0\"");
        // Hidden after stopRecord, whose state 2 shows them, so a reset always ends with submit
        // and back hidden.
        tijiao.setVisibility(View.GONE);
        fanhui.setVisibility(View.GONE);
        TIME=0;
        updateState("初始");

    }

    public void updateState(String status){
        switch (status){
            case "初始":
                recordState=0;
                ivVoiceStatus.setImageResource(R.mipmap.message_record_but_defailt);
                ImageLoader2.getInstance().loadResourceWithPlaceholder(this, R.mipmap.luzhi_bg_long_voice,R.mipmap.luzhi_bg_long_voice,beijing);
                break;
            case "录制":
                recordState=1;
                ivVoiceStatus.setImageResource(R.mipmap.message_record_but_stop);
                ImageLoader2.getInstance().loadResourceWithPlaceholder(this, R.drawable.luzhi_bg_long_voice,R.mipmap.luzhi_bg_long_voice,beijing);
                break;
            case "停止":
                recordState=2;
                ivVoiceStatus.setImageResource(R.mipmap.message_record_but_listen);
                tijiao.setVisibility(View.VISIBLE);
                fanhui.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().loadResourceWithPlaceholder(this, R.mipmap.luzhi_bg_long_voice,R.mipmap.luzhi_bg_long_voice, beijing);

                break;
            case "播放":
                recordState=3;
                ivVoiceStatus.setImageResource(R.mipmap.message_record_but_play);
                ImageLoader2.getInstance().loadResourceWithPlaceholder(this, R.drawable.luzhi_bg_long_voice,R.mipmap.luzhi_bg_long_voice,beijing);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT);
        ll_voice.getLayoutParams().height = Type.DisplayUtils.getKeyboardHeight(Tab2_Voice_Activity.this);

        // Every recording uses this one path, voice.mp3 in the parent of the app's files
        // directory, and the same path is what gets submitted.
        filePath = this.getFilesDir().getParent() + "/voice.mp3";
        File file = new File(filePath);
        LogUtils.logInfo("path", "file:" + file.getAbsolutePath());
        mRecorder = new MP3Recorder(file);
        updateState("初始");
        startRecord();

    }

    @ViewInject(R.id.ll_voice)
    View ll_voice;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer and stops a recording still in progress; clearing mRecorder makes late
        // handler ticks skip their work.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        mRecorder=null;
    }

}
