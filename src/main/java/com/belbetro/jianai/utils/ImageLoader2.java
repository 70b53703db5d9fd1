/*
 * Loads images into ImageView instances with Glide through one shared instance from getInstance. A
 * String source that does not start with http: or https: gets the media host put in front of it.
 * The host is read from the jianai.mediaUrl system property, using the default written in each
 * call. loadRoundedImage and the two resource-id loaders skip that step. Most methods apply the
 * shared options (center crop, disk caching of the transformed result) and then add circle
 * cropping, a disabled disk cache or rounded corners. Every method except loadImageNoCache does
 * nothing when its Activity is null or destroyed.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import org.xutils.common.util.DensityUtil;

/**
 * 说明:图片加载（Glide）
 */

public class ImageLoader2 {
    private String TAG = "ImageLoader";
    /**
     * Holder idiom: the JVM creates the single instance the first time getInstance touches this
     * class, and class initialization keeps it from being created twice across threads.
     */
    private static class InstanceHolder {
        private final static ImageLoader2 instance = new ImageLoader2();
    }

    public static ImageLoader2 getInstance() {
        return InstanceHolder.instance;
    }

    float thumbnailRatio = 0.5f;
    /**
     * Shared by most loaders. Settings applied later in a request chain take precedence over
     * these, such as the diskCacheStrategy(NONE) calls below.
     */
    RequestOptions options = new RequestOptions()
            .transform(new CenterCrop())
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            /**
             * A non-String source goes to Glide unchanged; only a relative String path gets the
             * host prefix. The target size is the view's width and height as read at call time.
             */
            public void loadImage(final Activity context, Object url, final ImageView imageView) {
        if (context != null && !context.isDestroyed()) {
            String hostUrl=System.getProperty("jianai.mediaUrl", "https://media.example/");
                    if (url instanceof String && !url.toString().startsWith("http:") && !url.toString().startsWith("https:")){
                        url=hostUrl+url;
                    }
                Glide.with(context)
                    .load(url)
                    .override(imageView.getWidth(), imageView.getHeight())
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Takes any Context and checks only for null, so it also works outside an Activity. The later
     * diskCacheStrategy(NONE) replaces the RESOURCE setting from options, so nothing is written to
     * or read from the disk cache.
     */
    public void loadImageNoCache(final Context context, Object url, final ImageView imageView) {
        if (context != null ) {
            String hostUrl=System.getProperty("jianai.mediaUrl", "https://media.example/");
            if (url instanceof String && !url.toString().startsWith("http:") && !url.toString().startsWith("https:")){
                url=hostUrl+url;
            }
            LogUtils.logInfo("glideLoad","glideLoad c url="+url);
            Glide.with(context)
                .load(url)
                .apply(options)
                .override(imageView.getWidth(), imageView.getHeight())
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做任何硬盘缓冲
                .into(imageView);
        }
    }

    /**
     * Loads a drawable resource id cropped to a circle. The circle transform is applied after the
     * shared options, and disk caching is off.
     */
    public void loadCircleResource(final Activity activity, int resId, final ImageView imageView) {
        LogUtils.logInfo("glideLoad","glideLoad_Circle i url="+resId);
        if (activity != null && !activity.isDestroyed()) {
            Glide.with(activity)
                    .load(resId)
                    .apply(options)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//不做任何硬盘缓冲
                                        .into(imageView);
        }
    }
    public void loadCircleImage(final Activity activity, String url, final ImageView imageView)
    {
        LogUtils.logInfo("glideLoad","glideLoad_Circle s url="+url);
        if (activity != null && !activity.isDestroyed()) {
            // A null url loads nothing and leaves the view as it was.
            if (url==null)return;
            // A comma-separated list shows only its first entry: "a.jpg,b.jpg" becomes "a.jpg",
            // which then gets the host prefix if it is relative.
            if (url.contains(",")){
                String[] imgStrings = url.split(",");
                url=imgStrings[0];
            }
            String hostUrl=System.getProperty("jianai.mediaUrl", "https://media.example/");
            if (!url.startsWith("http:") && !url.startsWith("https:")){
                url=hostUrl+url;
            }
            Glide.with(activity)
                    .load(url)
                    .apply(options)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//不做任何硬盘缓冲
                    .into(imageView);
        }
    }
    /**
     * No host prefix is added here, so url must already be loadable as given. The corner radius is
     * 10 passed through DensityUtil.dip2px.
     */
    public void loadRoundedImage(final Activity activity, Object url, final ImageView imageView) {
        LogUtils.logInfo("glideLoad","glideLoad_Corner url="+url);
        if (activity != null && !activity.isDestroyed()) {
            Glide.with(activity).asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new BitmapImageViewTarget(imageView)
                    {
                        // super first sets the plain bitmap. It is then replaced by a rounded
                        // drawable built from the same bitmap, so the view ends on the rounded
                        // version.
                        @Override
                        protected void setResource(Bitmap resource)
                        {
                            super.setResource(resource);
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(10));
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }
    /**
     * url must be non-null, because startsWith is called on it before any other check.
     */
    public void loadRoundedImageWithRadius(final Activity activity, String url, final ImageView imageView, final int radius) {
        if (activity != null && !activity.isDestroyed()) {
            String hostUrl=System.getProperty("jianai.mediaUrl", "https://media.example/");
            if (!url.startsWith("http:") && !url.startsWith("https:")){
                url=hostUrl+url;
            }
            LogUtils.logInfo("glideLoad","glideLoad_Corner url="+url);
            Glide.with(activity).asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new BitmapImageViewTarget(imageView)
                    {
                        @Override
                        protected void setResource(Bitmap resource)
                        {
                            super.setResource(resource);
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            // The caller's radius goes through the same DensityUtil.dip2px call as the fixed 10
                            // in loadRoundedImage.
                            circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(radius));
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }
    /**
     * Does not apply the shared options, so there is no center crop. The placeholder resource
     * shows until resId has loaded.
     */
    public void loadResourceWithPlaceholder(final Activity activity, int resId, int placeholder, final ImageView imageView) {
        if (activity != null && !activity.isDestroyed()) {
            Glide.with(activity)
                    .load(resId)
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//不做任何硬盘缓冲
                    .into(imageView);
        }
    }
}
