/*
 * Runs a grid image picker whose RecyclerView ImagePickerHelper fills; its selection callback
 * drives the commit label. Results leave through EventBus. A list of paths goes out under
 * "TAG_DUOZHANGTUPIAN_" plus the mode, and a single path or cropped avatar under
 * "TAG_DANZHANGTUPIAN". An avatar path received on "TAG_TOUXIANGSHANGCHUAN" is compressed, sent to
 * UCrop for a square crop, and the crop result returns through onActivityResult. The mode and
 * selection live in shared singletons, so onCreate reads the mode set by the caller and onDestroy
 * resets both for the next picker.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lcw.library.imagepicker.manager.ConfigManager;
import com.lcw.library.imagepicker.manager.SelectionManager;
import com.yalantis.ucrop.UCrop;
import com.belbetro.jianai.R;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.utils.ImageDirs;
import com.belbetro.jianai.utils.ImagePickerHelper;
import com.belbetro.jianai.utils.ImageUtils;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.SystemUtils;
import com.belbetro.jianai.utils.ValueCallback;

import java.io.File;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.edit_image_recyclerview)
public class Edit_Image_Activity extends Base_ActionBarActivity {

  @ViewInject(R.id.recyclerView)
  private RecyclerView recyclerView;
  @ViewInject(R.id.iv_jianjiao)
  ImageView jianjiaoIcon;
  @ViewInject(R.id.tv_actionBar_commit)
  TextView commitText;
  @ViewInject(R.id.rl_main_bottom)
  View bottomBar;

  /**
   * Set just before UCrop starts and read back for the REQUEST_CROP result; while null, no crop
   * output is posted.
   */
  public File cropOutputFile;

  ImagePickerHelper pickerHelper;
  /**
   * Created with the activity, so it posts to the looper of the constructing thread and is used
   * for the delayed media reload.
   */
  Handler handler = new Handler();

  @Subscriber(tag = "TAG_TOUXIANGSHANGCHUAN")
  private void onAvatarPicked(String path) {
    // UCrop crops the compressed cache copy, while the original path is the one toggled in
    // SelectionManager.
    File cacheFile = ImageUtils.compressImageToCache(path, this);

    // Without mounted storage, no crop starts and only a toast is shown.
    if (SystemUtils.isSdCardMounted(this)) {
      String selectPath = path;
      SelectionManager.getInstance().toggleSelection(selectPath);
      // The prefix is the wall-clock time in milliseconds. For example: "1734300000000picture.jpg".
      String fileName = System.currentTimeMillis() + "picture.jpg";
      cropOutputFile = new File(ImageDirs.getImageDir(this), fileName);
      // 裁剪为 1:1，最大 700x700
      UCrop.of(Uri.fromFile(cacheFile), Uri.fromFile(cropOutputFile)).withAspectRatio(1, 1).withMaxResultSize(700, 700).start(Edit_Image_Activity.this);
    } else {
      CommonUtils.showToast(this, getString(R.string.nosdcartosavePic));
    }
  }

  @Event(R.id.iv_actionBar_back)
  private void onBackClick(View view) {
    closeActivity();
  }

  @Event(R.id.tv_title_arrow)
  private void onArrowClick(View v) {
    pickerHelper.showFolderPopup(v, jianjiaoIcon);
  }

  @Event(R.id.tv_actionBar_commit)
  private void onSendClick(View v) {
    ArrayList<String> photos = SelectionManager.getInstance().getSelectedPaths();
    String imagetype = ConfigManager.getInstance().getMode();
    // "report" falls through to "chat", so both post under their own mode, for example
    // "TAG_DUOZHANGTUPIAN_report"; in any other mode this click does nothing.
    switch (imagetype) {
      case "report":
        //聊天
      case "chat":
        EventBus.getDefault().post(photos, "TAG_DUOZHANGTUPIAN_" + imagetype);
        closeActivity();
        break;
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored for every request code.
    if (resultCode != RESULT_OK) {
      return;
    }

    switch (requestCode) {
      case 1:
        // Reloads the media list after 200 ms, passing its label to loadMedia.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            pickerHelper.loadMedia("拍照返回");
          }
        }, 200);
        break;
      case 2:
        // Handles the result when the mode is null or anything other than "edit_tou" or "addres";
        // those two modes skip it.
        String pickType = ConfigManager.getInstance().getMode();
        LogUtils.logInfo("quanxian", "imagetype=" + pickType);
        //选择图片返回
        if (pickType == null || !pickType.equals("edit_tou") && !pickType.equals("addres")) {
          //照片集合
          ArrayList<String> photos = SelectionManager.getInstance().getSelectedPaths();
          //刷新集合
          pickerHelper.refreshAdapter();
          //单张图片
          if (ConfigManager.getInstance().getMaxCount() == 1) {
            // get(0) needs at least one selected path; the close is delayed by 500 ms after the
            // post.
            EventBus.getDefault().post(photos.get(0), "TAG_DANZHANGTUPIAN");
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                closeActivity();
              }
            }, 500);

          } else {
            //多张图片回调
            String imagetype = ConfigManager.getInstance().getMode();
            EventBus.getDefault().post(photos, "TAG_DUOZHANGTUPIAN_" + imagetype);
            closeActivity();
          }
        }

        break;
      case UCrop.REQUEST_CROP:

        // Posts only when onAvatarPicked has set cropOutputFile, then closes after 500 ms like the
        // single-image path.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && cropOutputFile != null) {
          EventBus.getDefault().post(cropOutputFile.getAbsolutePath(), "TAG_DANZHANGTUPIAN");
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              closeActivity();
            }
          }, 500);
        }
        break;
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    statusBar.init();
    // These flags go to the shared ConfigManager, so this screen shows the camera entry and images
    // but no videos.
    ConfigManager.getInstance().setShowCamera(true);
    ConfigManager.getInstance().setShowImage(true);
    ConfigManager.getInstance().setShowVideo(false);

    // ConfigManager.getInstance().getMode() must not be null here, since a String switch on null throws. Unlisted types
    // leave the bottom bar as it is in the layout.
    switch (ConfigManager.getInstance().getMode()) {
      case "report":
        //聊天
      case "chat":
        bottomBar.setVisibility(View.VISIBLE);
        break;
      case "addmdd":
      case "addres":
      case "edit_tou":
      case "edit":
      case "upimg":
        bottomBar.setVisibility(View.GONE);
        break;
      default:
        break;
    }

    //加载图片
    pickerHelper = new ImagePickerHelper(this);
    // The callback receives the current selection; for example, 2 paths give an enabled "确定 2",
    // and an empty list disables the button.
    pickerHelper.initRecyclerView(recyclerView, new ValueCallback<ArrayList<String>>() {
      @Override
      public void onValue(ArrayList<String> result) {
        if (result != null && result.size() > 0) {
          commitText.setEnabled(true);
          commitText.setText("确定 " + result.size());
        } else {
          commitText.setEnabled(false);
          commitText.setText("确定");
        }
        LogUtils.logInfo("setdata", "url=" + result.size());
      }

    });

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the shared mode and selection so a later picker or preview does not inherit this
    // screen's state.
    ConfigManager.getInstance().setMode("");
    SelectionManager.getInstance().clearSelection();
  }
}
