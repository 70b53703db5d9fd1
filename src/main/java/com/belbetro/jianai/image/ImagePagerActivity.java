/*
 * Shows a list of image addresses as swipeable full-screen pages. onCreate reads the list from the
 * intent and installs a PagerAdapter that creates one ImageView per page on demand and removes it
 * when the pager drops it. It then jumps to the start index. viewPager is used right after
 * super.onCreate, which must already have filled the @ViewInject field.
 */
package com.belbetro.jianai.image;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.jianai.R;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.utils.ImageLoader2;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Full-screen photo pager: extra "image_urls" (List of String), "image_index" (start page).
 * A tap on a photo closes it.
 */
@ContentView(R.layout.activity_image_pager)
public class ImagePagerActivity extends Base_PermissionActivity {

    @ViewInject(R.id.vp_image)
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is an unchecked cast, so the extra must have been put as a Serializable List of
        // Strings. A missing extra gives null and an empty pager.
        final List<String> urls = (List<String>) getIntent().getSerializableExtra("image_urls");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Each image loads only when the pager creates its page, which is the current page
                // and its neighbours.
                ImageLoader2.getInstance().loadImage(ImagePagerActivity.this, urls.get(position), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an index past the last page; with no images, the pager stays empty.
        viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }
}
