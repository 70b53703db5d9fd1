/*
 * Shows a swipeable full-screen preview of the media list held by DataUtil, opening at the index
 * passed in EXTRA_POSITION. Selection state lives in the shared SelectionManager singleton: the
 * check icon toggles the current page's path there, and updateCheckIcon and updateCommitButton
 * read it back. ConfigManager's mode decides whether the check icon appears and how the commit
 * button is labelled. Commit finishes with RESULT_OK only when at least one path ends up selected.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.lcw.library.imagepicker.activity.BaseActivity;
import com.lcw.library.imagepicker.adapter.ImagePreViewAdapter;
import com.lcw.library.imagepicker.data.MediaFile;
import com.lcw.library.imagepicker.manager.ConfigManager;
import com.lcw.library.imagepicker.view.HackyViewPager;
import com.belbetro.jianai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Previews the selected images in a pager with a per-image check toggle. Both back paths hand the
 * entry-time list to setSelectedPaths() before finishing.
 */
public class   Edit_ImagePre_Activity extends BaseActivity {
  /**
   * Intent extra key for the starting page; when it is absent, the preview opens at index 0.
   */
  public static final String EXTRA_POSITION = "imagePosition";

  //预览图片
  private HackyViewPager viewPager;
  //预览适配器
  private ImagePreViewAdapter pagerAdapter;
  //确定按钮
  private TextView commitButton;
  //选择框
  private ImageView checkIcon;
  //预览图片集合
  private List<MediaFile> selectedImages;
  //图片position
  private int position = 0;

  /**
   * This list is filled once in initData() by copying getSelectedPaths(). Later toggles in this screen do not change it.
   */
  ArrayList<String> resultPaths = new ArrayList<>();
  @Override
  protected int bindLayout() {
    return R.layout.activity_pre_image;
  }

  @Override
  protected void initData() {
    selectedImages = com.lcw.library.imagepicker.utils.DataUtil.getInstance().getMediaData();
    position = getIntent().getIntExtra(EXTRA_POSITION, 0);

    // For an index past the end, for example 5 with 3 images, no adapter is set and the icon and
    // button keep their layout state, but resultPaths is still copied below.
    if (selectedImages != null && selectedImages.size() > position) {
      pagerAdapter = new ImagePreViewAdapter(this, selectedImages);
      viewPager.setAdapter(pagerAdapter);
      viewPager.setCurrentItem(position);
      updateCheckIcon(selectedImages.get(position).getPath());

      updateCommitButton();
    }

    resultPaths.addAll(com.lcw.library.imagepicker.manager.SelectionManager.getInstance().getSelectedPaths());

  }

  @Override
  protected void initListener() {
    // Back and commit both use method references to the private handlers defined below.
    findViewById(R.id.iv_actionBar_back).setOnClickListener(this::onBackClick);
    findViewById(R.id.tv_actionBar_commit).setOnClickListener(this::onCommitClick);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int i) {
        // Only the check icon follows the page; the button depends on the selection count, which
        // paging does not change.
        if (selectedImages != null && selectedImages.size() > i) {
          updateCheckIcon(selectedImages.get(i).getPath());
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // The view pager's current item picks the path, so the toggle always targets the page on
    // screen.
    checkIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          // A false result shows the limit message, formatted with getMaxCount(). Any exception is
          // swallowed, which leaves the icon and button unchanged.
          boolean selectResult = com.lcw.library.imagepicker.manager.SelectionManager.getInstance().toggleSelection(selectedImages.get(viewPager.getCurrentItem()).getPath());
          if (selectResult) {
            updateCheckIcon(selectedImages.get(viewPager.getCurrentItem()).getPath());
            updateCommitButton();
          } else {
            Toast.makeText(Edit_ImagePre_Activity.this,
                String.format(getString(R.string.select_image_max), com.lcw.library.imagepicker.manager.SelectionManager.getInstance().getMaxCount()), Toast.LENGTH_SHORT).show();
          }
        } catch (Exception ignored) {

        }

      }
    });


  }

  @Override
  protected void initView() {
    commitButton = (TextView) findViewById(R.id.tv_actionBar_commit);
    viewPager = (HackyViewPager) findViewById(R.id.vp_main_preImage);
    checkIcon = (ImageView) findViewById(R.id.iv_item_check);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Restores the entry-time selection and finishes, then still returns super's result so the key
    // event gets its default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      restoreSelectionAndFinish();
    }
    return super.onKeyDown(keyCode, event);
  }

  private void restoreSelectionAndFinish() {
    com.lcw.library.imagepicker.manager.SelectionManager.getInstance().setSelectedPaths(resultPaths);
    finish();
  }

  //========================================== 点击事件 =======================================//

  private void onBackClick(View view) {
    restoreSelectionAndFinish();
  }

  private void onCommitClick(View view) {
    // When getMaxCount() is 1, the current page's path goes through toggleSelection() before the size check below.
    if (ConfigManager.getInstance().getMaxCount() == 1) {
      com.lcw.library.imagepicker.manager.SelectionManager.getInstance().toggleSelection(selectedImages.get(viewPager.getCurrentItem()).getPath());
    }

    // RESULT_OK is set only when getSelectedPaths() is non-empty. Otherwise the activity finishes with the
    // default result.
    if (com.lcw.library.imagepicker.manager.SelectionManager.getInstance().getSelectedPaths().size() > 0) {
      setResult(RESULT_OK);
      finish();
    } else {
      finish();
    }

  }


  /**
   * 更新确定按钮
   */
  private void updateCommitButton() {
    // getMode() must be non-null for this String switch. The "addres", "edit", "upimg" and
    // "edit_tou" modes hide the check icon and always enable "确定". "chat" shows the count, for
    // example "发送 3" with 3 selected. Other modes show "完成 3", and with nothing selected they
    // disable the button.
    switch (ConfigManager.getInstance().getMode()) {
      case "addres":
      case "edit":
      case "upimg":
      case "edit_tou":
        checkIcon.setVisibility(View.GONE);
        commitButton.setText("确定");
        commitButton.setEnabled(true);
        break;
      case "chat":
        checkIcon.setVisibility(View.VISIBLE);
        int selectCount = com.lcw.library.imagepicker.manager.SelectionManager.getInstance().getSelectedPaths().size();
        if (selectCount > 0) {
          commitButton.setText("发送 " + selectCount);
          commitButton.setEnabled(true);
        } else {
          commitButton.setEnabled(false);
          commitButton.setText("发送");
        }
        break;
      default:
        checkIcon.setVisibility(View.VISIBLE);
        int selectCount2 = com.lcw.library.imagepicker.manager.SelectionManager.getInstance().getSelectedPaths().size();
        if (selectCount2 > 0) {
          commitButton.setText("完成 " + selectCount2);
          commitButton.setEnabled(true);
        } else {
          commitButton.setEnabled(false);
          commitButton.setText("确定");
        }
        break;
    }

  }


  /**
   * 更新选择框
   *
   * @param path 图片路径
   */
  private void updateCheckIcon(String path) {
    // Picks the selected or default drawable depending on whether SelectionManager currently holds
    // this path.
    if (com.lcw.library.imagepicker.manager.SelectionManager.getInstance().isSelected(path)) {
      checkIcon.setImageDrawable(getResources().getDrawable(R.mipmap.pic_chose_top_pre));
    } else {
      checkIcon.setImageDrawable(getResources().getDrawable(R.mipmap.pic_chose_top_default));
    }
  }

}
