/*
 * Plays one audio clip at a time through a single static MediaPlayer and mirrors its state onto a
 * static status icon or through EventBus posts. play either toggles the current clip or starts a
 * new one; the other methods change the player and call updatePlaybackUi, which branches on
 * currentLocation. All state is static, so the activity, icon and location from the last new play
 * call are what every later UI update targets.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.belbetro.jianai.R;

import org.simple.eventbus.EventBus;

//音频播放类
public class MusicPlayer {
    /**
     * Set by play and cleared by stop; pause and resume act on whatever player this holds.
     */
    public static MediaPlayer player;     //播放器
    public static String currentPath = "";
    public static ImageView statusIcon;
    public static String currentLocation = "";
    /**
     * True only between pause and the next resume or stop; resume acts only while it is set.
     */
    public static boolean paused;
    public static Activity activity;

    //开始播放
    public static void play(final Activity activitys, final String filePath, final String difangs, final ImageView bofangzhuangtai) {
        LogUtils.logInfo("path","开始播放filePath:"+filePath);
        // The same file from the same location toggles: a second tap while the clip plays pauses
        // it, and a third resumes it. A tap while it is still preparing does nothing, since the
        // clip is not playing and paused is false.
        if (filePath.equals(currentPath) && currentLocation.equals(difangs)) {
            if (player.isPlaying()) {
                pause();
            } else {
                resume();
            }
        } else {
            // stop resets the icon before the new location, icon and activity are stored, so that
            // reset targets the previous clip's view.
            stop();
            statusIcon = bofangzhuangtai;
            currentLocation = difangs;
            activity = activitys;
            currentPath = filePath;

            // prepare() blocks while it loads the source, so it runs on a worker thread. The worker
            // keeps its own player: a stop() or another play() meanwhile replaces the field.
            final MediaPlayer clipPlayer = new MediaPlayer();
            player = clipPlayer;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        clipPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // 设置播放音频资源
                        clipPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // Clearing the path makes the next tap on this clip start a fresh
                                // player instead of toggling the finished one.
                                currentPath = "";
                                updatePlaybackUi(2);
                            }
                        });

                        // 设置播放音频准备完成的回调
                        clipPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                updatePlaybackUi(1);
                            }
                        });
                        clipPlayer.setDataSource(filePath);
                        clipPlayer.prepare();
                        clipPlayer.start();


                    } catch (Exception e) {
                        // Any failure in setDataSource, prepare or start puts the icon back in the
                        // stopped state.
                        updatePlaybackUi(2);
                        LogUtils.logInfo("path","Exception:"+e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    //暂停播放
    public static void pause() {
        if (player != null && player.isPlaying()) {


            LogUtils.logInfo("path","44444444444444444444444444444");
            updatePlaybackUi(2);

            player.pause();
            paused = true;
        }

    }

    //停止播放
    public static void stop() {
        // Cleared first, so the next play() of any file creates a new player, which is not paused.
        currentPath = "";
        paused = false;
        if (player != null) {
            // Stops only a player that is playing; release then frees the player whatever its
            // state.
            if (player.isPlaying()) {
                player.pause();
                player.stop();
            }

            updatePlaybackUi(2);

            player.release();
            player = null;
        }
    }

    //恢复播放
    public static void resume() {
        if (player != null) {
            // Without an earlier pause nothing happens, even when a player exists.
            if (paused) {
                updatePlaybackUi(1);
                player.start();
                paused = false;
            }
        }

    }

    /**
     * 根据播放状态更新UI显示
     * @param playState 播放状态(1=播放中,2=停止)
     * 说明：
     * - 包含activity非空检查和页面存活状态检测
     * - 根据不同的 currentLocation分别设置不同样式的播放/停止图标
     * - 聊天录制类消息通过EventBus发送状态更新
     */
    public static void updatePlaybackUi(int playState) {
        if (activity == null||activity.isDestroyed()) {
            return;
        }
        // 聊天左 and 聊天右 only swap icons, 公共录制 does nothing, 聊天录制 only posts "1" or "2" with the tag
        // TAG_BOFANG_ZANTING, and any other location both posts and swaps icons; a playState other
        // than 1 or 2 changes nothing in any branch.
        switch (currentLocation) {
            case "聊天左":
            case "聊天右":
                switch (playState) {
                    case 1://播放中
                        ImageLoader2.getInstance().loadResourceWithPlaceholder(activity, R.drawable.message_icon_voice_play, R.mipmap.message_icon_voice_default, statusIcon);
                        break;
                    case 2://停止  或 未播放状态
                        ImageLoader2.getInstance().loadResourceWithPlaceholder(activity, R.mipmap.message_icon_voice_default, R.mipmap.message_icon_voice_default, statusIcon);
                        break;
                }
                break;
            case "公共录制":
                break;
            case "聊天录制":

                LogUtils.logInfo("path","mode:"+playState);
                switch (playState) {
                    case 1://播放中
                        EventBus.getDefault().post("1",  "TAG_BOFANG_ZANTING");
                        break;
                    case 2://停止  或 未播放状态
                        EventBus.getDefault().post("2", "TAG_BOFANG_ZANTING");
                        break;
                }


                break;
            default:
                switch (playState) {
                    case 1://播放中
                        EventBus.getDefault().post("1",  "TAG_BOFANG_ZANTING");
                        ImageLoader2.getInstance().loadResourceWithPlaceholder(activity, R.drawable.message_icon_voice_play, R.mipmap.message_bottom_icon_send, statusIcon);
                        break;
                    case 2://停止  或 未播放状态
                        EventBus.getDefault().post("2", "TAG_BOFANG_ZANTING");
                        ImageLoader2.getInstance().loadResourceWithPlaceholder(activity, R.mipmap.message_bottom_icon_send, R.mipmap.message_bottom_icon_send, statusIcon);
                        break;
                }

        }

    }


}
