/*
 * Shows picker thumbnails from a list of MediaFile entries in square cells, each loaded with
 * Glide, center-cropped and given rounded corners. Non-camera positions are tinted and marked
 * according to SelectionManager's selection, and they show or hide the check icon by
 * ConfigManager's mode. Taps on the image and on the check icon go, with the position, to the
 * OnImageActionListener set through setOnImageActionListener. The constructor computes the cell
 * size into the static itemParams, which each ImageViewHolder applies.
 */
package com.belbetro.jianai.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lcw.library.imagepicker.data.MediaFile;
import com.belbetro.jianai.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder> {

    private Activity activity;
    private List<MediaFile> mediaFiles;
    /**
     * Static, so every adapter and every holder share one LayoutParams object, and constructing a
     * new adapter resizes holders created after it.
     */
    public static FrameLayout.LayoutParams itemParams;

    private OnImageActionListener listener;

    public ImagePickerAdapter(Activity context, List<MediaFile> mediaFiles) {
        this.activity = context;
        this.mediaFiles = mediaFiles;

        Point size = new Point();
        // getRealSize gives the full display width without subtracting window decorations.
        context.getWindowManager().getDefaultDisplay().getRealSize(size);
        // If size.x is 1080 and DensityUtil.dip2px(41.0F) returns 123, each side is (1080 - 123) / 4 = 239
        // pixels, rounded down.
        int width =( size.x - DensityUtil.dip2px(41.0F))/4;
        itemParams = new FrameLayout.LayoutParams(width, width);
        // The 3dp margin is set on the left and bottom only.
        int margin = DensityUtil.dip2px(3.0F);
        itemParams.setMargins(margin, 0, 0, margin);
    }

    /**
     * Throws for an out-of-range position; onBindViewHolder only passes positions below
     * getItemCount.
     */
    public MediaFile getMediaFile(int position) {
        return mediaFiles.get(position);
    }

    private void bindImage(final ImageViewHolder holder, final MediaFile mediaFile, int position){
        String imagePath = mediaFile.getPath();

        // When com.lcw.library.imagepicker.manager.ConfigManager.getInstance().isShowCamera() is true, position 0 loads its getResId() value
        // instead of the getPath() path, with no tint and no check icon.
        if (com.lcw.library.imagepicker.manager.ConfigManager.getInstance().isShowCamera() && 0 == position) {
            int cameraId = mediaFile.getResId();
            holder.image.setColorFilter(null);
            holder.checkIcon.setVisibility(View.GONE);
            // Glide rejects loads for a destroyed activity, so the image load is skipped once the
            // screen is gone; the same check guards the load below.
            if (activity != null && !activity.isDestroyed()) {
                RequestOptions options = new RequestOptions().transform(new CenterCrop());
                Glide.with(activity)
                        .asBitmap()
                        .load(cameraId)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 不缓存原图
                        .apply(options)
                        .into(new BitmapImageViewTarget(holder.image) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // The plain bitmap is set first and is then replaced by a drawable
                                // with corners of radius DensityUtil.dip2px(10.0F).
                                super.setResource(resource);
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(10.0F));
                                holder.image.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }else{
            // With an empty path, nothing is loaded and neither the tint nor the check drawable
            // changes, so a recycled holder keeps what it showed before.
            if (!TextUtils.isEmpty(imagePath)) {
                if (com.lcw.library.imagepicker.manager.SelectionManager.getInstance().isSelected(imagePath)) {//指定图片已经选择
                    // A selected image gets the #77000000 color filter and icon_chose_on, while an
                    // unselected one clears the filter and shows icon_chose_off.
                    holder.image.setColorFilter(Color.parseColor("#77000000"));
                    holder.checkIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.icon_chose_on));
                } else {
                    holder.image.setColorFilter(null);
                    holder.checkIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.icon_chose_off));
                }
                if (activity != null && !activity.isDestroyed()) {
                    RequestOptions options = new RequestOptions().transform(new CenterCrop());
                    Glide.with(activity)
                            .asBitmap()
                            .load(imagePath)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 不缓存原图
                            .apply(options)
                            .into(new BitmapImageViewTarget(holder.image) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(10.0F));
                                    holder.image.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            }
            // The listed modes hide or show the check icon. Any other mode leaves the visibility
            // as the holder last had it, because the switch has no default.
            String action = com.lcw.library.imagepicker.manager.ConfigManager.getInstance().getMode();
            switch(action){
                case "addmdd":
                case "addres":
                case "":
                case "edit":
                case "upimg":
                case "edit_tou":
                    holder.checkIcon.setVisibility(View.GONE);
                    break;
                case "dakatianjia":
                case "report":
                case "chat":
                case "dakaadd":
                case "publicdaka":
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        // 绑定图片
        bindImage(holder, getMediaFile(position), position);
        // 图片被点击的监听
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onImageClick(view, position);
            }
        });

        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCheckClick(view, position);
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_tab3_image, viewGroup, false);
        return new ImageViewHolder(view);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        ImageView image, checkIcon;

        public ImageViewHolder(View view) {
            super(view);
            container = (FrameLayout) view.findViewById(R.id.srl_item);
            image = (ImageView) view.findViewById(R.id.iv_item_image);
            checkIcon = (ImageView) view.findViewById(R.id.iv_item_check);
            // Applied once when the holder is created, so a holder keeps the size computed by the
            // constructor that ran before it.
            image.setLayoutParams(itemParams);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return mediaFiles == null ? 0 : mediaFiles.size();
    }

    public void setOnImageActionListener(OnImageActionListener onItemClickListener) {
        this.listener = onItemClickListener;
    }


    /**
     * Both methods get the tapped view and the adapter position captured when the cell was last
     * bound.
     */
    public interface OnImageActionListener {
        void onImageClick(View view, int position);

        void onCheckClick(View view, int position);
    }
}
