/*
 * Drives an in-app photo grid: a background library task scans device media, its callback fills
 * the shared mediaList on the UI thread, and an ImagePickerAdapter shows that list in four
 * columns. removeInvalidMedia filters each freshly filled list and, when the config shows a
 * camera, prepends a camera cell at index 0, so adapter positions index mediaList directly. Taps
 * toggle selection through the library's SelectionManager, launch the camera, or act on a photo
 * according to the configured mode. initRecyclerView must run first, because the load callback and
 * the folder popup use the adapter it creates.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcw.library.imagepicker.activity.ImagePicker_Camera_Activity;
import com.lcw.library.imagepicker.manager.ConfigManager;
import com.lcw.library.imagepicker.view.ImageFolderPopupWindow;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab4.Edit_ImagePre_Activity;
import com.belbetro.jianai.adapter.ImagePickerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 图片选择器辅助类
 */
public class ImagePickerHelper {
    private int maxSelect;
    private List<com.lcw.library.imagepicker.data.MediaFile> mediaList = new ArrayList<>();
    public ImagePickerAdapter adapter;
    Activity activity;
    /**
     * Holds the size of mediaList, camera cell included, just before the camera opens. It is
     * static so the reload after the camera returns can compare against it.
     */
    public static int photoCountBeforeCamera = 0;

    class ImageLoadCallback implements com.lcw.library.imagepicker.listener.MediaLoadCallback {
        /**
         * An empty type skips the new-photo check in onMediaLoaded.
         */
        String type = "";
        public ImageLoadCallback(String type){
            this.type = type;
        }

