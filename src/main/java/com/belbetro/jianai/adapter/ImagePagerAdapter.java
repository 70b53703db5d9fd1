/*
 * Pages through a list of ImageInfo images, one inflated view per page sized to that info's width
 * and height. Tapping a page opens ImagePagerActivity with all image URLs and the tapped index.
 * The URL list is built once in the constructor. Each page view is both the object instantiateItem
 * returns and the key isViewFromObject checks.
 */
package com.belbetro.jianai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belbetro.jianai.R;
import com.belbetro.jianai.entity.ImageInfo;
import com.belbetro.jianai.image.ImagePagerActivity;
import com.belbetro.jianai.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageInfo> imageList;
    public Activity activity;
    int imageWidth;
    /**
     * Filled from imageList in the constructor in the same order, so a page position is also its
     * index here.
     */
    ArrayList<String> imageUrls;

    public ImagePagerAdapter(Activity activity, List<ImageInfo> imgsList, int screenW) {
        this.activity = activity;
        this.imageList = imgsList;
        imageUrls = new ArrayList<>();
        // imgsList is read directly here, so it must not be null, although getCount copes with
        // null through sizeOf.
        for (int i=0; i<imageList.size(); i++){
            imageUrls.add(imageList.get(i).getUrl());
        }
        this.imageWidth = screenW;
    }

    @Override
    public int getCount() {
        return sizeOf(imageList);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection){
        return collection != null && !collection.isEmpty();
    }

    public static int sizeOf(Collection<?> collection){
        return collection != null ? collection.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, then added to the container below and removed again in
        // destroyItem.
        View parent = LayoutInflater.from(activity).inflate(R.layout.item_tab3_dakaimage, null);
        ImageView imageView = parent.findViewById(R.id.iv_image);

        ImageInfo imageInfo = imageList.get(position);
        String url = imageInfo.getUrl();

        ImageLoader2.getInstance().loadImage(activity, url, imageView);

        // The cast holds only if iv_image sits inside a FrameLayout. The ImageInfo width and
        // height are used unchanged as pixel sizes.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = imageInfo.getWidth();
        lp.height = imageInfo.getHeight();
        imageView.setLayoutParams(lp);
        container.addView(parent);
        parent.setOnClickListener(v -> openImage(position, v));
        return parent;
    }

    private void openImage(int index, View view) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", index);
        activity.startActivity(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added, since that view was returned as the page
        // object.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The identity check works because instantiateItem returns the page view itself.
        return view == o;
    }

}