        @Override
        public void onMediaLoaded(final List<com.lcw.library.imagepicker.data.MediaFolder> imageFolders) {
            // The scan finishes off the UI thread, so the list and the adapter are only touched
            // inside this Runnable.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is emptied first so that a reload replaces its entries rather than
                    // appending to them.
                    mediaList.clear();
                    adapter.notifyDataSetChanged();
                    LogUtils.logInfo("quanxian", "type=" + type);

                    if (!imageFolders.isEmpty()){
                        // Only the first folder's media fill the grid; the other folders are
                        // reached through the folder popup.
                        mediaList.addAll(imageFolders.get(0).getMediaFiles());

                        LogUtils.logInfo("quanxian", "mMediaFileList=" + mediaList.size());
                        removeInvalidMedia();

                        // Detects one new photo after the camera. With 20 entries recorded before
                        // shooting, a reload of 21 posts the path at index 1, the first entry
                        // after the camera cell. initRecyclerView resets the count to 0, so its
                        // own first load would need a size of 1, which fails the size > 1 test,
                        // and never posts.
                        if (!type.equals("") && mediaList != null && mediaList.size() > 1 && mediaList.size() == ImagePickerHelper.photoCountBeforeCamera + 1){
                            EventBus.getDefault().post(mediaList.get(1).getPath(), "TAG_TAB3_CAMERA_BACK");
                        }
                        adapter.notifyDataSetChanged();

                        List<com.lcw.library.imagepicker.data.MediaFolder> finalImageFolders = new ArrayList<>(imageFolders);
                        // A new folder popup is built on each load from a copy of the folder list,
                        // replacing any earlier one.
                        folderPopup = new ImageFolderPopupWindow(activity, finalImageFolders);

                        folderPopup.getAdapter().setOnFolderClickListener(new com.lcw.library.imagepicker.adapter.ImageFoldersAdapter.OnFolderClickListener() {
                            @Override
                            public void onFolderClick(View view, int position) {
                                com.lcw.library.imagepicker.data.MediaFolder imageFolder = finalImageFolders.get(position);
                                String imagePath = imageFolder.getCoverPath();
                                if (!TextUtils.isEmpty(imagePath)) {
                                    // The cover path is posted only when the folder has one.
                                    EventBus.getDefault().post(imagePath, "TAG_TAB3_PUBLIC_IMAGE");
                                }

                                mediaList.clear();
                                mediaList.addAll(imageFolder.getMediaFiles());
                                removeInvalidMedia();
                                adapter.notifyDataSetChanged();
                                folderPopup.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }
    public ImagePickerHelper(Activity mactivity){
        this.activity = mactivity;
        // Copies the configured maximum into SelectionManager so its limit matches the count shown
        // in the max-selection toast.
        maxSelect = ConfigManager.getInstance().getMaxCount();
        com.lcw.library.imagepicker.manager.SelectionManager.getInstance().setMaxCount(maxSelect);
    }

    public int dipToPx(float dip) {
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * 加载媒体文件
     */
    public void loadMedia(String type){
        com.lcw.library.imagepicker.task.ImageLoadTask imageLoader = new com.lcw.library.imagepicker.task.ImageLoadTask(activity, new ImageLoadCallback(type));//注意type的使用方式
        com.lcw.library.imagepicker.executors.CommonExecutor.getInstance().execute(imageLoader);
    }

    /**
     * 初始化RecyclerView
     */
    public void initRecyclerView(RecyclerView recyclerView, final ValueCallback callback) {
        int padLeft = dipToPx(13);
        int padRight = dipToPx(16);
        photoCountBeforeCamera = 0;//不加这个，每次打开都会为真。必须再加载媒体的时候，去重置它。
        recyclerView.setPadding(padLeft, 0, padRight, 0);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ImagePickerAdapter(activity, mediaList);
        adapter.setOnImageActionListener(new ImagePickerAdapter.OnImageActionListener() {
            @Override
            public void onCheckClick(View v, int position) {
                com.lcw.library.imagepicker.data.MediaFile mediaFile = adapter.getMediaFile(position);
                if (mediaFile != null) {
                    String path = mediaFile.getPath();
                    // On success the callback gets the whole list of selected paths and the grid
                    // redraws its check marks. On failure the toast reports maxSelect as the
                    // limit.
                    boolean selectAddSuccess = com.lcw.library.imagepicker.manager.SelectionManager.getInstance().toggleSelection(path);
                    if (selectAddSuccess) {
                        List<?> selectMediaList = com.lcw.library.imagepicker.manager.SelectionManager.getInstance().getSelectedPaths();
                        callback.onValue(selectMediaList);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(activity, String.format(activity.getString(R.string.select_image_max), maxSelect), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onImageClick(View view, int position) {
                // Position 0 is the camera cell when the config shows one. The list size is
                // recorded before leaving so the reload can detect the new photo.
                if (position == 0 && ConfigManager.getInstance().isShowCamera()) {
                    photoCountBeforeCamera = mediaList.size();//拍照之前的照片数

                    Intent intent = new Intent(activity, ImagePicker_Camera_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 1 marks the camera result; the 2 below marks the preview
                    // screen.
                    activity.startActivityForResult(intent, 1);

                } else {
                    if (mediaList != null){
                        com.lcw.library.imagepicker.utils.DataUtil.getInstance().setMediaData(mediaList);//必须传动态的
                        String type = ConfigManager.getInstance().getMode();

                        // No mode, like an unknown mode in the switch default, opens the preview
                        // at the tapped position.
                        if (type == null || type.equals("")) {
                            Intent intent = new Intent(activity, Edit_ImagePre_Activity.class);
                            intent.putExtra("imagePosition", position);
                            activity.startActivityForResult(intent, 2);
                            return;
                        }

                        switch (type) {
                            case "addmdd":
                                // In addmdd mode the picked path is posted and the picker closes.
                                // edit_tou and addres post under one shared tag and keep the
                                // picker open.
                                EventBus.getDefault().post(mediaList.get(position).getPath(), "TAG_DANZHANGTUPIAN");
                                activity.finish();
                                break;
                            case "edit_tou":
                                EventBus.getDefault().post(mediaList.get(position).getPath(), "TAG_TOUXIANGSHANGCHUAN");
                                break;
                            case "addres":
                                EventBus.getDefault().post(mediaList.get(position).getPath(), "TAG_TOUXIANGSHANGCHUAN");
                                break;
                            default:
                                Intent intent = new Intent(activity, Edit_ImagePre_Activity.class);
                                intent.putExtra("imagePosition", position);
                                activity.startActivityForResult(intent, 2);

                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Starts the first scan right away; the adapter already exists at this point, so the
        // callback can use it.
        com.lcw.library.imagepicker.task.ImageLoadTask imageLoader = new com.lcw.library.imagepicker.task.ImageLoadTask(activity, new ImageLoadCallback("初始"));
        com.lcw.library.imagepicker.executors.CommonExecutor.getInstance().execute(imageLoader);
    }

    /**
     * 删除无效的媒体文件
     */
    public void removeInvalidMedia() {
        // Zero-length files, which include paths that do not exist, and any path containing .gif
        // are dropped. The i-- re-checks the entry that shifts into the removed slot.
        for (int i = 0; i < mediaList.size(); i++) {
            String path = mediaList.get(i).getPath();
            File file = new File(path);
            if (file.length() == 0 || path.contains(".gif")) {
                mediaList.remove(i);
                i--;
            }
        }
        // Both callers in this class clear and refill the list before calling, so the camera cell
        // is added once per fill.
        if (ConfigManager.getInstance().isShowCamera()) {
            com.lcw.library.imagepicker.data.MediaFile cameraItem = new com.lcw.library.imagepicker.data.MediaFile();
            cameraItem.setResId(R.mipmap.message_bg_chose_pic_default);
            mediaList.add(0, cameraItem);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    ImageFolderPopupWindow folderPopup;

    public void showFolderPopup(final View mRlBottom, ImageView arrowView) {
        // Does nothing until a load has built folderPopup.
        if (folderPopup != null) {
            if (arrowView != null) {
                arrowView.setImageResource(R.mipmap.icon_chose_more_open);
            }
            folderPopup.show(mRlBottom);
            // On dismiss, the window dimming is reset to full opacity and the arrow returns to its
            // closed icon. The listener is set again on every show.
            folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    folderPopup.setWindowAlpha(1.0f);
                    if (arrowView != null) {
                        arrowView.setImageResource(R.mipmap.icon_chose_more_close);
                    }
                }
            });
        }
    }
}
